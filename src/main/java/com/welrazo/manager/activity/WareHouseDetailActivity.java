/*
 * Loads one financing record and shows it read-only. init reads "id" and "menueId" from the intent
 * and calls initNet, which posts them with the user id. On code 1 the "obj" object is parsed into
 * the data map, arrantValues fills the text views and sets enableAdd from the record's auth list,
 * and the top bar's right button is turned on. That button opens PickingActivity with the id,
 * number, status and enableAdd. The loading view and the RefreshView error view are toggled around
 * each request, and the RefreshView's retry and give-up buttons call back into onRefresh and
 * onGiveUp.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 质押管理-仓押融详情
 */
public class WareHouseDetailActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner{

    // -------LAYOUT-------
    private TextView tv_num;        // 编号
    private TextView tv_name;       // 公司名称
    private TextView tv_total;      // 货款总额
    private TextView tv_apply;      // 融资本金
    private TextView tv_start;      // 开始日期
    private TextView tv_end;        // 结束日期
    private TextView tv_pay;        // 应还利息
    private TextView tv_service;    // 服务费
    private TextView tv_factory;    // 厂家名称
    private TextView tv_account;    // 头寸名称
    private TextView tv_status;     // 状态

    private LinearLayout loadView;       // 加载动画
    private RefreshView netView;         // 服务器异常
    private TopBarView topbar;

