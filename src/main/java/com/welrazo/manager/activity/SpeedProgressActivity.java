/*
 * Shows the user's certification status and loan-application status. It paints the values cached
 * in UserInfo at once, then asks the member-status URL for fresh ones. A code-1 reply writes the
 * three statuses and tz_id back into UserInfo, repaints through show, and posts an AppEventModel
 * of EVENTTYPE on the default EventBus so subscribers can refresh. show turns the raw status
 * strings into labels, and onDestroy cancels any pending request.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.bean.AppEventModel;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;

import de.greenrobot.event.EventBus;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 认证与申贷进度：member/getRenzheng 取当前认证状态、申贷状态及备注显示，
 * 并更新本地保存的状态（主页提示随之刷新）
 */
public class SpeedProgressActivity extends SwipeBackActivity {

    private Activity activity;
    private ImageView back;
    private TextView tv_rz_status, tv_rz_remark, tv_sd_status, tv_sd_remark;
    private ProgressDialog progressDialog;
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityUtils.setSystemBarStatusColor(activity);
        setContentView(R.layout.activity_speed_progress);
        back = (ImageView) findViewById(R.id.back);
        tv_rz_status = (TextView) findViewById(R.id.tv_rz_status);
        tv_rz_remark = (TextView) findViewById(R.id.tv_rz_remark);
        tv_sd_status = (TextView) findViewById(R.id.tv_sd_status);
        tv_sd_remark = (TextView) findViewById(R.id.tv_sd_remark);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        progressDialog = DialogUtils.createLoadingDialog(activity);
        // The cached values give an immediate display before the reply arrives. The loan remark is
        // not cached, so it starts blank.
        show(UserInfo.getInstance().getTm_renzheng_status(), UserInfo.getInstance().getTm_renzheng_remark(),
                UserInfo.getInstance().getTz_status(), "");
        getStatus();
    }

    private void getStatus() {
        // The dialog is dismissed in onSuccess, onError and onFinished. Calling dismiss on a
        // dialog that is no longer showing does nothing.
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.URL_MEMBERSTATUS);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                try {
                    // An empty reply only shows a toast. Neither the cache nor the screen changes.
                    if (StringUtils.isNull(s)) {
                        ActivityUtils.showToast(activity, "服务器没有数据返回");
                    } else {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        // Any code other than 1 shows the server msg and leaves the cache and the
                        // screen as they were.
                        if (code == 1) {
                            // getJSONObject throws if obj is absent, before any value is stored.
                            // The catch below then leaves everything unchanged.
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            String rzStatus = JSONUtils.findValue(obj, "tm_renzheng_status");
                            String rzRemark = JSONUtils.findValue(obj, "tm_renzheng_remark");
                            String sdStatus = JSONUtils.findValue(obj, "tz_status");
                            // UserInfo is updated before show and the event post, so a subscriber
                            // that reads UserInfo sees the new values.
                            UserInfo.getInstance().setTm_renzheng_status(rzStatus);
                            UserInfo.getInstance().setTm_renzheng_remark(rzRemark);
                            UserInfo.getInstance().setTz_status(sdStatus);
                            UserInfo.getInstance().setTz_id(JSONUtils.findValue(obj, "tz_id"));
                            show(rzStatus, rzRemark, sdStatus, JSONUtils.findValue(obj, "tz_opinion_advice"));
                            // The event carries only its type, so receivers must read the new
                            // state from UserInfo.
                            AppEventModel data = new AppEventModel();
                            data.setType(AppEventModel.EVENTTYPE);
                            EventBus.getDefault().post(data);
                        } else {
                            ActivityUtils.showToast(activity, JSONUtils.findValue(jsonObject, "msg"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. The dialog has already been dismissed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.dismiss();
                ActivityUtils.showToast(activity, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    private void show(String rzStatus, String rzRemark, String sdStatus, String sdRemark) {
        String rz;
        // "1" means under review, "2" or "4" means passed, and "3" means rejected. Any other
        // value, including null, falls to 未认证; for example "5" shows 未认证.
        if ("1".equals(rzStatus)) {
            rz = "认证审核中";
        } else if ("2".equals(rzStatus) || "4".equals(rzStatus)) {
            rz = "认证通过";
        } else if ("3".equals(rzStatus)) {
            rz = "认证拒绝";
        } else {
            rz = "未认证";
        }
        String sd;
        // Null, empty or "0" means not applied, "3" means passed, and "4" means rejected. Any
        // other value, such as "1" or "2", shows that the application is submitted and under
        // review.
        if (TextUtils.isEmpty(sdStatus) || "0".equals(sdStatus)) {
            sd = "未申请";
        } else if ("3".equals(sdStatus)) {
            sd = "评审通过";
        } else if ("4".equals(sdStatus)) {
            sd = "评审拒绝";
        } else {
            sd = "申请已提交，评审中";
        }
        tv_rz_status.setText(rz);
        // A remark that StringUtils.isNull flags is shown as empty text. Otherwise the raw remark
        // is shown.
        tv_rz_remark.setText(StringUtils.isNull(rzRemark) ? "" : rzRemark);
        tv_sd_status.setText(sd);
        tv_sd_remark.setText(StringUtils.isNull(sdRemark) ? "" : sdRemark);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the status request if one is still pending when the activity is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
        }
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
