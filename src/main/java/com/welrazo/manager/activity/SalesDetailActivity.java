/*
 * Shows the detail of one sales order. onCreate binds the views, lets a swipe from the left edge
 * close the screen, adds overscroll to the scroll view, then reads the order id from the launching
 * intent and posts it to the sales-detail endpoint. A reply with code 1 is parsed into the shared
 * data map, and arrantValues writes that map into the labels, the photo, the status text and two
 * lists: delay records and order lines. While the request runs the loading view is shown, and on
 * error the retry view replaces it; its buttons call onRefresh to repeat the request or onGiveUp
 * to close. onDestroy cancels any pending request and releases the data and views.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.DelayRecordsAdapter;
import com.welrazo.manager.adapter.SaleOrderDetailAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.MyListView;
import com.welrazo.manager.views.MyScrollView;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class SalesDetailActivity extends SwipeBackActivity implements RefreshView.BtnClickListner {

    private String id;
    private Activity context;
    private TopBarView topbar;
    private ListView listView;
    private SaleOrderDetailAdapter adapter;
    private RefreshView netView;
    private MyScrollView myScrollView;
    private LinearLayout loadView, ll_delay;
    private MyListView lv_delay;
    private DelayRecordsAdapter delayRecordsAdapter;


    private Cancelable cancelable;

    private SwipeBackLayout swipeBackLayout;

    private ImageView iv_photo;
    private TextView tv_amount, tv_num, tv_add_user, tv_name, tv_phone, tv_card,
            tv_pay, tv_station, tv_near_date, tv_type, tv_status, tv_buy, tv_return,
            tv_order_type, tv_fanli, tv_unpay, tv_near, tv_check_user, tv_remark;
    /**
     * One formatter is shared by every date field; its pattern keeps only the day, so time of day
     * is dropped.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Map<String, Object> data;

    /**
     * Reads mills as epoch milliseconds in the device's default time zone, so "86400000" becomes
     * 1970-01-02 in zones at or east of UTC; text that is not a whole number makes Long.valueOf
     * throw NumberFormatException.
     */
    public String dateFormate(String mills) {
        return sdf.format(new Date(Long.valueOf(mills)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_sales_order_detail);
        // views() must run before the swipe and overscroll setup because it assigns myScrollView,
        // and init() comes last because it uses netView and loadView.
        views();
        swipeBackLayout = getSwipeBackLayout();
        // Limits swipe-to-close to drags that start at the left edge.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        OverScrollDecoratorHelper.setUpOverScroll(myScrollView);
        init();
    }

    /**
     * 初始化控件
     */
    private void views() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_add_user = (TextView) findViewById(R.id.tv_add_user);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_unpay = (TextView) findViewById(R.id.tv_unpay);
        tv_near = (TextView) findViewById(R.id.tv_near);
        tv_near_date = (TextView) findViewById(R.id.tv_near_date);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_fanli = (TextView) findViewById(R.id.tv_fanli);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        listView = (ListView) findViewById(R.id.listView);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        ll_delay = (LinearLayout) findViewById(R.id.ll_delay);
        lv_delay = (MyListView) findViewById(R.id.lv_delay);

        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_check_user = (TextView) findViewById(R.id.tv_check_user);

    }

    /**
     * 初始化操作
     */
    private void init() {
        // The order id comes only from the intent extra "id"; if the extra is absent, id stays
        // null and is sent as is.
        id = getIntent().getStringExtra("id");
        // Registers this activity so the retry view's buttons reach onRefresh and onGiveUp.
        netView.setBtnClickListner(this);
        initNet();
    }

    /**
     * 请求网络
     */
    private void initNet() {
        // When offline, only a toast is shown: no request is made, and the loading and retry views
        // keep their current state.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            // Shows the loading view and hides the retry view before the request starts, so a
            // retry after an error switches back to loading.
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_SALES_DETAIL);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
            params.addBodyParameter("id", id);
            // The handle is kept so onDestroy can cancel a request that is still running.
            cancelable = x.http().post(params, new CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // Loading is hidden for every reply that reaches onSuccess, including empty
                    // replies and replies with error codes.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server's msg, code 1 carries the order in "obj",
                            // and any other code shows a generic error. Exceptions thrown while
                            // parsing or filling the views are only printed, so the screen stays
                            // with loading hidden and the fields filled only as far as they got.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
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
                    // NoNet swaps the loading view for the retry view, so the user can call
                    // onRefresh again.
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
     * Fills the screen from data. Most fields follow one pattern: the value is turned into text
     * with String.valueOf and shown with a fixed prefix such as a label or "￥", or the field is
     * cleared when the text is empty.
     */
    private void arrantValues() {
        if (!TextUtils.isEmpty(String.valueOf(data.get("station")))) {
            tv_station.setText("所属分站：" + data.get("station"));
        } else {
            tv_station.setText("");
        }
        // The photo path is built once by URLConstants.getPicPath; the click listener builds the
        // same path and opens the preview at position 0 with that single image.
        ImageLoader.getInstance().displayImage(URLConstants.getPicPath(String.valueOf(data.get("ts_sales_image"))), iv_photo);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("thumbImages", URLConstants.getPicPath(String.valueOf(data.get("ts_sales_image"))));
                ActivityUtils.gotoActivity(context, ImagePreviewActivity.class, bundle, true);
            }
        });
        if (!TextUtils.isEmpty(String.valueOf(data.get("name")))) {
            tv_add_user.setText("登记人员：" + data.get("name"));
        } else {
            tv_add_user.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(data.get("cname")))) {
            tv_check_user.setText("审核人员：" + data.get("cname"));
        } else {
            tv_check_user.setText("");
        }

        // Only sales types 1 and 3 have labels; any other value leaves tv_order_type with whatever
        // text it had before.
        if ("1".equals(String.valueOf(data.get("ts_sales_type")))) {
            tv_order_type.setText("实物销售单");
        } else if ("3".equals(String.valueOf(data.get("ts_sales_type")))) {
            tv_order_type.setText("定金销售单");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_rebate")))) {
            tv_fanli.setText("￥" + data.get("ts_rebate"));
        } else {
            tv_fanli.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_total")))) {
            tv_amount.setText("￥" + data.get("ts_total"));
        } else {
            tv_amount.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_buyer_name")))) {
            tv_name.setText(String.valueOf(data.get("ts_buyer_name")));
        } else {
            tv_name.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_buyer_phone")))) {
            tv_phone.setText(String.valueOf(data.get("ts_buyer_phone")));
        } else {
            tv_phone.setText("");
        }
        // Buyer job codes 1 and 2 map to two role labels; any other value clears the field.
        if ("1".equals(String.valueOf(data.get("ts_buyer_job")))) {
            tv_type.setText("(经销商)");
        } else if ("2".equals(String.valueOf(data.get("ts_buyer_job")))) {
            tv_type.setText("(种植户)");
        } else {
            tv_type.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_buyer_card")))) {
            tv_card.setText("身份证号：" + data.get("ts_buyer_card"));
        } else {
            tv_card.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_order_number")))) {
            tv_num.setText(String.valueOf(data.get("ts_order_number")));
        } else {
            tv_num.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_paid")))) {
            tv_pay.setText("￥" + data.get("ts_paid"));
        } else {
            tv_pay.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_unpaid")))) {
            tv_unpay.setText("￥" + data.get("ts_unpaid"));
        } else {
            tv_unpay.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_near_paid")))) {
            tv_near.setText("￥" + data.get("ts_near_paid"));
        } else {
            tv_near.setText("");
        }
        // The near-payment, purchase and repayment dates arrive as millisecond strings and go
        // through dateFormate.
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_near_date")))) {
            tv_near_date.setText(dateFormate(String.valueOf(data.get("ts_near_date"))));
        } else {
            tv_near_date.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_add_date")))) {
            tv_buy.setText(dateFormate(String.valueOf(data.get("ts_add_date"))));
        } else {
            tv_buy.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(data.get("ts_repay_date")))) {
            tv_return.setText(dateFormate(String.valueOf(data.get("ts_repay_date"))));
        } else {
            tv_return.setText("");
        }

        // ts_status must be numeric text; otherwise Integer.valueOf throws, the catch in onSuccess
        // takes over, and the two lists below are not set up.
        setVisibilityByStatus(Integer.valueOf(String.valueOf(data.get("ts_status"))));

        // An absent or empty delay list hides the delay section, but an empty adapter is still
        // set, so rows from an earlier load do not stay on screen.
        List<Map<String, Object>> delay = (List<Map<String, Object>>) data.get("delay");
        if (null == delay || delay.size() <= 0) {
            delay = new ArrayList<>();
            ll_delay.setVisibility(View.GONE);
        } else {
            ll_delay.setVisibility(View.VISIBLE);
        }
        delayRecordsAdapter = new DelayRecordsAdapter(context, delay);
        lv_delay.setAdapter(delayRecordsAdapter);

        // A missing detail list becomes an empty list, so the adapter never receives null.
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("detail");
        if (null == list) {
            list = new ArrayList<>();
        }
        adapter = new SaleOrderDetailAdapter(context, list);
        listView.setAdapter(adapter);
    }

    /**
     * 通过不同的状态设置显示
     */

    private void setVisibilityByStatus(int status) {
        // Hides the remark first so that only status 10 can show it. For example, status 5 shows
        // the settled text with no remark, while status 10 shows the rejected text plus the
        // rejection reason.
        if (tv_remark.getVisibility() == View.VISIBLE) {
            tv_remark.setVisibility(View.GONE);
        }
        if (status == 1) {
            tv_status.setText("未付款");
        } else if (status == 2) {
            tv_status.setText("未结清");
        } else if (status == 3) {
            tv_status.setText("申请结清");
        } else if (status == 4) {
            tv_status.setText("近期付款");
        } else if (status == 5) {
            tv_status.setText("已结清");
        } else if (status == 9) {
            tv_status.setText("审核中");
        } else if (status == 10) {
            tv_status.setText("审核拒绝");
            if (tv_remark.getVisibility() == View.GONE) {
                tv_remark.setVisibility(View.VISIBLE);
                // 显示审核拒绝原因
                if (!StringUtils.isNull(String.valueOf(data.get("ts_remark")))) {
                    // htmlEncode escapes the server text, so any markup in ts_remark shows
                    // literally and cannot change the font styling.
                    tv_remark.setText(Html.fromHtml(
                            "<font color=\"#181818\" size= \"18\">拒绝原因：</font><font color=\"#B5B5B5\" size= \"16\">" + TextUtils.htmlEncode(String.valueOf(data.get("ts_remark"))) + "</font>"));
                } else {
                    tv_remark.setText(Html.fromHtml("<font color=\"#181818\" size= \"18\">拒绝原因：</font><font color=\"#B5B5B5\" size= \"16\">无</font>"));
                }

            }
        } else {
            tv_status.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the callback from touching views and data that are cleared below.
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (null != data) {
            data.clear();
        }
        data = null;
        adapter = null;
        loadView.clearAnimation();
        loadView = null;

        delayRecordsAdapter = null;
        ActivityUtils.recycleImageBitmap(iv_photo);
        myScrollView.removeAllViews();
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /**
     * 重新加载
     */

    @Override
    public void onRefresh() {
        // Repeats the request with the same id taken from the intent.
        initNet();
    }

    /**
     * 加载中
     */
    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    /**
     * 网络错误
     */
    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGiveUp() {
        finish();
        // Closes with a fade-in and slide-out-top animation in place of the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

}
