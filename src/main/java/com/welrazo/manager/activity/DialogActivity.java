/*
 * Shows the business types from a string-array resource as a multiple-choice list. Confirm
 * collects each checked row into a set of CommonModel, using the row's 1-based position as its id.
 * Cancel finishes without setting a result.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrazo.manager.R;
import com.welrazo.manager.bean.CommonModel;
import com.welrazo.manager.utils.ActivityUtils;

import java.util.HashSet;

/**
 * 主营业务多选：确定后以 "result"（HashSet<CommonModel>）返回所选项
 */
public class DialogActivity extends Activity {

    private Activity activity;
    private ListView listView;
    private String[] types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_dialog);
        types = getResources().getStringArray(R.array.customer_business_types);
        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_multiple_choice, types));
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashSet<CommonModel> result = new HashSet<CommonModel>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Walks every position from 0 to types.length - 1. A null from
                // getCheckedItemPositions counts as nothing selected. For example, checking the
                // first and third rows gives ids "1" and "3".
                for (int i = 0; i < types.length; i++) {
                    if (checked != null && checked.get(i)) {
                        result.add(new CommonModel(String.valueOf(i + 1), types[i]));
                    }
                }
                // An empty selection keeps the dialog open with a toast instead of returning
                // RESULT_OK.
                if (result.isEmpty()) {
                    ActivityUtils.showToast(activity, "请选择一项您经营的主要业务");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", result);
                // setResult must come before finish so that the caller receives the set under
                // "result".
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
