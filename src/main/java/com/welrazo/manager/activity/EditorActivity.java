/*
 * Prefills an edit form for one outbound record from string extras, requires all four edit fields
 * on submit, and posts them with the member id, the record id and action UPDATE. The reply's msg
 * is shown as a toast. Only code 1 sets RESULT_OK and closes, which lets the launching screen tell
 * a saved edit from a plain back press. Station and goods are shown in TextViews and are not sent.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Edits an outbound record (ShippAdapter's edit, request 1101; extras re = wr_id, wr_card, stationName,
 * goodsName, wr_goods_num, wr_goods_money, wr_pay_money) through whInvest/addWhRecord with action UPDATE.
 */
public class EditorActivity extends Activity implements View.OnClickListener {
    private Activity context;
    private ImageView back;
    private TextView tv_station, tv_goods;
    private EditText export_number, goods_number, goods_all_price, goods_pay_money;
    private Button text_submit;
    /**
     * Record id from the "re" extra, sent as wrId. It stays null when the extra is absent.
     */
    private String wrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        context = this;
        back = (ImageView) findViewById(R.id.back);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        export_number = (EditText) findViewById(R.id.export_number);
        goods_number = (EditText) findViewById(R.id.goods_number);
        goods_all_price = (EditText) findViewById(R.id.goods_all_price);
        goods_pay_money = (EditText) findViewById(R.id.goods_pay_money);
        text_submit = (Button) findViewById(R.id.text_submit);
        back.setOnClickListener(this);
        text_submit.setOnClickListener(this);

        // A missing extra gives null, which TextView.setText shows as empty text.
        wrId = getIntent().getStringExtra("re");
        tv_station.setText(getIntent().getStringExtra("stationName"));
        tv_goods.setText(getIntent().getStringExtra("goodsName"));
        export_number.setText(getIntent().getStringExtra("wr_card"));
        goods_number.setText(getIntent().getStringExtra("wr_goods_num"));
        goods_all_price.setText(getIntent().getStringExtra("wr_goods_money"));
        goods_pay_money.setText(getIntent().getStringExtra("wr_pay_money"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                context.onBackPressed();
                break;
            case R.id.text_submit:
                // The fields are checked in this order. Only the first empty one gets its toast,
                // and nothing is sent until all four hold text.
                if (TextUtils.isEmpty(export_number.getText().toString())) {
                    Toast.makeText(this, "请输入出单号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(goods_number.getText().toString())) {
                    Toast.makeText(this, "请输入商品数量", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(goods_all_price.getText().toString())) {
                    Toast.makeText(this, "请输入商品总额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(goods_pay_money.getText().toString())) {
                    Toast.makeText(this, "请输入付款总额", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
                break;
        }
    }

    private void save() {
        RequestParams params = new RequestParams(URLConstants.URL_OLD_EDITORCHUKU);
        params.addBodyParameter("memberId", UserInfo.getInstance().getUserId() + "");
        params.addBodyParameter("wrId", wrId);
        params.addBodyParameter("wrCard", export_number.getText().toString());
        params.addBodyParameter("wrGoodsNum", goods_number.getText().toString());
        params.addBodyParameter("action", "UPDATE");
        params.addBodyParameter("wrGoodsMoney", goods_all_price.getText().toString());
        params.addBodyParameter("wrPayMoney", goods_pay_money.getText().toString());
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply that is not a JSON object lands in the catch and is only logged,
                    // leaving the form open.
                    JSONObject object = new JSONObject(result);
                    Toast.makeText(context, JSONUtils.findValue(object, "msg"), Toast.LENGTH_SHORT).show();
                    if (JSONUtils.findValueOfInt(object, "code") == 1) {
                        // RESULT_OK is set before finish so that it reaches the caller. Any code
                        // other than 1 keeps the form open with its edits.
                        setResult(RESULT_OK);
                        context.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Any request error shows one generic long toast. The form stays open for a retry.
                Toast.makeText(context, "出现未知错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            // This screen shows no loading indicator, so onFinished has nothing to undo.
            @Override
            public void onFinished() {
            }
        });
    }
}
