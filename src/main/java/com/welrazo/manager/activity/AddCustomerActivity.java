/*
 * Shows a four-field form for a stall supplier and posts it to URL_NEW_ADDORUPDATESTATION when the
 * top bar's right button is pressed. The form is pre-filled from the Serializable customer extra
 * when the action is UPDATE. onCreate settles the action as either UPDATE (with a non-null
 * customer) or ADD. onRightClick validates the fields, and save() sends the request, keeping its
 * Cancelable so onDestroy can stop it. The screen closes only when the server answers with code 1;
 * any other parsed reply just shows its msg.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.welrazo.manager.R;
import com.welrazo.manager.bean.Customer;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Adds a stall supplier (extra action "ADD") or edits one (action "UPDATE", extra customer) through
 * whInvest/addWhStation.
 */
public class AddCustomerActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private EditText tz_name, tz_people, tz_phone, tz_address;
    /**
     * After onCreate this holds only "UPDATE" or "ADD". A missing or unknown extra, or UPDATE
     * without a customer, is rewritten to ADD.
     */
    private String action;
    /**
     * Non-null whenever action is UPDATE, which save() relies on when it reads the tz id.
     */
    private Customer customer;
    private ProgressDialog progressDialog;
    /**
     * Handle of the latest post, so onDestroy can stop it if it is still running.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_customer);
        progressDialog = DialogUtils.createLoadingDialog(context);
        topbar = (TopBarView) findViewById(R.id.topbar);
        tz_name = (EditText) findViewById(R.id.tz_name);
        tz_people = (EditText) findViewById(R.id.tz_people);
        tz_phone = (EditText) findViewById(R.id.tz_phone);
        tz_address = (EditText) findViewById(R.id.tz_address);
        topbar.setOnBackClickListner(this);

        action = getIntent().getStringExtra("action");
        customer = (Customer) getIntent().getSerializableExtra("customer");
        // Both conditions are needed for edit mode, so save() can read customer without its own
        // null check.
        if ("UPDATE".equals(action) && customer != null) {
            topbar.setMidlle_text("编辑档口供应商");
            tz_name.setText(customer.getTz_name());
            tz_people.setText(customer.getTz_people());
            tz_phone.setText(customer.getTz_phone());
            tz_address.setText(customer.getTz_address());
        } else {
            action = "ADD";
            topbar.setMidlle_text("新增档口供应商");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending post when the screen goes away, so its callbacks do not act on a
        // destroyed activity.
        if (cancelable != null) cancelable.cancel();
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
        // Fields are checked in screen order and the chain stops at the first blank one, so only
        // one toast appears per press. StringUtils.isNull decides what counts as blank.
        if (StringUtils.isNull(tz_name.getText().toString())) {
            ActivityUtils.showToast(context, "档口名称不能为空");
        } else if (StringUtils.isNull(tz_people.getText().toString())) {
            ActivityUtils.showToast(context, "联系人不能为空");
        } else if (StringUtils.isNull(tz_phone.getText().toString())) {
            ActivityUtils.showToast(context, "联系电话不能为空");
        } else if (StringUtils.isNull(tz_address.getText().toString())) {
            ActivityUtils.showToast(context, "详细地址不能为空");
        } else {
            save();
        }
    }

    private void save() {
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.URL_NEW_ADDORUPDATESTATION);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("action", action);
        // tzId is sent only for UPDATE; an ADD request carries no id field.
        if ("UPDATE".equals(action)) {
            params.addBodyParameter("tzId", customer.getTz_id());
        }
        params.addBodyParameter("tzName", tz_name.getText().toString());
        params.addBodyParameter("tzPeople", tz_people.getText().toString());
        params.addBodyParameter("tzPhone", tz_phone.getText().toString());
        params.addBodyParameter("tzAddress", tz_address.getText().toString());
        // Appending "" turns the user id into the string form the body parameter needs.
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    // The server's msg is shown for every parsed reply, whether or not it
                    // succeeded.
                    ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    // Only code 1 counts as saved; the screen then closes without setting a
                    // result.
                    if (code == 1) {
                        context.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                // Transport errors always show the same fixed network message, not the exception
                // text.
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
