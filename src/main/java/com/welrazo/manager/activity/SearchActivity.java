/*
 * Collects search criteria, a station and/or an order number, and returns them to the calling
 * activity. onCreate binds the views and posts the user id to load the station list, which fills
 * two arrays of names and ids sharing the same index. Tapping the station label opens a dialog of
 * names; a pick shows the name and stores the matching id in tzid. The search button returns
 * result code 1001 with whichever criteria are non-empty and finishes; when both are empty it does
 * nothing.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.welrazo.manager.model.AllCustomerName;
import com.welrazo.manager.utils.ActivityUtils;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchActivity extends AppCompatActivity {
    private ImageView back;
    private TextView button_search;
    /**
     * listCustomerName and listCustomerId are filled together, so index i in one matches index i
     * in the other.
     */
    private String[] listCustomerName;
    private String[] listCustomerId;
    private List<AllCustomerName.ObjBean.ListBean> listCustomer;
    private TextView tv_station;
    private EditText tv_order;
    /**
     * Stays null until a station is picked in the dialog.
     */
    String tzid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findById();

        initSpinner();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderNo = tv_order.getText().toString();
                // At least one criterion is required; with neither a station nor an order number
                // the click is ignored and the screen stays open.
                if (!TextUtils.isEmpty(tzid) || !TextUtils.isEmpty(orderNo)) {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(tzid)) {
                        intent.putExtra("tzid", tzid);
                    }
                    if (!TextUtils.isEmpty(orderNo)) {
                        intent.putExtra("orderNo", orderNo);
                    }

                    // Result code 1001 is returned with an extra only for each criterion that was
                    // filled, so the caller must handle either extra being absent.
                    setResult(1001, intent);
                    finish();
                }
            }
        });
    }

    private void initSpinner() {
        RequestParams params = new RequestParams(URLConstants.URL_NEW_ORDERLIST2);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
        // Appending "" turns the user id into the string the body parameter needs.
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                AllCustomerName mStationList = gson.fromJson(result, AllCustomerName.class);
                listCustomer = mStationList.getObj().getList();
                // Both arrays are created at the list's size and replaced on each successful
                // reply, so names and ids always have the same length.
                listCustomerName = new String[listCustomer.size()];
                listCustomerId = new String[listCustomer.size()];
                for (int i = 0; i < listCustomer.size(); i++) {
                    listCustomerId[i] = listCustomer.get(i).getId();
                    listCustomerName[i] = listCustomer.get(i).getName();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(SearchActivity.this, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private void showDialog() {
        //通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //设置Title的内容
        builder.setTitle("选择分站");

        //为列表设置点击事件
        builder.setItems(listCustomerName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both arrays, keeping the shown name and the stored id paired.
                tv_station.setText(listCustomerName[which]);
                tzid = listCustomerId[which];
            }
        });
        //显示出该对话框
        builder.create().show();
    }

    private void findById() {
        back = (ImageView) findViewById(R.id.back);
        button_search = (TextView) findViewById(R.id.button_search);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_order = (EditText) findViewById(R.id.tv_order);
    }
}
