/*
 * Presents one sign-in form that picks between two server logins by the shape of the account text.
 * Text matching an 11-digit mobile pattern goes to login(), which posts mobile and password to
 * URL_LOGIN2, fills personal fields of the UserInfo singleton and opens MainActivity2. Any other
 * text goes to loginManger(), which posts account and pass to URL_LOGIN, stores station and group
 * ids and opens MainActivity. Both paths share the progress dialog, the cancelable request handle,
 * the JPush alias-and-tag registration with its retry counter, and the cleanup in onDestroy.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity2 extends Activity {

    private static String TAG = LoginActivity2.class.getSimpleName();
    /**
     * Held so the anonymous listeners and callbacks can hand the activity to toasts and
     * navigation.
     */
    private Activity context;
    private EditText et_name;
    private EditText et_pass;
    private Button btn_submit;
    /**
     * button_register opens RegisterActivity and button_switch opens LoginActivity; neither
     * finishes this screen, so going back returns here.
     */
    private TextView button_register,button_switch;
    private LinearLayout ll_container;
    private ImageView iv_head;
    /**
     * Handle of the request from whichever login path ran last; login() and loginManger() both
     * overwrite it, and onDestroy cancels it.
     */
    private Callback.Cancelable cancelable;
    ProgressDialog progressDialog;
    // push alias and tag: a failed registration is tried again, three tries in all
    private int aliasTries = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_login2);
        // Views are looked up first because init() attaches watchers to et_name and et_pass.
        views();
        progressDialog = DialogUtils.createLoadingDialog(context,"登陆中");
        init();
    }

    private void views() {


        et_name=(EditText)findViewById(R.id.et_name);
        et_pass = (EditText)findViewById(R.id.et_pass);
        button_register=(TextView)findViewById(R.id.button_register);
        button_switch=(TextView)findViewById(R.id.button_switch);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        ll_container=(LinearLayout)findViewById(R.id.ll_container);
        iv_head=(ImageView)findViewById(R.id.iv_head);

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });
        button_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity is started on top without finishing this one, and that screen's
                // own link only calls finish(), which brings the user back here.
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    private void init(){
        et_name.addTextChangedListener(getTextWatcher());
        et_pass.addTextChangedListener(getTextWatcher());
    }

    public TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke in either field. Text in both attaches a new click
                // listener and the enabled drawable; an empty field removes the listener so taps
                // do nothing. The listener is attached only here.
                if(!TextUtils.isEmpty(et_name.getText().toString())
                        && !TextUtils.isEmpty(et_pass.getText().toString())){
                    btn_submit.setBackgroundResource(R.drawable.btn_submit_checked_shape);
                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Routing rule: after the empty checks, text accepted by isMobileNO
                            // goes to the mobile login, and everything else, usernames and numbers
                            // of the wrong length alike, goes to the manager login. "13812345678"
                            // takes login(), while the ten-digit "1381234567" takes loginManger().
                            String name=et_name.getText().toString();
                            if (TextUtils.isEmpty(name)) {
                                ActivityUtils.showToast(context, "帐号不能为空");
                            } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
                                ActivityUtils.showToast(context, "密码不能为空");
                            } else if(isMobileNO(name)){
                                login();
                            }else{
                                loginManger();
                            }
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
     * 验证手机格式
     */
    public  boolean isMobileNO(String mobiles) {
        // The pattern is anchored, so the whole string must match. It needs a 1, then either 3, 4
        // or 6 to 9 followed by any digit, or 15 followed by any digit but 4, then exactly eight
        // digits: eleven in all. "15012345678" matches; "15412345678" and "12012345678" do not.
        // The pattern is compiled again on each call.
        String telRegex = "^((1[346-9][0-9])|(15[^4,\\D]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Mobile-number path. It repeats the empty checks, then posts mobile, password, key and code
     * to URL_LOGIN2.
     */
    private void login() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "手机号不能为空");
        } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
            ActivityUtils.showToast(context, "密码不能为空");
        } else {
            RequestParams params = new RequestParams(URLConstants.URL_LOGIN2);
            params.addBodyParameter("mobile",et_name.getText().toString());
            params.addBodyParameter("password",et_pass.getText().toString());
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
            progressDialog.show();
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    if (TextUtils.isEmpty(result)) {
                        ActivityUtils.showToast(context, "返回数据为空");
                    } else {
                        try {
                            // Trimming first lets a reply with surrounding whitespace still parse.
                            JSONObject jsonObject = new JSONObject(result.trim());
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg") ;
                            // msg is shown for any code, failure as well as success.
                            ActivityUtils.showToast(context, msg);
                            // Only code 1 counts as success; other codes leave the user here after
                            // the toast.
                            if (1 == code) {
                                // Marks the session with login2() rather than login() and stores
                                // the personal fields from obj; this path writes no stationId or
                                // groupId. A missing obj makes getJSONObject throw into the catch,
                                // with no navigation.
                                UserInfo.getInstance().login2();
                                JSONObject jObj = jsonObject.getJSONObject("obj");
                                UserInfo.getInstance().setUserId(JSONUtils.findValueOfLong(jObj, "userId"));
                                UserInfo.getInstance().setTm_login_user(JSONUtils.findValue(jObj, "tm_login_user"));
                                UserInfo.getInstance().setTm_nickname(JSONUtils.findValue(jObj, "tm_nickname"));
                                UserInfo.getInstance().setTz_id(JSONUtils.findValue(jObj, "tz_id"));
                                UserInfo.getInstance().setTz_status(JSONUtils.findValue(jObj, "tz_status"));
                                UserInfo.getInstance().setTm_renzheng_remark(JSONUtils.findValue(jObj, "tm_renzheng_remark"));
                                UserInfo.getInstance().setTm_renzheng_status(JSONUtils.findValue(jObj, "tm_renzheng_status"));
                                // The alias uses the userId just stored; the tag uses whatever
                                // group id UserInfo already holds, since this path sets none.
                                setAliasAndTag();
                                // Unlike the username path, this path opens MainActivity2.
                                ActivityUtils.gotoActivity(context, MainActivity2.class, true);
                                context.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // This path shows no toast on error; it only closes the dialog.
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after the outcome callback, so the dialog is closed
                    // whichever path ran.
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void setAliasAndTag(){
        // The group id becomes the only tag; the user id, concatenated to a string, becomes the
        // alias, so userId 42 gives "42".
        Set<String> tagSet = new HashSet<String>();
        tagSet.add(UserInfo.getInstance().getGroupId());
        JPushInterface.setAliasAndTags(getApplicationContext(),
                ""+UserInfo.getInstance().getUserId(), JPushInterface.filterValidTags(tagSet), new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        // Retries only on a nonzero response code: failures raise aliasTries to 1
                        // and 2 with a retry each, then 3 stops, three calls in all. The counter
                        // is shared by both login paths and never reset, and this version shows no
                        // toast on success.
                        if(responseCode != 0 && ++aliasTries < 3){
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
        // Detaches the view tree and swaps in an empty layout; System.gc only asks the VM to
        // collect.
        ll_container.removeAllViews();
        ll_container=null;
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /**
     * Username path, taken for any account text that is not a mobile number. It posts account,
     * pass, key and code to URL_LOGIN and handles the reply as LoginActivity.login() does, ending
     * in MainActivity.
     */
    private void loginManger() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "用户名不能为空");
        } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
            ActivityUtils.showToast(context, "密码不能为空");
        } else {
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
                    if (TextUtils.isEmpty(result)) {
                        ActivityUtils.showToast(context, "返回数据为空");
                    } else {
                        try {
                            // Trimming first lets a reply with surrounding whitespace still parse.
                            JSONObject jsonObject = new JSONObject(result.trim());
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg") ;
                            ActivityUtils.showToast(context, msg);
                            // Only code 1 counts as success; after the toast, other codes leave
                            // the user on this screen.
                            if (1 == code) {
                                UserInfo.getInstance().login();
                                // If obj is missing or not an object, getJSONObject throws, the
                                // catch prints the trace, and no navigation happens.
                                JSONObject jObj = jsonObject.getJSONObject("obj");
                                UserInfo.getInstance().setUserId(JSONUtils.findValueOfLong(jObj,"userId"));
                                UserInfo.getInstance().setStationId(JSONUtils.findValue(jObj, "stationId"));
                                UserInfo.getInstance().setGroupId(JSONUtils.findValue(jObj, "groupId"));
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
                    // The exception's message becomes the toast text.
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    progressDialog.dismiss();
                }

                @Override
                public void onFinished() {
                    // Runs after the outcome callback, so this dismissal covers every path;
                    // dismissing a hidden dialog has no effect.
                    progressDialog.dismiss();
                }
            });
        }
    }
}
