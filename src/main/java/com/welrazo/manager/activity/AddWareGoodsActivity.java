/*
 * Adds one goods item to the pledge whose id arrives as the "id" intent extra. On start it shows
 * the loading view and posts to the category endpoint. On a code-1 reply it stores the parsed
 * category list, and only then does the activity register itself as the top bar's listener.
 * Tapping the category text opens a selection dialog over that list, which sets cata. onRightClick
 * validates the form, posts it, and on code 1 sets the add-goods result code and finishes. A
 * failed category request swaps the loading view for the retry view; retry re-runs the category
 * load and give-up closes the screen.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 仓单质押-添加商品：给质押（extra id）添加一个商品，成功后setResult(19)
 */
public class AddWareGoodsActivity extends SwipeBackActivity implements TopBarView.TopClickListner, View.OnClickListener,
        RefreshView.BtnClickListner {
    private TopBarView topbar;
    private RefreshView netView;
    private TextView tv_cata;
    private EditText et_name;
    private EditText et_type;
    private EditText et_spec;
    private EditText et_price;
    private EditText et_count;
    private LinearLayout loadView;
    /**
     * Holds whichever request started last, the category load or the submit, so onDestroy can
     * cancel it; an earlier handle is overwritten, not cancelled.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    private Activity context;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Starts empty, so tapping the category field shows the "add a category first" toast until a
     * code-1 category reply replaces the list.
     */
    private List<Map<String, Object>> listCata = new ArrayList<Map<String, Object>>();
    private ProgressDialog progressDialog;
    /**
     * id is the pledge id from the "id" extra and is sent unchanged with the goods. cata is the
     * chosen category's id; it stays null until the dialog returns a pick, and while null it
     * blocks submission.
     */
    private String id, cata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_ware_goods);
        // views() must follow setContentView, since findViewById only finds views of the inflated
        // layout.
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Created once here and shown only while the goods submission is in flight.
        progressDialog = DialogUtils.createLoadingDialog(context);
        init();
    }

    private void views() {
        topbar = (TopBarView) findViewById(R.id.topbar);
        netView = (RefreshView) findViewById(R.id.netView);
        tv_cata = (TextView) findViewById(R.id.tv_cata);
        et_name = (EditText) findViewById(R.id.et_name);
        et_type = (EditText) findViewById(R.id.et_type);
        et_spec = (EditText) findViewById(R.id.et_spec);
        et_price = (EditText) findViewById(R.id.et_price);
        et_count = (EditText) findViewById(R.id.et_count);
        loadView = (LinearLayout) findViewById(R.id.loadView);
    }

    private void init() {
        // Read before the category load starts; a missing extra leaves id null.
        id = getIntent().getStringExtra("id");
        netView.setBtnClickListner(this);
        tv_cata.setOnClickListener(this);
        initNet();
    }

    // 获取商品分类
    private void initNet() {
        // Without a network only a toast appears; neither the loading view nor the retry view
        // changes, so nothing retries on its own.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            // Shows the spinner and hides the retry view; NoNet reverses both when the request
            // fails.
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
            cancelable = x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    NoNet();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    // The spinner is hidden for every reply, including empty ones and error codes,
                    // and on those paths the retry view stays hidden.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 is a refusal carrying the server's message, code 1 carries
                            // the categories in obj, and any other code gets a generic toast.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                Map<String, Object> map = ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
                                // If the parsed map has no "cata" entry the list becomes null,
                                // which onClick treats the same as an empty list.
                                listCata = (List<Map<String, Object>>) map.get("cata");
                                // The activity becomes the top bar's listener only here, after a
                                // code-1 category reply.
                                topbar.setOnBackClickListner(AddWareGoodsActivity.this);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged: the spinner is already hidden, and
                            // no toast or retry view appears.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cata:
                if (listCata != null && listCata.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listCata), "请选择商品分类",
                            new LocationCallback() {

                                @Override
                                public void onCallback(Map<String, Object> map) {
                                    // Each entry supplies both the id to send and the name to
                                    // show; for example, an entry with id "3" sets cata to "3" and
                                    // puts its name in the field.
                                    cata = (String) map.get("id");
                                    tv_cata.setText((CharSequence) map.get("name"));
                                }
                            });
                } else {
                    ActivityUtils.showToast(context, "请先添加商品分类");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
        // Checks run in this order, and the first failure toasts and stops. The type field is
        // optional. Price and count are only checked for being non-empty, and their text is sent
        // as typed.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else if (StringUtils.isNull(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "商品名称不能为空");
        } else if (StringUtils.isNull(cata)) {
            ActivityUtils.showToast(context, "商品分类不能为空");
        } else if (StringUtils.isNull(et_spec.getText().toString())) {
            ActivityUtils.showToast(context, "商品规格不能为空");
        } else if (StringUtils.isNull(et_price.getText().toString())) {
            ActivityUtils.showToast(context, "请输入单价");
        } else if (StringUtils.isNull(et_count.getText().toString())) {
            ActivityUtils.showToast(context, "请输入数量");
        } else {
            RequestParams params = new RequestParams(URLConstants.URL_ADD_WAREHOUS_GOODS);
            params.addBodyParameter("id", id);
            params.addBodyParameter("name", et_name.getText().toString());
            params.addBodyParameter("cata", cata);
            params.addBodyParameter("type", et_type.getText().toString());
            params.addBodyParameter("spec", et_spec.getText().toString());
            params.addBodyParameter("price", et_price.getText().toString());
            params.addBodyParameter("count", et_count.getText().toString());
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            // Shown before the post; every callback dismisses it, onFinished included, so it
            // closes however the request ends.
            progressDialog.show();
            cancelable = x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.dismiss();
                    // The exception's own message is shown as is.
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    try {
                        if (TextUtils.isEmpty(result)) {
                            ActivityUtils.showToast(context, "数据返回为空");
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // Only the result code is set, with no data intent, so the caller
                                // learns that an item was added but not which one.
                                setResult(CodeConstant.RESULT_ADD_WAREHOUSE_GOODS_CODE);
                                context.finish();
                                // Applied right after finish() so the closing screen uses this
                                // exit animation; onGiveUp does the same.
                                overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Retry re-runs the whole category load, which shows the spinner again.
        initNet();
    }

    @Override
    public void onGiveUp() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first keeps a late reply from touching loadView after it is set to null
        // below.
        if (cancelable != null)
            cancelable.cancel();
        if (listCata != null)
            listCata.clear();
        listCata = null;
        loadView.clearAnimation();
        loadView = null;
        // Replaces the layout with an empty one after the references are dropped.
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
