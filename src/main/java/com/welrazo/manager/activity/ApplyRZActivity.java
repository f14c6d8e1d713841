/*
 * Collects applicant name, phone, amount and an optional remark and posts them with the logged-in
 * user's id. On a code-1 reply it copies tz_id and tz_status from the reply's obj into the
 * UserInfo singleton, posts an EVENTTYPE2 AppEventModel on the default EventBus and closes. Any
 * other code leaves the screen open after the server's message toast. The stored values are
 * written before the event is posted, so subscribers that read UserInfo on delivery see them.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.bean.AppEventModel;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;

import de.greenrobot.event.EventBus;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申贷：认证通过后填写申请人、联系电话、申请金额、用途 → member/applytzPerson；
 * 成功后记下 tz_id、tz_status，并通知主页显示申贷进度
 */
public class ApplyRZActivity extends SwipeBackActivity {

    private Activity activity;
    private ImageView back;
    private EditText edit_name, edit_phone, edit_money, edit_remark;
    private TextView button_apply;
    private ProgressDialog progressDialog;
    /**
     * Only the application request is held, so onDestroy can cancel it if the screen closes while
     * it is pending.
     */
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityUtils.setSystemBarStatusColor(activity);
        setContentView(R.layout.activity_apply_rz);
        back = (ImageView) findViewById(R.id.back);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        button_apply = (TextView) findViewById(R.id.button_apply);
        progressDialog = DialogUtils.createLoadingDialog(activity);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                activity.onBackPressed();
            }
        });
        button_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming means input made only of spaces counts as empty and fails the checks below.
        String name = edit_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        String money = edit_money.getText().toString().trim();
        String userId = UserInfo.getInstance().getUserId() + "";
        // Checks run in order and the first failure toasts and stops; the remark is never
        // required.
        if (TextUtils.isEmpty(name)) {
            ActivityUtils.showToast(activity, "请输入申请人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ActivityUtils.showToast(activity, "请输入联系电话");
        } else if (TextUtils.isEmpty(money)) {
            ActivityUtils.showToast(activity, "请输入申请金额");
        } else if (TextUtils.isEmpty(userId)) {
            ActivityUtils.showToast(activity, "参数有误,请重新登录");
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams(URLConstants.URL_APPLYTZPERSON);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("tz_name", name);
            params.addBodyParameter("tz_phone", phone);
            params.addBodyParameter("tz_need_money", money);
            // The remark is sent trimmed and may be empty.
            params.addBodyParameter("tz_remark", edit_remark.getText().toString().trim());
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    progressDialog.dismiss();
                    try {
                        if (StringUtils.isNull(s)) {
                            ActivityUtils.showToast(activity, "服务器没有数据返回");
                        } else {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // The server's message is shown for every code, including success,
                            // before the screen closes.
                            ActivityUtils.showToast(activity, msg);
                            if (code == 1) {
                                // A reply without obj throws here and is caught below, so the
                                // screen stays open and nothing is stored.
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                UserInfo.getInstance().setTz_id(JSONUtils.findValue(obj, "tz_id"));
                                UserInfo.getInstance().setTz_status(JSONUtils.findValue(obj, "tz_status"));
                                AppEventModel data = new AppEventModel();
                                // This event type sets the post apart from EVENTTYPE, which
                                // CompanyRZActivity posts after certification.
                                data.setType(AppEventModel.EVENTTYPE2);
                                EventBus.getDefault().post(data);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.dismiss();
                    // Any transport failure gets the same network toast; the form stays filled so
                    // the user can send again.
                    ActivityUtils.showToast(activity, "网络连接失败，请稍后重试");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // Also dismissed here so the dialog closes on paths that skip the other
                    // dismissals, such as cancellation.
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
