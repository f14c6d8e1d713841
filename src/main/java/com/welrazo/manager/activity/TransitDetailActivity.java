/*
 * Base for the detail screens. onCreate sets the subclass's layout and title, lets it find its
 * views, and then starts the request. The request checks connectivity, shows a shared progress
 * dialog and posts detailUrl with the fixed key and code, the subclass's id parameter and the user
 * id. On code 1 the reply's obj goes to showDetail. onFinished dismisses the dialog after either
 * success or error, and the pending request is kept so onDestroy can cancel it.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.ProgressDialog;
import com.welrazo.manager.views.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: the detail of one record of a 在途管理 list (extra "bean"): its fields, and what the detail
 * request gives for it (obj), loaded behind a progress dialog and reloaded whenever a screen it
 * opened answers on 1002. A subclass gives its layout, title, request and how to show both.
 */
public abstract class TransitDetailActivity extends Activity implements TopBarView.TopClickListner {
    /**
     * The callbacks pass this to toasts and to the dialog; it is set first thing in onCreate.
     */
    protected Activity context;
    private TopBarView topbar;
    private ProgressDialog progressDialog;
    /**
     * Only the latest request is held, because each reload overwrites it; onDestroy cancels
     * whatever is still pending.
     */
    private Callback.Cancelable cancelable;

    protected abstract int layoutId();

    protected abstract String title();

    /** Finds the screen's views, shows the intent's "bean" and sets up the adapter. */
    protected abstract void initViews();

    /** The detail request, e.g. URLConstants.URL_LOGISTICSDETAIL. */
    protected abstract String detailUrl();

    /** The record's id parameter of the detail request. */
    protected abstract void addIdParam(RequestParams params);

    /** Shows the detail request's obj. */
    protected abstract void showDetail(JSONObject obj) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        // The layout must be set before initViews so the subclass can find its views, and
        // initViews runs before initNet so showDetail finds them ready.
        setContentView(layoutId());
        topbar = (TopBarView) findViewById(R.id.topbar);
        topbar.setMidlle_text(title());
        topbar.setOnBackClickListner(this);
        initViews();
        initNet();
    }

    /**
     * A null text is shown as empty. The id must name a TextView, or the cast throws.
     */
    protected void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    private void initNet() {
        // When offline, only a toast is shown: no dialog appears and no request is sent, so the
        // views stay as initViews left them.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams(detailUrl());
        // Every detail request carries the same key and code. The subclass's id goes in between
        // these and the userId.
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        addIdParam(params);
        params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 1 counts as success. Any other code shows the reply's msg as a
                    // toast.
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    if (code == 1) {
                        // A reply without obj throws here, and the exception is only logged below;
                        // no toast is shown.
                        showDetail(jsonObject.getJSONObject("obj"));
                    } else {
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    }
                } catch (JSONException e) {
                    // Parse errors are logged only. The dialog is still dismissed by onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Dismissing here covers success, error and parse failure in one place.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return on 1002 reloads, including a cancelled one.
        if (requestCode == 1002) {
            initNet();
        }
    }

    private void showLoading() {
        // The dialog is created once and reused, so repeated reloads never stack dialogs.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(this, "请稍后...");
        }
        // show is skipped while the dialog is already up, and any exception it throws is logged
        // rather than ending the activity.
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled first so that no callback works on a destroyed screen.
        // The dialog is then dismissed so it is not left attached to the closed window.
        if (cancelable != null) {
            cancelable.cancel();
        }
        dismissLoading();
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
    }
}
