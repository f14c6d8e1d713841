/*
 * Lists stall suppliers and reloads them every time the screen resumes, including after
 * AddCustomerActivity returns. onCreate builds NewCustomerAdapter on two lists: the Customer rows
 * and the permission URLs. The reply fills those same list objects in place and then notifies the
 * adapter, so no new adapter is needed. The top bar's right button starts AddCustomerActivity with
 * the action ADD.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.os.Bundle;

import com.welrazo.manager.adapter.NewCustomerAdapter;
import com.welrazo.manager.bean.Customer;
import com.welrazo.manager.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档口供应商 (menu child, extras id and title): the stall suppliers of whInvest/whStationlist. 新增 opens
 * AddCustomerActivity; a row's edit and delete follow the rights (auth urls) of the reply.
 */
public class ListWhStationActivity extends StallListActivity {

    /**
     * Shared with the adapter by reference, so these two lists are only cleared and refilled and
     * never reassigned.
     */
    private List<Customer> list = new ArrayList<Customer>();
    private List<String> urls = new ArrayList<String>();
    private NewCustomerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topbar.setMidlle_text(getIntent().getStringExtra("title"));
        topbar.setRight_text("新增");
        adapter = new NewCustomerAdapter(context, list, urls);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // also after AddCustomerActivity (add, or edit from a row) returns
        initNet();
    }

    private void initNet() {
        post(listParams(URLConstants.URL_NEW_CUSTOMER, true, true), new JsonReply() {
            @Override
            protected void onList(JSONObject jsonObject) throws JSONException {
                // The rows and the auth array are both read before either list is cleared, so a
                // reply without them throws here and the previous rows and rights stay on screen.
                JSONObject obj = jsonObject.getJSONObject("obj");
                List<Customer> rows = new Gson().fromJson(JSONUtils.findValueOfJSONArray(obj, "list").toString(),
                        new TypeToken<List<Customer>>() {}.getType());
                JSONArray auth = JSONUtils.findValueOfJSONArray(obj, "auth");
                urls.clear();
                for (int i = 0; i < auth.length(); i++) {
                    // Only each entry's url is kept, so the adapter receives the rights as plain
                    // strings.
                    urls.add(JSONUtils.findValue(auth.getJSONObject(i), "url"));
                }
                list.clear();
                list.addAll(rows);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(context, AddCustomerActivity.class);
        intent.putExtra("action", "ADD");
        startActivity(intent);
    }
}
