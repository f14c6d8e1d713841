/*
 * Loads and shows one return order. onCreate reads the order's "id" and "menueId" from the intent
 * and posts the sales-detail request behind a loading overlay. On code 1 the reply's obj is parsed
 * into data, and arrantValues fills the header fields, the colored status and the goods list from
 * it. A failed request swaps the overlay for a retry view whose onRefresh repeats the request.
 * onDestroy cancels the request and releases data and views.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.SaleOrderDetailAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.SimpleDateUtil;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.MyScrollView;
import com.welrazo.manager.views.RefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 退货单详情：退货单与销售单同表（ts_sales_type 2），详情同样来自station/salesOrderDetail
 */
public class TuihuoDetailActivity extends SwipeBackActivity implements RefreshView.BtnClickListner {

    /**
     * Both come from the intent and are sent unchanged with each detail request.
     */
    private String id, menueId;
    private Activity context;
    private ListView listView;
    private RefreshView netView;
    private MyScrollView myScrollView;
    private LinearLayout loadView;
    private Cancelable cancelable;
    private SwipeBackLayout swipeBackLayout;
    private TextView tv_status, tv_num, tv_station, tv_name, tv_type, tv_phone, tv_amount, tv_date, tv_add_user, tv_remark;
    /**
     * The parsed detail. It is null until the first successful reply and cleared in onDestroy.
     */
    private Map<String, Object> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_tuihuo_detail);
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        OverScrollDecoratorHelper.setUpOverScroll(myScrollView);
        id = getIntent().getStringExtra("id");
        menueId = getIntent().getStringExtra("menueId");
        netView.setBtnClickListner(this);
        initNet();
    }

    private void views() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_add_user = (TextView) findViewById(R.id.tv_add_user);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        listView = (ListView) findViewById(R.id.listView);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
    }

    /**
     * 请求网络
     */
    private void initNet() {
        // When offline, only a toast is shown and the retry view is not displayed here.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            // Showing the overlay also hides the retry view, so a retry starts from a clean state.
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_SALES_DETAIL);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("id", id);
            params.addBodyParameter("menueId", menueId);
            cancelable = x.http().post(params, new CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // The overlay is hidden on every reply, including an empty one or an error
                    // code.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // Each successful reply replaces data and refills every view from
                                // it.
                                data = ParseJson.PARSESALESDETAIL(jsonObject.getJSONObject("obj"));
                                arrantValues();
                            } else {
                                ActivityUtils.showToast(context, "未知错误～");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request shows the retry view, whose button calls onRefresh.
                    NoNet();
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Turns any value into text with String.valueOf, so a missing key or null value yields the
     * text "null" rather than an empty string.
     */
    private String value(String key) {
        return String.valueOf(data.get(key));
    }

    private void arrantValues() {
        tv_num.setText("订单编号：" + value("ts_order_number"));
        tv_station.setText(TextUtils.isEmpty(value("station")) ? "" : "所属分站：" + value("station"));
        tv_name.setText(value("ts_buyer_name"));
        // ts_buyer_job "1" shows (经销商) and "2" shows (种植户); any other value shows nothing.
        tv_type.setText("1".equals(value("ts_buyer_job")) ? "(经销商)" : "2".equals(value("ts_buyer_job")) ? "(种植户)" : "");
        tv_phone.setText(value("ts_buyer_phone"));
        tv_amount.setText("￥" + (TextUtils.isEmpty(value("ts_total")) ? "0" : value("ts_total")));
        // ts_add_date is read as a long and formatted by SimpleDateUtil with a null pattern
        // argument.
        tv_date.setText(TextUtils.isEmpty(value("ts_add_date")) ? "" : "申请日期：" + SimpleDateUtil.convert2String(Long.valueOf(value("ts_add_date")), null));
        tv_add_user.setText(TextUtils.isEmpty(value("name")) ? "" : "登记人员：" + value("name"));
        tv_remark.setText(TextUtils.isEmpty(value("ts_remark")) ? "" : "备注：" + value("ts_remark"));
        // 状态与退货列表（SalesReturnGoodsAdapter）一致
        switch (value("ts_status")) {
            case "6":
                tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">申请退款</font>"));
                break;
            case "7":
                tv_status.setText(Html.fromHtml("<font color=\"#FF8C00\">同意退款</font>"));
                break;
            case "8":
                tv_status.setText(Html.fromHtml("<font color=\"#D9D9D9\">拒绝退款</font>"));
                break;
            case "5":
                tv_status.setText(Html.fromHtml("<font color=\"#8A2BE2\">交易完成</font>"));
                break;
            // Any status other than 5, 6, 7 or 8 leaves the status line blank.
            default:
                tv_status.setText("");
                break;
        }
        // A missing detail list becomes an empty one so that the adapter is never built on null.
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("detail");
        if (null == list) {
            list = new ArrayList<>();
        }
        // A new adapter is set on every successful load, replacing the previous goods list.
        listView.setAdapter(new SaleOrderDetailAdapter(context, list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled before data is released, so no reply arrives to fill views from
        // a cleared map.
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (null != data) {
            data.clear();
        }
        data = null;
        loadView.clearAnimation();
        // The scroll view's children are removed and an empty layout replaces the screen before
        // System.gc is called.
        myScrollView.removeAllViews();
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onRefresh() {
        // The retry button repeats the same request with the same id and menueId.
        initNet();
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
    public void onGiveUp() {
        finish();
        // Closes with a fade-in and slide-out-top transition instead of the default one.
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }
}
