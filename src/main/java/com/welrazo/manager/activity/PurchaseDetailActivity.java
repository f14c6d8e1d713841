/*
 * Loads one purchase record from the server and shows its fields, status and line items on a
 * pull-to-refresh screen that the user can swipe away from the left edge. onCreate wires the views
 * and then calls initNet once. initNet posts the record id, menu id and user id and parses the
 * JSON reply into the data map. arrantValues then fills every label and the item list from that
 * map. A pull gesture reloads through the same path but shows a progress dialog in place of the
 * full-page loading view. The RefreshView's retry button repeats the first load.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.PurchaseDetailAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 采购明细
 *
 */

public class PurchaseDetailActivity extends SwipeBackActivity implements
        RefreshView.BtnClickListner {
    private Activity context;
    /**
     * Holds the latest request, which each initNet call overwrites. onDestroy cancels it so that
     * no callback touches views that have been torn down.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    private LinearLayout loadView;
    private RefreshView netView;
    private ProgressDialog progressDialog;
    /**
     * Used by dateFormat and formatted in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SwipeBackLayout swipeBackLayout;
    private TopBarView topbar;
    private String id, menueId;
    /**
     * Stays null until the first reply with code 1. arrantValues, the photo click handler and
     * setOrderStatus all read it, so they depend on a load having succeeded.
     */
    private Map<String, Object> data;
    private TextView tv_factory, tv_status, tv_station, tv_add_user, tv_date, tv_cata, tv_goods_status;
    private TextView tv_amount;
    private TextView tv_content;
    private ListView listView;
    private PurchaseDetailAdapter adapter;
    private PtrClassicFrameLayout ptrFrame;
    private LinearLayout ll_content;
    private ScrollView myScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_purchase_detail);
        views();
        // Only a swipe that starts at the left edge closes the screen.
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Shown only for pull-to-refresh reloads, where the page content stays visible.
        progressDialog = DialogUtils.createLoadingDialog(context);
        OverScrollDecoratorHelper.setUpOverScroll(myScrollView);
        init();
    }

    private void views() {
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_factory = (TextView) findViewById(R.id.tv_factory);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_add_user = (TextView) findViewById(R.id.tv_add_user);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        listView = (ListView) findViewById(R.id.listView);
        tv_goods_status = (TextView) findViewById(R.id.tv_goods_status);
        tv_cata = (TextView) findViewById(R.id.tv_cata);
        myScrollView = (ScrollView) findViewById(R.id.myScrollView);
    }

    private void init() {
        netView.setBtnClickListner(this);
        id = getIntent().getStringExtra("id");
        menueId = getIntent().getStringExtra("menueId");
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // The pull is allowed only when the scroll view is at its top, whatever content
                // view the frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        myScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads with showDialog true, so errors show as toasts and the content is
                // not hidden.
                initNet(true);
            }
        });
        initNet(false);
    }

    /**
     * showDialog picks the feedback style. When false (first load or retry), the loading view and
     * the no-network view are used. When true (pull refresh), the progress dialog and toasts are
     * used.
     */
    private void initNet(final boolean showDialog) {
        if (!NetworkBroadcast.getNetState()) {
            // The pull header is ended even when no request is sent, otherwise it would keep
            // spinning.
            ptrFrame.refreshComplete();
            if (!showDialog)
                NoNet();
            else
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            if (!showDialog)
                loading();
            else
                progressDialog.show();
            // Sent as a form POST. userId is turned into a string by adding an empty string.
            RequestParams params = new RequestParams(URLConstants.URL_PURCHASE_DETAIL);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("id", id);
            params.addBodyParameter("menueId", menueId);
            params.addBodyParameter("userId", UserInfo.getInstance()
                    .getUserId() + "");
            cancelable = x.http().post(params,
                    new org.xutils.common.Callback.CommonCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            // Whichever loading indicator this call showed is cleared first,
                            // before the reply is checked.
                            ptrFrame.refreshComplete();
                            if (!showDialog)
                                loadView.setVisibility(View.GONE);
                            else
                                progressDialog.dismiss();
                            if (StringUtils.isNull(result)) {
                                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                            } else {
                                try {
                                    JSONObject jsonObject = new
                                            JSONObject(result);
                                    int code = JSONUtils.findValueOfInt(
                                            jsonObject, "code");
                                    String msg = JSONUtils.findValue(
                                            jsonObject, "msg");
                                    // The reply's code decides what happens: 0 shows the server's
                                    // msg, 1 parses "obj" and fills the screen, and any other
                                    // value, for example 2, shows an unknown-error toast.
                                    if (code == 0) {
                                        // 查询失败
                                        ActivityUtils.showToast(context, msg);
                                    } else if (code == 1) {
                                        data = ParseJson.PARSEPURCHASEDETAIL
                                                (jsonObject.getJSONObject("obj"));
                                        arrantValues();
                                    } else {
                                        ActivityUtils.showToast(context,
                                                "未知错误！");
                                    }
                                } catch (Exception e) {
                                    // A parse failure, including a non-numeric tp_add_date
                                    // reaching dateFormat, is only printed, so the views keep
                                    // their previous content.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex,
                                            boolean isOnCallback) {
                            // Any failure switches to the no-network view with its retry button,
                            // even during a pull refresh, and also shows the exception message.
                            ptrFrame.refreshComplete();
                            if (showDialog)
                                progressDialog.dismiss();
                            NoNet();
                            ActivityUtils.showToast(context, ex.getMessage());
                        }

                        @Override
                        public void onCancelled(
                                org.xutils.common.Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
        }
    }

    /**
     * Fills the views from data. String.valueOf turns a missing key into the text "null", which is
     * not empty, so only an empty string value takes the else branches and clears a label.
     */
    private void arrantValues() {
        // 所属分站
        if (!TextUtils.isEmpty(String.valueOf(data.get("station")))) {
            tv_station.setText("所属分站：" + data.get("station"));
        } else {
            tv_station.setText("");
        }
        // 生产厂家
        if (!TextUtils.isEmpty(String.valueOf(data.get("factory")))) {
            tv_factory.setText("生产厂家：" + data.get("factory"));
        } else {
            tv_factory.setText("");
        }
        // 图片
        ImageLoader.getInstance().displayImage(
                URLConstants.getPicPath(String.valueOf(data
                        .get("tp_payment_image"))), iv_photo);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("thumbImages", URLConstants
                        .getPicPath(String.valueOf(data.get("tp_payment_image"))));
                ActivityUtils.gotoActivity(context, ImagePreviewActivity.class, bundle, true);
            }
        });
        // 登记人员
        if (!TextUtils.isEmpty(String.valueOf(data.get("name")))) {
            tv_add_user.setText("登记人员：" + data.get("name"));
        } else {
            tv_add_user.setText("");
        }

        // 金额
        if (!TextUtils.isEmpty(String.valueOf(data.get("tp_total")))) {
            tv_amount.setText("￥" + data.get("tp_total"));
        } else {
            tv_amount.setText("");
        }
        // 登记日期
        if (!TextUtils.isEmpty(String.valueOf(data.get("tp_add_date")))) {
            tv_date.setText(dateFormat(String.valueOf(data.get("tp_add_date"))));
        } else {
            tv_date.setText("");
        }
        // 采购种类
        if ("1".equals(String.valueOf(data.get("tp_type")))) {
            // 采购种类：实物进货单
            tv_cata.setText("实物进货单");

        } else if ("2".equals(String.valueOf(data.get("tp_type")))) {
            // 采购种类：定金进货单
            tv_cata.setText("定金进货单");
        } else {
            tv_cata.setText("");
        }

        // 退货状态
        if ("1".equals(String.valueOf(data.get("tp_return")))) {
            // 有退货
            tv_goods_status.setText("有退货");
        } else {
            tv_goods_status.setText("");
        }


        // 审核状态,1待审核,2审核通过,3风控提交,4待收货,5审核拒绝,6已收货
        if ("1".equals(String.valueOf(data.get("tp_status")))) {
            tv_status.setText("待审核");
            ll_content.setVisibility(View.GONE);
        } else if ("2".equals(String.valueOf(data.get("tp_status")))) {
            tv_status.setText("审核通过");
            ll_content.setVisibility(View.GONE);
        } else if ("3".equals(String.valueOf(data.get("tp_status")))) {
            tv_status.setText("风控提交");
            // Only status "3" reveals the content block, filled with tp_advice. Every other status
            // hides it.
            ll_content.setVisibility(View.VISIBLE);
            tv_content.setText(String.valueOf(data.get("tp_advice")));
        } else if ("4".equals(String.valueOf(data.get("tp_status")))) {
            tv_status.setText("待收货");
            ll_content.setVisibility(View.GONE);
        } else if ("5".equals(String.valueOf(data.get("tp_status")))) {
            tv_status.setText("审核拒绝");
            ll_content.setVisibility(View.GONE);
        } else if ("6".equals(String.valueOf(data.get("tp_status")))) {
            tv_status.setText("已收货");
            ll_content.setVisibility(View.GONE);
        } else {
            tv_status.setText("");
            ll_content.setVisibility(View.GONE);
        }


        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("detail");
        // A missing or empty detail list is replaced by a new empty list, so the adapter is always
        // set and a stale list from an earlier load is cleared.
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
        }
        adapter = new PurchaseDetailAdapter(context, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending reply from running arrantValues on a destroyed screen.
        if (cancelable != null)
            cancelable.cancel();
        if (data != null)
            data.clear();
        data = null;
        adapter = null;
        loadView.clearAnimation();
        loadView = null;
        // The photo's bitmap is released before the layout is replaced with an empty view.
        ActivityUtils.recycleImageBitmap(iv_photo);
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onRefresh() {
        // The retry button repeats the first-load style request, with the full-page loading view.
        initNet(false);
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
        // Leaves with a fade-in and slide-out-top animation in place of the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    /**
     * 时间戳转成具体的时间格式 "yyyy-MM-dd HH:mm:ss"
     *
     * @param mills 毫秒时间戳
     */
    public String dateFormat(String mills) {
        // Parses the string as epoch milliseconds. For example, "1000" is one second after the
        // epoch, shown in local time. A non-numeric string throws NumberFormatException.
        return sdf.format(new Date(Long.parseLong(mills)));
    }

    /**
     * Assigned in views(). It is loaded in arrantValues and recycled in onDestroy.
     */
    private ImageView iv_photo;

    /**
     * Keeps the label and data's tp_status in agreement for statuses 1 to 6. An unknown status
     * blanks the label but leaves data unchanged. It writes into data, so data must already be
     * loaded.
     */
    public void setOrderStatus(String status) {
        // 审核状态,1待审核,2审核通过,3风控提交,4待收货,5审核拒绝,6已收货
        if ("1".equals(status)) {
            tv_status.setText("待审核");
            data.put("tp_status", "1");
        } else if ("2".equals(status)) {
            tv_status.setText("审核通过");
            data.put("tp_status", "2");
        } else if ("3".equals(status)) {
            tv_status.setText("风控提交");
            data.put("tp_status", "3");
        } else if ("4".equals(status)) {
            tv_status.setText("待收货");
            data.put("tp_status", "4");
        } else if ("5".equals(status)) {
            tv_status.setText("审核拒绝");
            data.put("tp_status", "5");
        } else if ("6".equals(status)) {
            tv_status.setText("已收货");
            data.put("tp_status", "6");
        } else {
            tv_status.setText("");
        }
    }
}
