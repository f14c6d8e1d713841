/*
 * Prefills four edit fields from the launching intent. On submit it checks that a row id was given
 * and that every field is filled, then posts the edited values with the user id and the row id.
 * For any reply that parses, the server's "msg" is shown as a toast, and only code 1 closes the
 * screen. The loading indicator opened before the post is closed in onFinished, however the
 * request ends.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Edits one goods row of a transport, given by the intent's "ttgId", "goods", "goodsquality",
 * "goodsnum" and "goodsspce" (DeliveryGoodsAdapter), and closes once the server accepts the change.
 */
public class DeliveryUpdateGoodsActivity extends UpdateFormActivity {
    ImageView back;
    TextView button_updategoods;//完成更新按钮

    private EditText edit_goods;//货物名称
    private EditText edit_goods_quality;//品质
    private EditText edit_goods_num;//数量
    private EditText edit_goods_spce;//规格
    /**
     * Row id from the "ttgId" extra. It is 0 when the extra is absent, and then the submit button
     * does nothing.
     */
    int ttgId;
    String goods;
    String goodsQuality;
    String goodsNum;
    String goodsSpce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_goods);

        Intent intent = getIntent();
        ttgId = intent.getIntExtra("ttgId", 0);
        goods = intent.getStringExtra("goods");
        goodsQuality = intent.getStringExtra("goodsquality");
        goodsNum = intent.getStringExtra("goodsnum");
        goodsSpce = intent.getStringExtra("goodsspce");

        edit_goods = (EditText) findViewById(R.id.edit_goods);
        edit_goods_quality = (EditText) findViewById(R.id.edit_goods_quality);
        edit_goods_num = (EditText) findViewById(R.id.edit_goods_num);
        edit_goods_spce = (EditText) findViewById(R.id.edit_goods_spce);
        back = (ImageView) findViewById(R.id.back);
        button_updategoods = (TextView) findViewById(R.id.button_updategoods);

        back.setOnClickListener(this);
        button_updategoods.setOnClickListener(this);
        // getStringExtra yields null for a missing extra, so each field falls back to an empty
        // string. The empty check in onClick then stops such a form from being submitted
        // unchanged.
        edit_goods.setText(goods == null ? "" : goods);
        edit_goods_quality.setText(goodsQuality == null ? "" : goodsQuality);
        edit_goods_num.setText(goodsNum == null ? "" : goodsNum);
        edit_goods_spce.setText(goodsSpce == null ? "" : goodsSpce);
    }

    @Override
    public void onClick(View v) {
        //不能短时间连续点击，防止重复提交
        if (clickedTooSoon()) {
            return;
        }

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.button_updategoods:
                // Without a row id the press is ignored with no toast, so no request is ever sent
                // with ttg_id 0.
                if (ttgId == 0) {
                    break;
                }
                String name = edit_goods.getText().toString();
                String quality = edit_goods_quality.getText().toString();
                String num = edit_goods_num.getText().toString();
                String spce = edit_goods_spce.getText().toString();
                // All four fields are required. Any single empty one stops the request and shows
                // one shared toast for all of them.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(quality) || TextUtils.isEmpty(num) || TextUtils.isEmpty(spce)) {
                    ActivityUtils.showToast(this, "数据不能为空");
                    break;
                }
                updateRequest(name, quality, num, spce);
                break;
        }
    }

    private void updateRequest(String name, String quality, String num, String spce) {
        // The matching dismissLoading sits in onFinished, so the indicator is cleared after
        // success, error and cancel alike.
        showLoading(null);
        RequestParams params = new RequestParams(URLConstants.UR_TRANSPORTUPDATEGOODS);
        params.addBodyParameter("ttg_goods", name);
        params.addBodyParameter("ttg_goods_quality", quality);
        params.addBodyParameter("ttg_goods_num", num);
        params.addBodyParameter("ttg_goods_spce", spce);
        params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
        // ttg_id names the goods row being changed. It and userId are sent as decimal strings
        // built by concatenation, e.g. 37 becomes "37".
        params.addBodyParameter("ttg_id", "" + ttgId);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ActivityUtils.showToast(DeliveryUpdateGoodsActivity.this, "返回数据为空");
                } else {
                    try {
                        // The body is trimmed before parsing, so whitespace around the JSON text
                        // does not make JSONObject throw.
                        JSONObject jsonObject = new JSONObject(result.trim());
                        // The server's message is shown whether or not the update succeeded.
                        ActivityUtils.showToast(DeliveryUpdateGoodsActivity.this, JSONUtils.findValue(jsonObject, "msg"));
                        // Only code 1 finishes the activity. Any other code leaves the form open
                        // with the user's edits for another try.
                        if (JSONUtils.findValueOfInt(jsonObject, "code") == 1) {
                            DeliveryUpdateGoodsActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged, so the user sees no toast and
                        // the form stays open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged here. onFinished still runs afterwards and hides the
                // loading view.
                ex.printStackTrace();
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
}
