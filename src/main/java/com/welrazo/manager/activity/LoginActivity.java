/*
 * Shows an account-and-password sign-in form, posts the credentials with xUtils and acts on the
 * JSON reply. The submit button is enabled only while both fields hold text. On a reply whose code
 * is 1 it marks the shared UserInfo singleton as logged in, copies userId, stationId and groupId
 * into it, registers a JPush alias and tag from those values, then opens MainActivity and finishes
 * itself. A progress dialog created in onCreate is shown for the request and dismissed by each
 * callback, and onDestroy cancels a request still running.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends Activity {

    /**
     * Tag for each Log.e call below, set to the simple class name "LoginActivity".
     */
    private static String TAG = LoginActivity.class.getSimpleName();
    /**
     * Held so the anonymous listeners and callbacks can hand the activity to toasts and navigation
     * without qualifying this.
     */
    private Activity context;
    private EditText et_name;
    private EditText et_pass;
    private Button btn_submit;
    private TextView button_register;
    private LinearLayout ll_container;
    private ImageView iv_head;
    /**
     * Handle of the latest login POST; each login() call that passes validation replaces it, and
     * onDestroy cancels it.
     */
    private Callback.Cancelable cancelable;
    ProgressDialog progressDialog;
    /**
     * Counter only appended to log text: views() raises it to 1, init() logs 2, onCreate logs 3,
     * and the first login attempt that passes validation logs 4.
     */
    private int logStep = 0;
    // push alias and tag: a failed registration is tried again, three tries in all
    private int aliasTries = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_login);
        // Views must be looked up before init(), which dereferences et_name and et_pass as
        // assigned by views().
        views();
        progressDialog = DialogUtils.createLoadingDialog(context,"登陆中");
        init();
        Log.e(TAG,"--LoginActivity--onCreate--窗前明月光"+(++logStep));
    }

    private void views() {


        et_name=(EditText)findViewById(R.id.et_name);
        et_pass = (EditText)findViewById(R.id.et_pass);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        button_register=(TextView)findViewById(R.id.button_register);
        ll_container=(LinearLayout)findViewById(R.id.ll_container);
        iv_head=(ImageView)findViewById(R.id.iv_head);

        // This link only finishes the screen, returning the user to the activity that launched it.
        // When it was opened from LoginActivity2's switch button, that screen is still beneath it.
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logStep++;
    }

    private void init(){
        // Each field gets its own watcher instance, but each one re-checks both fields, so editing
        // either keeps the button state current.
        et_name.addTextChangedListener(getTextWatcher());
        et_pass.addTextChangedListener(getTextWatcher());
        Log.e(TAG,"--LoginActivity--views--疑是地上霜"+(++logStep));
    }

    public TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke in either field. With text in both, the button gets the
                // enabled drawable and a new click listener that replaces the previous one; if
                // either is empty the listener is removed and taps do nothing. The click listener
                // is attached only here, so this code gives the button no action until the user
                // types.
                if(!TextUtils.isEmpty(et_name.getText().toString())
                        && !TextUtils.isEmpty(et_pass.getText().toString())){
                    btn_submit.setBackgroundResource(R.drawable.btn_submit_checked_shape);
                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            login();
                        }
                    });
                }else{
                    btn_submit.setBackgroundResource(R.drawable.btn_submit_unchecked_shape);
                    btn_submit.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Checks both fields again at click time, then posts account, pass, key and code as body
     * parameters to URL_LOGIN; the reply is handled asynchronously in the callback.
     */
    private void login() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "用户名不能为空");
        } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
            ActivityUtils.showToast(context, "密码不能为空");
        } else {
            Log.e(TAG,"--LoginActivity--login--举头望明月"+(++logStep));
            RequestParams params = new RequestParams(URLConstants.URL_LOGIN);
            params.addBodyParameter("account",et_name.getText().toString());
            params.addBodyParameter("pass",et_pass.getText().toString());
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
            progressDialog.show();
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    // An empty body only produces a toast, and the user stays on this screen.
                    if (TextUtils.isEmpty(result)) {
                        ActivityUtils.showToast(context, "返回数据为空");
                    } else {
                        try {
                            // The body is trimmed first, so surrounding whitespace such as a
                            // trailing newline does not stop parsing.
                            JSONObject jsonObject = new JSONObject(result.trim());
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg") ;
                            // The server's msg is shown whatever the code, so failure reasons
                            // reach the user as well as success text.
                            ActivityUtils.showToast(context, msg);
                            // Only code 1 counts as success; any other value leaves the user here
                            // after the toast.
                            if (1 == code) {
                                UserInfo.getInstance().login();
                                // If obj is missing or not an object, getJSONObject throws, the
                                // catch prints the trace, and no navigation happens.
                                JSONObject jObj = jsonObject.getJSONObject("obj");
                                UserInfo.getInstance().setUserId(JSONUtils.findValueOfLong(jObj,"userId"));
                                UserInfo.getInstance().setStationId(JSONUtils.findValue(jObj,"stationId"));
                                UserInfo.getInstance().setGroupId(JSONUtils.findValue(jObj,"groupId"));
                                // Must follow the setters, because setAliasAndTag reads userId and
                                // groupId back from UserInfo.
                                setAliasAndTag();
                                ActivityUtils.gotoActivity(context, MainActivity.class, true);
                                context.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.dismiss();
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after the outcome callback, so dismissing here
                    // covers every path; dismissing a dialog that is not showing has no effect.
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void setAliasAndTag(){
        // The group id becomes the only tag and the user id, concatenated to a string, becomes the
        // alias, so userId 42 gives alias "42". filterValidTags removes tags JPush would reject.
        Set<String> tagSet = new HashSet<String>();
        tagSet.add(UserInfo.getInstance().getGroupId());
        JPushInterface.setAliasAndTags(getApplicationContext(),
                ""+UserInfo.getInstance().getUserId(), JPushInterface.filterValidTags(tagSet), new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        // Trace: the first call fails, so aliasTries becomes 1 and it retries; a
                        // second failure makes 2 and retries; a third makes 3, which is not below
                        // 3, so it stops. The counter is never reset.
                        if(responseCode == 0){
                            ActivityUtils.showToast(context, "注册别名和标签成功");
                        }else if(++aliasTries < 3){
                            setAliasAndTag();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a login still in flight so its callbacks do not run against a destroyed screen.
        if(cancelable!=null && !cancelable.isCancelled()){
            cancelable.cancel();
        }
        // Removing the child views, dropping the container reference and swapping in an empty
        // layout detach the view tree; System.gc only asks the VM to collect.
        ll_container.removeAllViews();
        ll_container=null;
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
