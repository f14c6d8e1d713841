/*
 * Lets the user edit one transport tool's name and plate number, then sends the change to the
 * server. onCreate reads the tool's id, name and card from the launching Intent, fills the two
 * fields through initData, and routes both buttons to onClick. onClick throttles taps, checks the
 * input and calls updateRequest, which shows a loading dialog and posts the fields with the user
 * id. The xUtils callback shows the server's msg and closes the screen when code is 1. showLoading
 * creates the dialog once, and dismissLoading reuses it.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.views.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeliveryUpadteToolActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between handled clicks; onClick ignores taps that arrive sooner.
     */
    private static final int TOUCH_SCREEN_DELAY = 1000;
    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    private long mLastTouchTime = 0;

    ImageView back;
    TextView button_updatetools;//完成更新按钮

    private EditText edit_tool_name;//运输工具名称
    private EditText edit_tool_card;//车牌号
    /**
     * Values received from the Intent; tttName and tttCard are compared in onClick to skip
     * submitting unchanged data.
     */
    int tttId;
    String tttName;
    String tttCard;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_upadte);

        Intent intent=getIntent();
        // A missing extra gives 0, which onClick treats as no tool and never submits.
        tttId = intent.getIntExtra("tttId",0);
        tttName = intent.getStringExtra("tttName");
        tttCard = intent.getStringExtra("tttCard");

        edit_tool_name = (EditText) findViewById(R.id.edit_tool_name);
        edit_tool_card = (EditText) findViewById(R.id.edit_tool_card);
        back = (ImageView) findViewById(R.id.back);
        button_updatetools = (TextView) findViewById(R.id.button_updatetools);

        back.setOnClickListener(this);
        button_updatetools.setOnClickListener(this);
        // Must run after the findViewById calls, since it writes into the two EditTexts.
        initData();

    }


    @Override
    public void onClick(View v){
        //不能短时间连续点击，防止重复提交
        long currentTime = System.currentTimeMillis();
        // One window covers both buttons, so a save at t=5000 followed by back at t=5600 drops the
        // back tap.
        if(currentTime - mLastTouchTime < TOUCH_SCREEN_DELAY){
            return;
        }
        // Set before the switch, so even a save that is rejected (unchanged or empty) restarts the
        // 1000 ms window.
        mLastTouchTime = currentTime;

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.button_updatetools:
                if(tttId==0){
                    break;
                }
                String toolName = edit_tool_name.getText().toString();
                String toolCard= edit_tool_card.getText().toString();

                // TextUtils.equals treats two nulls as equal; when both fields still match the
                // Intent values, nothing is sent and no message is shown.
                if(TextUtils.equals(tttName, toolName) && TextUtils.equals(tttCard, toolCard)){
                    break;
                }

                // Both fields must be non-empty; otherwise a toast is shown and no request is
                // made.
                if(TextUtils.isEmpty(toolName) || TextUtils.isEmpty(toolCard)){
                    ActivityUtils.showToast(this,"数据不能为空");
                    break;
                }
                updateRequest(toolName,toolCard);
                break;
        }
    }

    private void initData(){
        if(!TextUtils.isEmpty(tttName))
            edit_tool_name.setText(tttName);
        if(!TextUtils.isEmpty(tttCard))
            edit_tool_card.setText(tttCard);

    }

    private void updateRequest(String ttt_name,String ttt_card){
        showLoading(null);
        // Sent as form body parameters; the numeric user id and tool id are converted to strings
        // first.
        RequestParams params = new RequestParams(URLConstants.UR_TRANSPORTUPDATETOOL);
        params.addBodyParameter("ttt_name",ttt_name);
        params.addBodyParameter("ttt_card",ttt_card);
        params.addBodyParameter("userId",""+UserInfo.getInstance().getUserId());
        params.addBodyParameter("ttt_id",""+tttId);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty response body is reported and the screen stays open.
                if(TextUtils.isEmpty(result)) {
                    ActivityUtils.showToast(DeliveryUpadteToolActivity.this,"返回数据为空");
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(result.trim());
                        ActivityUtils.showToast(DeliveryUpadteToolActivity.this,JSONUtils.findValue(jsonObject, "msg"));
                        // Only code 1 closes the activity; any other code leaves the edits in
                        // place after the msg toast so the user can retry.
                        if(JSONUtils.findValueOfInt(jsonObject, "code") == 1){
                            DeliveryUpadteToolActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ActivityUtils.showToast(DeliveryUpadteToolActivity.this,"未知错误～");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                ActivityUtils.showToast(DeliveryUpadteToolActivity.this,"网络连接失败，请稍后重试");
                dismissLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                // onFinished is the common exit for the request, so the dialog is closed here
                // whatever the outcome.
                dismissLoading();
            }
        });
    }



    public void showLoading(String strHint){
        // Built only on the first call; later calls reuse it, so a different hint passed then is
        // ignored. A null hint uses the default text.
        if(null == progressDialog)
            progressDialog = ProgressDialog.createLoadingDialog(this, strHint == null ? "请稍后..." : strHint);
        // Exceptions from showing the dialog are printed and swallowed, so the request still goes
        // out.
        try {
            if(!progressDialog.isShowing())
                progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void dismissLoading() {
        // Does nothing when no dialog was ever created; exceptions from dismiss are printed, not
        // thrown.
        try {
            if(progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
