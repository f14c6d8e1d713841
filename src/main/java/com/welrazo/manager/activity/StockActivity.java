/*
 * Shows the stock of each station's goods in a list. onCreate takes its title from the intent's
 * "title" extra, binds a StockAdapter over listData and posts the stock-list request. The reply's
 * obj array is parsed into a map, and that map's "list" replaces the rows before the adapter is
 * told to redraw.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.os.Bundle;

import com.welrazo.manager.adapter.StockAdapter;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存管理 (menu child, extras id and title): per goods of each station the amounts in, out and in
 * stock (whInvest/listKunCun, an array read by ParseJson.PARSEWARESTOCKLIST).
 */
public class StockActivity extends StallListActivity {

    /**
     * The one row list that the adapter is built on; each reply refills this same list rather than
     * creating a new one.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private StockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topbar.setMidlle_text(getIntent().getStringExtra("title"));
        adapter = new StockAdapter(context, listData);
        listView.setAdapter(adapter);
        initNet();
    }

    private void initNet() {
        post(listParams(URLConstants.URL_LIST_WARESTOCK, false, true), new JsonReply() {
            @Override
            @SuppressWarnings("unchecked")
            protected void onList(JSONObject jsonObject) throws JSONException {
                Map<String, Object> map = ParseJson.PARSEWARESTOCKLIST(JSONUtils.findValueOfJSONArray(jsonObject, "obj"));
                // Clearing first makes each reply replace the rows instead of appending to them.
                listData.clear();
                listData.addAll((List<Map<String, Object>>) map.get("list"));
                adapter.setList(listData);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
