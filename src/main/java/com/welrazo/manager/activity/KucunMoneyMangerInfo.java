/*
 * Shows a read-only detail screen whose values all arrive as string extras on the starting intent.
 * onCreate binds the views first, then copies each extra into its TextView. The term gets a "月"
 * suffix and both rates get a "%" suffix. The bank-balance value is filled in but kept invisible.
 * Tapping the back image goes through the normal back handling.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;

public class KucunMoneyMangerInfo extends Activity implements View.OnClickListener {
    private Activity context;
    private TextView wa_edu;
    private TextView wa_money;
    private TextView wa_qixian;
    private TextView wa_bank_balance;
    private TextView wa_bank_name;
    private TextView wa_lilv;
    private TextView wa_bank_card;
    private TextView wa_add_date;
    private ImageView back;
    private TextView stationName;
    private TextView wa_balance;
    private TextView wa_feilv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kucun_money_manager_info);
        context = this;
        // initData writes into the views bound here, so the order must stay.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String stationName_text = intent.getStringExtra("stationName");
        String wa_bank_name_text = intent.getStringExtra("wa_bank_name");
        String wa_bank_card_text = intent.getStringExtra("wa_bank_card");
        String wa_edu_text = intent.getStringExtra("wa_edu");
        String wa_money_text = intent.getStringExtra("wa_money");
        // This extra is shown in wa_balance, which is bound to R.id.totalBalance.
        String totalBalance_text = intent.getStringExtra("totalBalance");
        String wa_qixian_text = intent.getStringExtra("wa_qixian");
        String wa_feilv_text = intent.getStringExtra("wa_feilv");
        String wa_lilv_text = intent.getStringExtra("wa_lilv");
        String wa_bank_balance_text = intent.getStringExtra("wa_bank_balance");
        String wa_add_date_text = intent.getStringExtra("wa_add_date");
        stationName.setText(stationName_text);
        wa_bank_name.setText(wa_bank_name_text);
        wa_bank_card.setText(wa_bank_card_text);
        wa_edu.setText(wa_edu_text);
        wa_money.setText(wa_money_text);
        wa_balance.setText(totalBalance_text);
        // String concatenation turns a missing extra into the text "null月". A present value such
        // as "12" shows as "12月".
        wa_qixian.setText(wa_qixian_text + "月");
        // For example, "0.5" shows as "0.5%".
        wa_feilv.setText(wa_feilv_text + "%");
        wa_lilv.setText(wa_lilv_text + "%");
        wa_bank_balance.setText(wa_bank_balance_text);
        // INVISIBLE hides the text but still reserves its space in the layout.
        wa_bank_balance.setVisibility(View.INVISIBLE);

        wa_add_date.setText(wa_add_date_text);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        stationName = (TextView) findViewById(R.id.stationName);
        wa_bank_name = (TextView) findViewById(R.id.wa_bank_name);
        wa_bank_card = (TextView) findViewById(R.id.wa_bank_card);
        wa_edu = (TextView) findViewById(R.id.wa_edu);
        wa_money = (TextView) findViewById(R.id.wa_money);
        wa_balance = (TextView) findViewById(R.id.totalBalance);
        wa_qixian = (TextView) findViewById(R.id.wa_qixian);
        wa_feilv = (TextView) findViewById(R.id.wa_feilv);
        wa_lilv = (TextView) findViewById(R.id.wa_lilv);
        wa_bank_balance = (TextView) findViewById(R.id.wa_bank_balance);
        wa_add_date = (TextView) findViewById(R.id.wa_add_date);
        // Only the back image uses this listener, so onClick does not check which view was tapped.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        context.onBackPressed();
    }
}
