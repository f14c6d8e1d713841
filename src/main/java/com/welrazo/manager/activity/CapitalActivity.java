package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.KuCunMoneyManagerAdapter;
import com.welrazo.manager.callback.OnTopTabListener;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.MoneyManageModel;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.views.TabView;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 客户资金查询 (tile). Tab 客户资金: the customer accounts with their amounts (whInvest/whAccountList,
 * MoneyManageModel); a row opens KucunMoneyMangerInfo. Tab 投资记录: the investments (invest/list,
 * ParseJson.PARSECAPITALLIST); 新增投资 opens AddCapitalActivity, whose result 16 reloads them.
 */
public class CapitalActivity extends Activity implements TopBarView.TopClickListner, OnTopTabListener {

    private Activity context;
    private TopBarView topbar;
    private TabView tabView;
    private ListView listView;
    private int tab = 0;
    private List<MoneyManageModel.ObjBean.ListBean> listAccount = new ArrayList<MoneyManageModel.ObjBean.ListBean>();
    private List<Map<String, Object>> listCapital = new ArrayList<Map<String, Object>>();
    private KuCunMoneyManagerAdapter accountAdapter;
    private SimpleAdapter capitalAdapter;
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_capital);
        topbar = (TopBarView) findViewById(R.id.topbar);
        tabView = (TabView) findViewById(R.id.tabView);
        listView = (ListView) findViewById(R.id.listView);
        topbar.setOnBackClickListner(this);
        tabView.setOnTopIndicatorListener(this);
        accountAdapter = new KuCunMoneyManagerAdapter(listAccount, context);
        capitalAdapter = new SimpleAdapter(context, listCapital, R.layout.item_capital,
                new String[]{"tu_name", "tu_phone", "ti_money", "ti_start_date", "ti_end_date", "ti_year_rate", "ti_cycle"},
                new int[]{R.id.tu_name, R.id.tu_phone, R.id.ti_money, R.id.ti_start_date, R.id.ti_end_date, R.id.ti_year_rate, R.id.ti_cycle});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tab == 0) {
                    openAccount(listAccount.get(position));
                }
            }
        });
        onTabSelected(0);
    }

    @Override
    public void onTabSelected(int index) {
        tab = index;
        if (index == 0) {
            listView.setAdapter(accountAdapter);
            initAccounts();
        } else {
            listView.setAdapter(capitalAdapter);
            initCapital();
        }
    }

    private void openAccount(MoneyManageModel.ObjBean.ListBean bean) {
        Intent intent = new Intent(context, KucunMoneyMangerInfo.class);
        intent.putExtra("stationName", bean.getStationName());
        intent.putExtra("wa_bank_name", bean.getWa_bank_name());
        intent.putExtra("wa_bank_card", bean.getWa_bank_card());
        intent.putExtra("wa_edu", bean.getWa_edu());
        intent.putExtra("wa_money", bean.getWa_money());
        intent.putExtra("totalBalance", bean.getTotalBalance());
        intent.putExtra("wa_qixian", bean.getWa_qixian());
        intent.putExtra("wa_feilv", bean.getWa_feilv());
        intent.putExtra("wa_lilv", bean.getWa_lilv());
        intent.putExtra("wa_bank_balance", bean.getWa_bank_balance());
        intent.putExtra("wa_add_date", bean.getWa_add_date());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConstant.REQUEST_CAPITAL_ADD_CODE && resultCode == CodeConstant.RESULT_CAPITAL_ADD_CODE) {
            tabView.setTabsDisplay(context, 1);
            onTabSelected(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    private void initAccounts() {
        RequestParams params = new RequestParams(URLConstants.URL_OLD_CAPITAL);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        if (cancelable != null) cancelable.cancel();
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MoneyManageModel bean = new Gson().fromJson(result, MoneyManageModel.class);
                if (bean == null) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                } else if (bean.getCode() == 1 && bean.getObj() != null) {
                    listAccount.clear();
                    if (bean.getObj().getList() != null) listAccount.addAll(bean.getObj().getList());
                    accountAdapter.notifyDataSetChanged();
                } else {
                    ActivityUtils.showToast(context, bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initCapital() {
        RequestParams params = new RequestParams(URLConstants.URL_CAPITAL_LIST);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        if (cancelable != null) cancelable.cancel();
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    if (code == 1) {
                        Map<String, Object> map = ParseJson.PARSECAPITALLIST(jsonObject.getJSONObject("obj"));
                        listCapital.clear();
                        listCapital.addAll((List<Map<String, Object>>) map.get("list"));
                        capitalAdapter.notifyDataSetChanged();
                    } else {
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
        startActivityForResult(new Intent(context, AddCapitalActivity.class), CodeConstant.REQUEST_CAPITAL_ADD_CODE);
    }
}
