/*
 * Shows one customer's details, the review records, and the entries to edit the customer and to
 * open the extra-info screen. The customer map is the shared store. init seeds it from the
 * "customer" extra, each code-1 reply and each edit result merge into it with putAll, showValues
 * reads it through value(), and btn_edit passes a copy to AddStationActivity. The same reply
 * refills listAdvice for AdviceAdapter and decides from its auth entries whether the edit button
 * shows. loadView and netView switch between the loading state and the retry state, where
 * onRefresh retries and onGiveUp closes the screen.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.ActionConstant;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.fragment.ListStationFragment;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.MyListView;
import com.welrazo.manager.views.RefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: 客户详情（extra id，列表行带来的 customer）：客户信息、评审记录、编辑和补充资料入口。
 * 修改过客户后返回结果 6，列表刷新。
 */
public class StationDetailActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, View.OnClickListener {

    private Activity context;
    private SwipeBackLayout swipeBackLayout;
    private LinearLayout loadView;
    private RefreshView netView;
    private TextView tv_name, tv_status, tv_people, tv_phone, tv_type, tv_address, tv_people_card,
            tv_business_license, tv_turnover, tv_credit_amount, tv_brand_supplier, tv_need_money,
            tv_remark, tv_add_user, tv_add_time, tv_opinion, tv_no_advice, tv_extra;
    private MyListView lv_advice;
    private Button btn_edit;
    private AdviceAdapter adapter;
    private Callback.Cancelable cancelable;
    private String id;
    /**
     * Writes are merged with putAll, so a key missing from a later reply keeps its older value
     * instead of being cleared.
     */
    private Map<String, Object> customer = new HashMap<String, Object>();
    /**
     * Shared with AdviceAdapter by reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Map<String, Object>> listAdvice = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_station_detail);
        views();
        swipeBackLayout = getSwipeBackLayout();
        // Swipe-back is tracked only from the left edge.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        init();
    }

    private void views() {
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_people_card = (TextView) findViewById(R.id.tv_people_card);
        tv_business_license = (TextView) findViewById(R.id.tv_business_license);
        tv_turnover = (TextView) findViewById(R.id.tv_turnover);
        tv_credit_amount = (TextView) findViewById(R.id.tv_credit_amount);
        tv_brand_supplier = (TextView) findViewById(R.id.tv_brand_supplier);
        tv_need_money = (TextView) findViewById(R.id.tv_need_money);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_add_user = (TextView) findViewById(R.id.tv_add_user);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_opinion = (TextView) findViewById(R.id.tv_opinion);
        tv_no_advice = (TextView) findViewById(R.id.tv_no_advice);
        tv_extra = (TextView) findViewById(R.id.tv_extra);
        lv_advice = (MyListView) findViewById(R.id.lv_advice);
        btn_edit = (Button) findViewById(R.id.btn_edit);
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        // The extra is optional. Seeded values are not displayed on their own, because showValues
        // runs only after a code-1 reply; they remain in customer for any key the parsed detail
        // does not supply.
        MyMap myMap = (MyMap) getIntent().getSerializableExtra("customer");
        if (myMap != null && myMap.getMap() != null) {
            customer.putAll(myMap.getMap());
        }
        adapter = new AdviceAdapter(context, listAdvice);
        lv_advice.setAdapter(adapter);
        netView.setBtnClickListner(this);
        tv_extra.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        initNet();
    }

    private void initNet() {
        // With no network the retry view shows and no request is sent.
        if (!NetworkBroadcast.getNetState()) {
            NoNet();
            return;
        }
        loading();
        RequestParams params = new RequestParams(URLConstants.URL_STATION_DETAIL);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("id", id);
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String result) {
                // The loading view is hidden for every successful reply, including error codes.
                // netView stays hidden, so an error code leaves neither the loading view nor the
                // retry view showing.
                loadView.setVisibility(View.GONE);
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    String msg = JSONUtils.findValue(jsonObject, "msg");
                    // Code 0 toasts msg, code 1 fills the screen, and any other code shows the
                    // unknown-error toast.
                    if (code == 0) {
                        ActivityUtils.showToast(context, msg);
                    } else if (code == 1) {
                        // The parsed map must hold a list under "advice" for the addAll below.
                        // checkedAuth accepts a null "auth".
                        Map<String, Object> map = ParseJson.PARSESTATIONDETAIL(jsonObject.getJSONObject("obj"));
                        // Every entry of the map goes into customer, including the "advice" and
                        // "auth" lists. Those lists therefore also travel in the copy handed to
                        // the edit form.
                        customer.putAll(map);
                        showValues();
                        listAdvice.clear();
                        listAdvice.addAll((List<Map<String, Object>>) map.get("advice"));
                        adapter.notifyDataSetChanged();
                        // The no-advice placeholder shows only when the reply has no review rows.
                        tv_no_advice.setVisibility(listAdvice.isEmpty() ? View.VISIBLE : View.GONE);
                        checkedAuth((List<Map<String, Object>>) map.get("auth"));
                    } else {
                        ActivityUtils.showToast(context, "未知错误～");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the exception message and then the retry view.
                ActivityUtils.showToast(context, ex.getMessage());
                NoNet();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showValues() {
        // The status is read once and drives both the label and its color.
        String status = value("tz_status");
        tv_name.setText(value("tz_name"));
        tv_status.setText("状态：" + ListStationFragment.statusName(status));
        tv_status.setTextColor(getResources().getColor(ListStationFragment.statusColor(status)));
        tv_people.setText("联系人：" + value("tz_people"));
        tv_phone.setText("联系电话：" + value("tz_phone"));
        tv_type.setText("客户类型：" + ListStationFragment.typeName(value("tz_station_type")));
        // The parts are joined with no separator, and a missing part adds "". For example,
        // province "A", city "B", district "C" and address "1号" show as 地址：ABC1号.
        tv_address.setText("地址：" + value("pname") + value("cname") + value("oname") + value("tz_address"));
        tv_people_card.setText("身份证号：" + value("tz_people_card"));
        tv_business_license.setText("营业执照号：" + value("tz_business_license"));
        tv_turnover.setText("年营业额：" + value("tz_turnover"));
        tv_credit_amount.setText("授信额度：" + value("tz_credit_amount"));
        tv_brand_supplier.setText("品牌供应商：" + value("tz_brand_supplier"));
        tv_need_money.setText("资金需求：" + value("tz_need_money"));
        tv_remark.setText("备注：" + value("tz_remark"));
        tv_add_user.setText("添加人：" + value("name"));
        tv_add_time.setText("添加时间：" + value("tz_add_time"));
        tv_opinion.setText("评审意见：" + value("tz_opinion_advice"));
    }

    private String value(String key) {
        Object v = customer.get(key);
        // A null value, or one whose string form StringUtils.isNull flags, becomes "". Any other
        // value goes through String.valueOf, so an Integer 5 becomes "5".
        return v == null || StringUtils.isNull(String.valueOf(v)) ? "" : String.valueOf(v);
    }

    /**
     * 有 tzStation/update 权限时显示编辑
     */
    private void checkedAuth(List<Map<String, Object>> listAuth) {
        // The button is hidden first, so a reload whose auth list lacks the update right hides it
        // again. An entry without a url becomes "null" and never matches.
        btn_edit.setVisibility(View.GONE);
        if (listAuth != null) {
            for (int i = 0; i < listAuth.size(); i++) {
                if ("tzStation/update".equals(String.valueOf(listAuth.get(i).get("url")))) {
                    btn_edit.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_extra:
                bundle.putString("id", id);
                ActivityUtils.gotoActivity(context, StationExtraInfoActivity.class, bundle, true);
                break;
            case R.id.btn_edit:
                bundle.putString("action", ActionConstant.ACTION_UPDATE);
                MyMap myMap = new MyMap();
                // A shallow copy of customer, wrapped in MyMap so it can travel as a Serializable
                // extra.
                myMap.setMap(new HashMap<String, Object>(customer));
                bundle.putSerializable("customer", myMap);
                ActivityUtils.gotoActivityForResult(context, AddStationActivity.class, bundle,
                        CodeConstant.REQUEST_UPDATESTATION_CODE, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the update request coming back with its update result code counts. The returned
        // customer is merged here, and the initNet below repaints from the server.
        if (requestCode == CodeConstant.REQUEST_UPDATESTATION_CODE && resultCode == CodeConstant.RESULT_UPDATESTATION_CODE) {
            if (data != null && data.getSerializableExtra("customer") != null) {
                customer.putAll(((MyMap) data.getSerializableExtra("customer")).getMap());
            }
            // 客户已修改：返回时列表刷新
            setResult(CodeConstant.RESULT_STATION_DETAIL_CODE);
            // The result code stays set even if this reload fails, so the caller still refreshes
            // its list.
            initNet();
        }
    }

    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    /**
     * Used both when there is no network and when a request fails.
     */
    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        initNet();
    }

    @Override
    public void onGiveUp() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
        // The adapter's rows and the customer store are emptied once the request is cancelled.
        listAdvice.clear();
        customer.clear();
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /**
     * 评审记录：评审人、意见（is_opinion 1 同意，其他 不同意）、说明
     */
    private static class AdviceAdapter extends MyBaseAdapter {

        AdviceAdapter(Context context, List<Map<String, Object>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is inflated only once. Every field is set on each call, so a
                // reused row never keeps another record's text.
                convertView = inflater.inflate(R.layout.item_station_advice, parent, false);
            }
            Map<String, Object> data = list.get(position);
            // A row counts as agree only when is_opinion's string form is exactly "1", which also
            // holds for a number 1. Null or any other value shows 不同意 in the refuse color.
            boolean agree = "1".equals(String.valueOf(data.get("is_opinion")));
            ((TextView) convertView.findViewById(R.id.tv_advice_name)).setText(String.valueOf(data.get("name")));
            TextView tv_advice_opinion = (TextView) convertView.findViewById(R.id.tv_advice_opinion);
            tv_advice_opinion.setText(agree ? "同意" : "不同意");
            tv_advice_opinion.setTextColor(context.getResources().getColor(agree ? R.color.station_status_agree : R.color.station_status_refuse));
            ((TextView) convertView.findViewById(R.id.tv_advice_remark)).setText(String.valueOf(data.get("remark")));
            return convertView;
        }
    }
}
