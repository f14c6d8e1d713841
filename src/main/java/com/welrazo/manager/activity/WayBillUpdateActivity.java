/*
 * Lets the user edit an existing waybill and send the changes to the server. onCreate reads the
 * WayBillModel passed in the intent under "bean". initView fills thirteen edit fields from it and
 * keeps the bill and log ids aside. A tap on the send button must pass a one-second debounce, a
 * network check and checks on the required fields before submit builds a form POST from the
 * current field text. The server reply decides whether the screen closes, and a loading dialog
 * covers the time the request is in flight.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.WayBillModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.FusionMessageType.NetworkMessageType;
import com.welrazo.manager.utils.GCMPushBroadCast;
import com.welrazo.manager.views.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WayBillUpdateActivity extends Activity implements View.OnClickListener {
    /**
     * Same object as this; kept so the anonymous network callback and onClick can reach the
     * activity to show toasts and to close it.
     */
    private Activity context;
    //防止快速点击
    private long mLastTouchTime = 0l;
    /**
     * Minimum gap in milliseconds between two accepted clicks; both buttons share it through
     * mLastTouchTime.
     */
    private static final int TOUCH_SCREEN_DELAY = 1000;
    /**
     * Created lazily by the first showLoading call and reused for every later request.
     */
    private ProgressDialog progressDialog;
    //返回
    private ImageView back;
    //发单
    private TextView button_fadan;

    /**
     * Copied from the passed-in bill in initView and never shown in an edit field; submit sends
     * them unchanged next to the edited values.
     */
    private String billId;
    private String logId;

    //运载单名称
    private EditText edit_billname;
    //发货数量
    private EditText edit_billnum;
    //包装类型
    private EditText edit_billpackage;
    //订单号
    private EditText edit_billno;
    //金额
    private EditText edit_billmoney;
    //货物毛重
    private EditText edit_billshipperweighet;
    //货物体积
    private EditText edit_billshippervolume;
    //计费重量
    private EditText edit_billbillingweight;
    //计费体积
    private EditText edit_billbillingvolume;
    //货物等级
    private EditText edit_billbillinlevel;
    //费率
    private EditText edit_billbillinrate;
    //计费金额
    private EditText edit_billbillinmoney;
    //备注
    private EditText edit_remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_waybill);
        context = this;
        // The starting intent must carry a WayBillModel under "bean"; without it
        // getSerializableExtra yields null and initView fails on its first getter.
        WayBillModel bean = (WayBillModel) getIntent().getSerializableExtra("bean");
        initView(bean);
    }

    private void initView(WayBillModel bean) {
        back = (ImageView) findViewById(R.id.back);
        button_fadan = (TextView) findViewById(R.id.button_fadan);

        edit_billname = (EditText) findViewById(R.id.edit_billname);
        edit_billnum = (EditText) findViewById(R.id.edit_billnum);
        edit_billpackage = (EditText) findViewById(R.id.edit_billpackage);
        edit_billno = (EditText) findViewById(R.id.edit_billno);
        edit_billmoney = (EditText) findViewById(R.id.edit_billmoney);
        edit_billshipperweighet = (EditText) findViewById(R.id.edit_billshipperweighet);

        edit_billshippervolume = (EditText) findViewById(R.id.edit_billshippervolume);
        edit_billbillingweight = (EditText) findViewById(R.id.edit_billbillingweight);
        edit_billbillingvolume = (EditText) findViewById(R.id.edit_billbillingvolume);
        edit_billbillinlevel = (EditText) findViewById(R.id.edit_billbillinlevel);
        edit_billbillinrate = (EditText) findViewById(R.id.edit_billbillinrate);
        edit_billbillinmoney = (EditText) findViewById(R.id.edit_billbillinmoney);
        edit_remarks = (EditText) findViewById(R.id.edit_remarks);

        // A null field shows as an empty box rather than as text.
        edit_billname.setText(bean.getTw_bill_name() == null ? "" : bean.getTw_bill_name());
        edit_billnum.setText(bean.getTw_bill_num() == null ? "" : bean.getTw_bill_num());
        edit_billpackage.setText(bean.getTw_bill_package() == null ? "" : bean.getTw_bill_package());
        edit_billno.setText(bean.getTw_bill_no() == null ? "" : bean.getTw_bill_no());
        edit_billmoney.setText(bean.getTw_bill_money() == null ? "" : bean.getTw_bill_money());
        edit_billshipperweighet.setText(bean.getTw_bill_shipperweight() == null ? "" : bean.getTw_bill_shipperweight());
        edit_billshippervolume.setText(bean.getTw_bill_shippervolume() == null ? "" : bean.getTw_bill_shippervolume());
        edit_billbillingweight.setText(bean.getTw_bill_billingweight() == null ? "" : bean.getTw_bill_billingweight());
        edit_billbillingvolume.setText(bean.getTw_bill_billingvolume() == null ? "" : bean.getTw_bill_billingvolume());
        edit_billbillinlevel.setText(bean.getTw_bill_billinlevel() == null ? "" : bean.getTw_bill_billinlevel());
        edit_billbillinrate.setText(bean.getTw_bill_billinrate() == null ? "" : bean.getTw_bill_billinrate());
        edit_billbillinmoney.setText(bean.getTw_bill_billinmoney() == null ? "" : bean.getTw_bill_billinmoney());
        edit_remarks.setText(bean.getTw_remarks() == null ? "" : bean.getTw_remarks());

        // String concatenation turns whatever the getter returns into text; a null value would
        // become the four characters "null".
        billId = bean.getTw_bill_id() + "";
        logId = bean.getTl_log_id() + "";

        back.setOnClickListener(this);
        button_fadan.setOnClickListener(this);
    }

    private void submit() {
        // The dialog goes up before the request starts and is taken down only in the callback's
        // onFinished.
        showLoading(null);
        final String billname = edit_billname.getText().toString();
        final String billnum = edit_billnum.getText().toString();
        final String billpackage = edit_billpackage.getText().toString();
        final String billno = edit_billno.getText().toString();
        final String billmoney = edit_billmoney.getText().toString();
        final String billshipperweighet = edit_billshipperweighet.getText().toString();
        final String billshippervolume = edit_billshippervolume.getText().toString();
        final String billbillingweight = edit_billbillingweight.getText().toString();
        final String billbillingvolume = edit_billbillingvolume.getText().toString();
        final String billbillinlevel = edit_billbillinlevel.getText().toString();
        final String billbillinrate = edit_billbillinrate.getText().toString();
        final String billbillinmoney = edit_billbillinmoney.getText().toString();
        final String remaks = edit_remarks.getText().toString();

        // Posts to URL_WAYBILLADD with type set to UPDATE and the stored billId and logId,
        // alongside the user id taken from UserInfo.
        RequestParams requestParams = new RequestParams(URLConstants.URL_WAYBILLADD);
        requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        // Name, count and package are always sent; onClick has already refused empty values for
        // them.
        requestParams.addBodyParameter("billname", billname);
        requestParams.addBodyParameter("billId", billId);
        requestParams.addBodyParameter("logId", logId);
        requestParams.addBodyParameter("type", "UPDATE");
        requestParams.addBodyParameter("billnum", billnum);
        requestParams.addBodyParameter("billpackage", billpackage);
        // Optional fields are added only when non-empty, so a cleared field leaves its key out of
        // the request instead of sending an empty value. For example, with billno blank and
        // billmoney "120", the body holds billmoney but no billno.
        if (!TextUtils.isEmpty(billno))
            requestParams.addBodyParameter("billno", billno);
        if (!TextUtils.isEmpty(billmoney))
            requestParams.addBodyParameter("billmoney", billmoney);
        if (!TextUtils.isEmpty(billshipperweighet))
            requestParams.addBodyParameter("billshipperweighet", billshipperweighet);
        if (!TextUtils.isEmpty(billshippervolume))
            requestParams.addBodyParameter("billshippervolume", billshippervolume);
        if (!TextUtils.isEmpty(billbillingweight))
            requestParams.addBodyParameter("billbillingweight", billbillingweight);
        if (!TextUtils.isEmpty(billbillingvolume))
            requestParams.addBodyParameter("billbillingvolume", billbillingvolume);
        if (!TextUtils.isEmpty(billbillinlevel))
            requestParams.addBodyParameter("billbillinlevel", billbillinlevel);
        if (!TextUtils.isEmpty(billbillinrate))
            requestParams.addBodyParameter("billbillinrate", billbillinrate);
        if (!TextUtils.isEmpty(billbillinmoney))
            requestParams.addBodyParameter("billbillinmoney", billbillinmoney);
        if (!TextUtils.isEmpty(remaks))
            requestParams.addBodyParameter("deliremaks", remaks);
        requestParams.addBodyParameter("key", "YOUR_API_KEY");
        requestParams.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply must be JSON with "msg" and "code". If either is missing,
                    // JSONException is logged and an error toast appears. Only code "1" closes
                    // the screen; any other code just shows msg.
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    String code = object.getString("code");
                    ActivityUtils.showToast(context, msg);
                    if (code.equals("1")) {
                        // Leaves through onBackPressed, the same path the back button takes.
                        context.onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when the reply is not JSON at all.
                    ActivityUtils.showToast(context, "未知错误～");
                }
            }

            // A network error shows a message; a cancel shows none. Either way the dialog closes
            // in onFinished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Clicks closer than TOUCH_SCREEN_DELAY to the last accepted one are dropped, and a
        // dropped click does not move the timestamp. For example, after a click accepted at 5000
        // ms, a tap at 5600 ms is ignored and one at 6000 ms goes through.
        long currentSystemTime = System.currentTimeMillis();
        if (currentSystemTime - mLastTouchTime < TOUCH_SCREEN_DELAY) {
            return;
        }
        // The timestamp is set before validation, so a tap that a check below rejects still blocks
        // clicks for the next second.
        mLastTouchTime = currentSystemTime;
        switch (view.getId()) {
            case R.id.back://返回
                context.onBackPressed();
                break;
            case R.id.button_fadan://发单
                // Checks run in order and stop at the first failure, each with its own toast:
                // network first, then name, count, package and finally logId.
                if (GCMPushBroadCast.getNetStatus(context) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
                    ActivityUtils.showToast(context, "请检查您的网络");
                    return;
                }
                final String billname = edit_billname.getText().toString();
                final String billnum = edit_billnum.getText().toString();
                final String billpackage = edit_billpackage.getText().toString();
                if (TextUtils.isEmpty(billname)) {
                    ActivityUtils.showToast(context, "请输入发货名称");
                    return;
                }
                if (TextUtils.isEmpty(billnum)) {
                    ActivityUtils.showToast(context, "请选择发货数量");
                    return;
                }
                if (TextUtils.isEmpty(billpackage)) {
                    ActivityUtils.showToast(context, "请输入包装类型");
                    return;
                }
                if (TextUtils.isEmpty(logId)) {
                    ActivityUtils.showToast(context, "货运单ID为空 请返回重试");
                    return;
                }
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view);
        System.gc();
    }


    /**
     * Creates the dialog on first use only, so the first call fixes the hint and later hints are
     * ignored. A null hint falls back to the default waiting text. Exceptions from show are
     * printed and swallowed, so a failure here does not stop submit.
     */
    public void showLoading(String strHint) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(this, strHint == null ? "请稍后..." : strHint);
        }
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first showLoading; a dismiss that throws is printed and swallowed.
     */
    public void dismissLoading() {
        try {
            if (null != progressDialog)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
