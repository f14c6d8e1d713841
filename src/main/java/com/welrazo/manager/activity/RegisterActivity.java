/*
 * Registers a customer account from three inputs: a phone number, an SMS verification code and a
 * password. onCreate wires the back arrow, the get-code link and the submit button. The get-code
 * link posts the phone number to URL_GETCODE and, on a code 1 reply, locks itself behind a
 * 60-second countdown. Submit checks all three fields, posts them to URL_REGISTER and closes the
 * screen on a code 1 reply. Both requests store their handle in the one cancelable field, and
 * onDestroy cancels it along with any running countdown.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 客户注册：手机号、验证码（member/getCheckCode）、密码 → member/registerUser，成功后回到登录
 */
public class RegisterActivity extends SwipeBackActivity {

    // -------LAYOUT-------
    private ImageView back;
    private EditText et_mobile;     // 手机号
    private EditText et_code;       // 验证码
    private EditText et_pass;       // 密码
    private TextView tv_getcode;    // 获取验证码
    private Button btn_submit;      // 注册

    // -------UTIL-------
    private Activity context;
    /**
     * Shown only around the register request; getCode gives feedback through the link's enabled
     * state instead.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the most recent request, because getCode and register both assign it, so
     * onDestroy cancels whichever started last.
     */
    private Callback.Cancelable cancelable;
    /**
     * Stays null until the first successful code reply, and each later success creates a new
     * timer.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_register);
        back = (ImageView) findViewById(R.id.back);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pass = (EditText) findViewById(R.id.et_pass);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        progressDialog = DialogUtils.createLoadingDialog(context);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed first, so input made only of spaces counts as empty; no
                // format check is made before the request.
                if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    ActivityUtils.showToast(context, "手机号不能为空");
                } else {
                    getCode();
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    ActivityUtils.showToast(context, "手机号不能为空");
                } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    ActivityUtils.showToast(context, "验证码不能为空");
                } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
                    ActivityUtils.showToast(context, "密码不能为空");
                } else {
                    register();
                }
            }
        });
    }

    /**
     * 获取验证码，60秒内不能再次获取
     */
    private void getCode() {
        RequestParams params = new RequestParams(URLConstants.URL_GETCODE);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("mobile", et_mobile.getText().toString().trim());
        // Disabled before posting so repeated taps cannot start parallel code requests. Every
        // failure path below turns it back on, but on success only the countdown's onFinish does.
        tv_getcode.setEnabled(false);
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "返回数据为空");
                    // An empty reply re-enables the link straight away so the user can ask again.
                    tv_getcode.setEnabled(true);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    // The server's msg is shown whatever the code, so the user also sees the
                    // reason for a refusal.
                    ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    if (code == 1) {
                        // Counts 60000 ms in 1000 ms ticks, and integer division sets the label.
                        // For example, 59400 ms left shows "59秒后重新获取".
                        timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tv_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // Restores the original label and is the only place that unlocks
                                // the link after a successful send.
                                tv_getcode.setText("获取验证码");
                                tv_getcode.setEnabled(true);
                            }
                        }.start();
                    } else {
                        tv_getcode.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_getcode.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure unlocks the link at once, with no countdown.
                tv_getcode.setEnabled(true);
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void register() {
        // Dismissed in both onSuccess and onError.
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.URL_REGISTER);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("mobile", et_mobile.getText().toString().trim());
        params.addBodyParameter("checkCode", et_code.getText().toString().trim());
        // Sent untrimmed, matching the emptiness check in the submit listener.
        params.addBodyParameter("password", et_pass.getText().toString());
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "返回数据为空");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.trim());
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    if (code == 1) {
                        // Only code 1 closes the screen. Any other code leaves the form filled so
                        // the user can correct it after reading the toast.
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and the request are cancelled so that their callbacks do not keep updating
        // tv_getcode or the dialog after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (cancelable != null) {
            cancelable.cancel();
        }
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
