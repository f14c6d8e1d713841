/*
 * Shows one list view that switches between two tabs, each with its own backing list and adapter.
 * Tab 0 holds account rows parsed into MoneyManageModel beans; tab 1 holds investment maps shown
 * through a SimpleAdapter. Selecting a tab records it in tab, sets that tab's adapter and starts
 * its load after cancelRequest. Only tab-0 rows react to taps, opening the account detail screen
 * with the row's fields as extras. onRightClick opens the add screen for a result, and a matching
 * result switches to tab 1 and reloads it.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.KuCunMoneyManagerAdapter;
import com.welrazo.manager.callback.OnTopTabListener;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.model.MoneyManageModel;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.views.TabView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户资金查询 (tile). Tab 客户资金: the customer accounts with their amounts (whInvest/whAccountList,
 * MoneyManageModel); a row opens KucunMoneyMangerInfo. Tab 投资记录: the investments (invest/list,
 * ParseJson.PARSECAPITALLIST); 新增投资 opens AddCapitalActivity, whose result 16 reloads them.
 */
public class CapitalActivity extends StallListActivity implements OnTopTabListener {

    private TabView tabView;
    /**
     * Read by the row click listener, so rows of the investment tab do nothing when tapped.
     */
    private int tab = 0;
    private List<MoneyManageModel.ObjBean.ListBean> listAccount = new ArrayList<MoneyManageModel.ObjBean.ListBean>();
    private List<Map<String, Object>> listCapital = new ArrayList<Map<String, Object>>();
    private KuCunMoneyManagerAdapter accountAdapter;
    private SimpleAdapter capitalAdapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_capital;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabView = (TabView) findViewById(R.id.tabView);
        tabView.setOnTopIndicatorListener(this);
        accountAdapter = new KuCunMoneyManagerAdapter(listAccount, context);
        // The key and view-id arrays pair by position; for example, the third key "ti_money" fills
        // R.id.ti_money. Both arrays must keep the same length and order.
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
        // Loads the accounts tab on start.
        onTabSelected(0);
    }

    @Override
    public void onTabSelected(int index) {
        tab = index;
        if (index == 0) {
            // The adapter is set before the load so the later notifyDataSetChanged reaches the
            // adapter the list view is showing.
            listView.setAdapter(accountAdapter);
            initAccounts();
        } else {
            listView.setAdapter(capitalAdapter);
            initCapital();
        }
    }

    private void openAccount(MoneyManageModel.ObjBean.ListBean bean) {
        // Each field travels as its own extra, keyed by the bean's field name, for the detail
        // screen to read back.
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
        // Both the request code and the add screen's success code must match, so leaving that
        // screen without success reloads nothing.
        if (requestCode == CodeConstant.REQUEST_CAPITAL_ADD_CODE && resultCode == CodeConstant.RESULT_CAPITAL_ADD_CODE) {
            // Moves the tab strip to the second tab, then loads it through the same path a tab tap
            // takes.
            tabView.setTabsDisplay(context, 1);
            onTabSelected(1);
        }
    }

    private void initAccounts() {
        cancelRequest();
        post(listParams(URLConstants.URL_OLD_CAPITAL, false, false), new ModelReply<MoneyManageModel>(MoneyManageModel.class) {
            @Override
            protected void onReply(MoneyManageModel bean) {
                // The account list changes only when accepted(...) returns true; otherwise the
                // list and adapter keep their old rows.
                if (accepted(bean.getCode(), bean.getObj(), bean.getMsg())) {
                    replace(listAccount, bean.getObj().getList());
                    accountAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initCapital() {
        cancelRequest();
        post(listParams(URLConstants.URL_CAPITAL_LIST, true, false), new JsonReply(false) {
            @Override
            @SuppressWarnings("unchecked")
            protected void onList(JSONObject jsonObject) throws JSONException {
                Map<String, Object> map = ParseJson.PARSECAPITALLIST(jsonObject.getJSONObject("obj"));
                // Cleared and refilled in place because the SimpleAdapter was built over this list
                // object; assigning a new list would leave the adapter showing the old rows.
                listCapital.clear();
                listCapital.addAll((List<Map<String, Object>>) map.get("list"));
                capitalAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRightClick() {
        // The request code lets onActivityResult pick out this screen's result.
        startActivityForResult(new Intent(context, AddCapitalActivity.class), CodeConstant.REQUEST_CAPITAL_ADD_CODE);
    }
}
