/*
 * A form that creates or updates one stall investment. onCreate reads wi_Id: a non-empty value
 * means edit mode, which sets the title and pre-fills the nine text fields from extras.
 * getStations then loads the station list into the spinner and selects the entry matching
 * wiStation. The top bar's right button validates the form, takes the selected station's id and
 * calls save. save posts every field with action ADD or UPDATE and closes the screen when the
 * server replies code 1.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MySpinnerAdapter;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.SpinnerModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Adds a stall investment (no extras, from ListWhInvestActivity's 新增) or edits one (the wi_* extras
 * of NewStorageAdapter / NewStorageAdapter2) through whInvest/addWhInvest.
 */
public class RukuInfoEditorActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private Spinner customer_name;
    private EditText wi_card, wi_goods, wi_goods_num, wi_goods_price, wi_money, wi_pay_money, wi_sell_user, wi_bank_name, wi_bank_card;
    /**
     * Filled only by getStations. Until that request succeeds it is empty, and onRightClick treats
     * that as no customer chosen.
     */
    private List<SpinnerModel.ObjBean.ListBean> list = new ArrayList<SpinnerModel.ObjBean.ListBean>();
    /**
     * Empty or null means add mode. It decides the title, the action sent and whether wiId is
     * posted.
     */
    private String wiId;
    /**
     * The station id from the extras, kept as a string for comparison with each spinner entry's
     * id.
     */
    private String wiStation;
    private ProgressDialog progressDialog;
    /**
     * Set only by save. The station request in getStations is not stored here.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_ruku_info_editor);
        progressDialog = DialogUtils.createLoadingDialog(context);
        topbar = (TopBarView) findViewById(R.id.topbar);
        customer_name = (Spinner) findViewById(R.id.customer_name);
        wi_card = (EditText) findViewById(R.id.wi_card);
        wi_goods = (EditText) findViewById(R.id.wi_goods);
        wi_goods_num = (EditText) findViewById(R.id.wi_goods_num);
        wi_goods_price = (EditText) findViewById(R.id.wi_goods_price);
        wi_money = (EditText) findViewById(R.id.wi_money);
        wi_pay_money = (EditText) findViewById(R.id.wi_pay_money);
        wi_sell_user = (EditText) findViewById(R.id.wi_sell_user);
        wi_bank_name = (EditText) findViewById(R.id.wi_bank_name);
        wi_bank_card = (EditText) findViewById(R.id.wi_bank_card);
        topbar.setOnBackClickListner(this);

        // The two extras come from the caller. A missing wi_Id gives null, which TextUtils.isEmpty
        // treats as add mode.
        wiId = getIntent().getStringExtra("wi_Id");
        wiStation = getIntent().getStringExtra("wiStation");
        if (!TextUtils.isEmpty(wiId)) {
            topbar.setMidlle_text("编辑投资");
            wi_card.setText(getIntent().getStringExtra("wi_card"));
            wi_goods.setText(getIntent().getStringExtra("wi_goods"));
            wi_goods_num.setText(getIntent().getStringExtra("wi_goods_num"));
            wi_goods_price.setText(getIntent().getStringExtra("wi_goods_price"));
            wi_money.setText(getIntent().getStringExtra("wi_money"));
            wi_pay_money.setText(getIntent().getStringExtra("wi_pay_money"));
            wi_sell_user.setText(getIntent().getStringExtra("wi_sell_user"));
            wi_bank_name.setText(getIntent().getStringExtra("wi_bank_name"));
            wi_bank_card.setText(getIntent().getStringExtra("wi_bank_card"));
        } else {
            topbar.setMidlle_text("新增投资");
        }
        // Runs in both modes. In add mode wiStation is null, no entry matches it, and the spinner
        // keeps its default first selection.
        getStations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    private void getStations() {
        RequestParams params = new RequestParams(URLConstants.URL_NEW_ORDERLIST2);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SpinnerModel bean = new Gson().fromJson(result, SpinnerModel.class);
                // A reply without obj or list returns early and leaves the spinner and list empty.
                if (bean == null || bean.getObj() == null || bean.getObj().getList() == null) return;
                list.clear();
                list.addAll(bean.getObj().getList());
                customer_name.setAdapter(new MySpinnerAdapter(list, context));
                // an edited investment keeps its station
                for (int i = 0; i < list.size(); i++) {
                    // String.valueOf lets a numeric id match the string extra; for example, id 12
                    // becomes "12" and matches wiStation "12". The loop does not stop early, so if
                    // several entries match, the last one wins.
                    if (String.valueOf(list.get(i).getId()).equals(wiStation)) {
                        customer_name.setSelection(i);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
        // Spinner returns -1 (AdapterView.INVALID_POSITION) when nothing is selected, which the
        // next check covers.
        int position = customer_name.getSelectedItemPosition();
        // The checks run in order and only the first failing one is shown. Bank name and bank card
        // are not required.
        if (list.isEmpty() || position < 0) {
            ActivityUtils.showToast(context, "请选择客户");
        } else if (StringUtils.isNull(wi_card.getText().toString())) {
            ActivityUtils.showToast(context, "请输入单号");
        } else if (StringUtils.isNull(wi_goods.getText().toString())) {
            ActivityUtils.showToast(context, "请输入商品名称");
        } else if (StringUtils.isNull(wi_goods_num.getText().toString())) {
            ActivityUtils.showToast(context, "请输入商品数量");
        } else if (StringUtils.isNull(wi_goods_price.getText().toString())) {
            ActivityUtils.showToast(context, "请输入商品单价");
        } else if (StringUtils.isNull(wi_money.getText().toString())) {
            ActivityUtils.showToast(context, "请输入投资金额");
        } else if (StringUtils.isNull(wi_pay_money.getText().toString())) {
            ActivityUtils.showToast(context, "请输入已付金额");
        } else if (StringUtils.isNull(wi_sell_user.getText().toString())) {
            ActivityUtils.showToast(context, "请输入卖方");
        } else {
            // The spinner's adapter was built from list, so the selected position indexes list
            // directly.
            save(String.valueOf(list.get(position).getId()));
        }
    }

    private void save(String stationId) {
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.URL_NEW_ADDWHINVESTORUPDATE);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        // The same endpoint handles both modes. The action tells it which, and wiId is added only
        // for an update.
        params.addBodyParameter("action", TextUtils.isEmpty(wiId) ? "ADD" : "UPDATE");
        if (!TextUtils.isEmpty(wiId)) {
            params.addBodyParameter("wiId", wiId);
        }
        // The record is saved under the logged-in user's id, the same one getStations uses to
        // fetch the stations.
        params.addBodyParameter("memberId", UserInfo.getInstance().getUserId() + "");
        params.addBodyParameter("wiStation", stationId);
        params.addBodyParameter("wiCard", wi_card.getText().toString());
        params.addBodyParameter("wiGoods", wi_goods.getText().toString());
        params.addBodyParameter("wiGoodsNum", wi_goods_num.getText().toString());
        params.addBodyParameter("wiGoodsPrice", wi_goods_price.getText().toString());
        params.addBodyParameter("wiMoney", wi_money.getText().toString());
        params.addBodyParameter("wiPayMoney", wi_pay_money.getText().toString());
        params.addBodyParameter("wiSellUser", wi_sell_user.getText().toString());
        params.addBodyParameter("wiBankName", wi_bank_name.getText().toString());
        params.addBodyParameter("wiBankCard", wi_bank_card.getText().toString());
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // The broad catch also covers a null or non-JSON reply. In that case the dialog is
                // already dismissed and the form stays open.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    if (code == 1) {
                        // Only code 1 closes the form. On any other code the server's msg is shown
                        // and the entered values are kept.
                        context.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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
}