    // -------UTIL-------
    private Activity context;   // 上下文
    private Callback.Cancelable cancelable;      // 网络请求
    /**
     * Parsed record; null until a request succeeds and again after onDestroy, which is why
     * onRightClick checks it first.
     */
    private Map<String, Object> data;
    private String id;
    private String menueId;         // 菜单编号
    /**
     * True only when the record's auth list holds an entry whose url is "whInvest/addGoods";
     * otherwise it stays false, its default.
     */
    private boolean enableAdd; // 是否显示添加按钮
    private SwipeBackLayout swipeBackLayout;        // 滑动出去
    /************************************
     * Function : 生命周期  初始化
     ************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_detail_warehouse);
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        init();
    }

    /************************************
     * Function : 组件初始化
     ************************************/
    private void views(){
        tv_status = (TextView) findViewById(R.id.tv_status);        // 状态
        tv_name = (TextView) findViewById(R.id.tv_name);            // 公司名称
        tv_num = (TextView) findViewById(R.id.tv_num);              // 融资单号
        tv_apply = (TextView) findViewById(R.id.tv_apply);          // 申请融资金额
        tv_factory = (TextView) findViewById(R.id.tv_factory);      // 厂家名称
        tv_account = (TextView) findViewById(R.id.tv_account);      // 头寸名称
        tv_service = (TextView) findViewById(R.id.tv_service);      // 服务费
        tv_total = (TextView) findViewById(R.id.tv_total);          // 货款总额
        tv_pay = (TextView) findViewById(R.id.tv_pay);              // 应还利息
        tv_start = (TextView) findViewById(R.id.tv_start);          // 开始时间
        tv_end = (TextView) findViewById(R.id.tv_end);              // 结束时间

        loadView = (LinearLayout) findViewById(R.id.loadView);       // loading
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);            // 标题栏
    }


    /************************************
     * Function : 初始化
     ************************************/
    private void init(){
        id = getIntent().getStringExtra("id");
        menueId = getIntent().getStringExtra("menueId");        // 菜单编号
        // Registers this activity so the error view's retry and give-up buttons reach onRefresh
        // and onGiveUp.
        netView.setBtnClickListner(this);
        initNet();
    }

    /************************************
     * Function : 网络请求
     ************************************/
    private void initNet(){
        // When offline only a toast appears; neither the loading view nor the error view changes,
        // so a failed first load leaves the screen blank.
        if(!NetworkBroadcast.getNetState()){
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        }else{
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_DETAIL_WAREHOUSE);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("id", id);
            params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
            params.addBodyParameter("menueId", menueId);
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    loadView.setVisibility(View.GONE);
                    if(StringUtils.isNull(result)){
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    }else{
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server message, code 1 parses the record, and any
                            // other code gets a generic error toast.
                            if(code == 0){
                                ActivityUtils.showToast(context, msg);
                            }else if(code == 1){
                                data = ParseJson.PARSEWAREHOUSEDETAIL(jsonObject.getJSONObject("obj"));
                                if(data != null){
                                    // The right-button label and listener are set only after a
                                    // successful parse, so the picking screen cannot be opened
                                    // before data exists.
                                    topbar.setRight_text("提货详情");
                                    topbar.setOnBackClickListner(WareHouseDetailActivity.this);
                                    arrantValues();
                                }
                            }else{
                                ActivityUtils.showToast(context, "未知错误～");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Hides the loading view and shows the error view, whose retry button calls
                    // initNet again through onRefresh.
                    NoNet();
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /************************************
     * Function : 安排值
     ************************************/
    private void arrantValues(){
        // Every field follows the same pattern: the map value's string form is shown, and a blank
        // value clears the view rather than keeping old text.
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_card")))){
            tv_num.setText(String.valueOf(data.get("wi_card")));
        }else{
            tv_num.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("name")))){
            tv_name.setText(String.valueOf(data.get("name")));
        }else{
            tv_name.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_principal_interest")))){
            // Money fields are parsed as double and then formatted by getTwoFloatFormatByGroup.
            tv_total.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(data.get("wi_principal_interest")))));
        }else{
            tv_total.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_money")))){
            tv_apply.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(data.get("wi_money")))));
        }else{
            tv_apply.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_start_date")))){
            // Date fields hold epoch milliseconds as text; for example "86400000" becomes
            // "1970-01-02" when the device time zone is UTC.
            tv_start.setText(dateFormatNoTime(String.valueOf(data.get("wi_start_date"))));
        }else{
            tv_start.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_end_date")))){
            tv_end.setText(dateFormatNoTime(String.valueOf(data.get("wi_end_date"))));
        }else{
            tv_end.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_pay_money")))){
            tv_pay.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(data.get("wi_pay_money")))));
        }else{
            tv_pay.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("wi_service_money")))){
            // The service fee is wrapped in a red font tag and rendered through Html.fromHtml so
            // it stands out from the other amounts.
            tv_service.setText(Html.fromHtml("<font color=\"#ff0000\">" + StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(data.get("wi_service_money")))) + "</font>"));
        }else{
            tv_service.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("factory")))){
            tv_factory.setText(String.valueOf(data.get("factory")));
        }else{
            tv_factory.setText("");
        }
        if(!TextUtils.isEmpty(String.valueOf(data.get("account")))){
            tv_account.setText(String.valueOf(data.get("account")));
        }else{
            tv_account.setText("");
        }
        // Status codes "1" to "5" each map to a label with its own colour; any other value,
        // including a missing one, clears the view.
        if("1".equals(String.valueOf(data.get("wi_status")))){
            tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">申请中</font>"));
        }else if("2".equals(String.valueOf(data.get("wi_status")))){
            tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">审核通过</font>"));
        }else if("3".equals(String.valueOf(data.get("wi_status")))){
            tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">审核拒绝</font>"));
        }else if("4".equals(String.valueOf(data.get("wi_status")))){
            tv_status.setText(Html.fromHtml("<font color=\"#A3A3A3\">已支付</font>"));
        }else if("5".equals(String.valueOf(data.get("wi_status")))){
            tv_status.setText(Html.fromHtml("<font color=\"#6959CD\">已结清</font>"));
        }else{
            tv_status.setText("");
        }

        // The loop returns at the first matching url. A non-empty list with no match leaves
        // enableAdd unchanged, so it is still false on the first load.
        List<Map<String, Object>> auth = (List<Map<String, Object>>) data.get("auth");
        if(!(auth == null || auth.isEmpty())){
            for(int i= 0; i< auth.size(); i++){
                String url = (String) auth.get(i).get("url");
                if("whInvest/addGoods".equals(url)){
                    enableAdd = true;
                    return;
                }
            }
        }else{
            enableAdd = false;
            return;
        }
    }

    /************************************
     * Function : 销毁
     ************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isCancelled check skips cancelling a request that is already cancelled.
        if(cancelable != null && !cancelable.isCancelled()){
            cancelable.cancel();
        }
        if(data != null){
            data.clear();
        }
        data = null;
        loadView.clearAnimation();
        loadView.removeAllViews();
        loadView = null;
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /************************************
     * Function : 加载  实现接口RefreshView.BtnClickListner重写
     ************************************/
    @Override
    public void onRefresh() {
        // A retry repeats the whole request with the same id and menueId taken from the intent in
        // init.
        initNet();
    }

    @Override
    public void onGiveUp() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onRightClick() {
        if(data != null){
            Bundle bundle = new Bundle();
            bundle.putString("menueId", menueId);
            bundle.putString("id", id);
            // "num" and "status" carry the string forms of the map values, so a missing value
            // arrives as "null".
            bundle.putString("num", String.valueOf(data.get("wi_card")));
            bundle.putString("status", String.valueOf(data.get("wi_status")));
            bundle.putBoolean("enableAdd", enableAdd);
            ActivityUtils.gotoActivity(context, PickingActivity.class, bundle, true);
        }

    }

    /************************************
     * Function : 加载
     ************************************/
    private void loading(){
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    /************************************
     * Function : 服务器异常
     ************************************/
    private void NoNet(){
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    /************************************
     * Function : 日期格式 yyyy-MM-dd
     ************************************/
    public String dateFormatNoTime(String miles){
        // A new formatter is built on every call, using the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Long.valueOf throws on non-numeric text; when called from arrantValues, the exception
        // reaches the catch block in onSuccess.
        Date date = new Date(Long.valueOf(miles));
        return sdf.format(date);
    }

}
