/*
 * Lets the signed-in user set a new password. onCreate builds the layout, turns on left-edge
 * swipe-back and creates one loading dialog, then views and init wire the back icon and the submit
 * button. The submit handler checks the network state, that both fields are filled and that they
 * match, and only then calls submit, which posts the new password with the current user id. A
 * response code of 1 sets result 4 and closes the screen. The request handle kept by submit lets
 * onDestroy cancel it.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrazo.manager.R;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdatePassActivity extends SwipeBackActivity {

    // -------LAYOUT-------
    private ImageView back;         // 标题栏返回
    private EditText et_pass_1;     // 新密码
    private EditText et_pass_2;     // 确认密码
    private Button btn_submit;      // 提交密码

    // -------UTIL-------
    private Activity context;
    private ProgressDialog progressDialog;
    /**
     * Set only when submit sends a request; stays null if the user never submits, which is why
     * onDestroy checks it before cancelling.
     */
    private Callback.Cancelable cancelable;
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_update_pass);
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Created once and reused for every submit; the success and error callbacks both dismiss
        // it, so a second tap after a failure can show it again.
        progressDialog = DialogUtils.createLoadingDialog(context);
        init();
    }

    /**
     * 初始化布局
     */
    private void views(){
        et_pass_1 = (EditText) findViewById(R.id.et_pass_1);                    // 新密码
        et_pass_2 = (EditText) findViewById(R.id.et_pass_2);                    // 确认密码
        btn_submit = (Button) findViewById(R.id.btn_submit);                    // 提交密码
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
    }

    /**
     * 初始化
     */
    private void init(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (network, new password, confirmation, match) and the
                // first failure shows its toast and returns, so submit is reached only when all
                // four pass.
                if(!NetworkBroadcast.getNetState()){
                    ActivityUtils.showToast(context, "网络连接失败");
                    return;
                }
                if(TextUtils.isEmpty(et_pass_1.getText().toString())){
                    ActivityUtils.showToast(context, "新密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(et_pass_2.getText().toString())){
                    ActivityUtils.showToast(context, "确认密码不能为空");
                    return;
                }
                // The comparison is exact with no trimming, so "abc " and "abc" count as different
                // entries.
                if(!et_pass_1.getText().toString().equals(et_pass_2.getText().toString())){
                    ActivityUtils.showToast(context, "密码两次输入不一致");
                    return;
                }
                submit();
            }
        });
    }

    /**
     * 提交密码
     */
    private void submit(){
        progressDialog.show();      // 加载效果
        RequestParams params = new RequestParams(URLConstants.URL_UPDATE_PASS);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        // Concatenating with an empty string turns the user id into the text form value the
        // request body needs.
        params.addBodyParameter("memberId", "" + UserInfo.getInstance().getUserId());
        params.addBodyParameter("pass", et_pass_1.getText().toString());
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                if(StringUtils.isNull(result)){
                    ActivityUtils.showToast(context, "返回数据为空");
                }else{
                    try{
                        // The body is trimmed first, so surrounding whitespace or newlines in the
                        // response do not break JSON parsing.
                        JSONObject jsonObject = new JSONObject(result.trim());
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        String msg = JSONUtils.findValue(jsonObject, "msg");
                        // The server's msg is shown for every code, so failures are reported to
                        // the user in the server's own words.
                        ActivityUtils.showToast(context, msg);
                        if(code == 1){
                            // The calling screen gets result code 4 only on success; any other
                            // code leaves this screen open so the user can try again.
                            setResult(4);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                        }
                    }catch (JSONException e){
                        // A malformed body is only logged; the dialog was already dismissed above,
                        // so the screen stays usable.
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

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cancelable != null){
            cancelable.cancel();
        }
        // Swaps in an empty layout once teardown has run, so the form's views are no longer the
        // content view.
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
