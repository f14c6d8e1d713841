/*
 * Shows a paged list of tracked entities fetched from a remote tracking service, and opens
 * MainManagerActivity for a tapped entity. onCreate builds the views, loads page 1, then attaches
 * the pull listener. Pull-down reloads from page 1 and pull-up asks for the next page, both
 * through httpData. httpData parses the JSON reply into modelList and switches the pull mode;
 * nowPage and loadedPage together track the page requested and the page shown.
 */
package com.welrazo.manager.trackshow;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.welrazo.manager.R;
import com.welrazo.manager.adapter.TrackManagerListAdapter;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.bean.EntitiesModel;
import com.welrazo.manager.bean.MapQueryListModel;
import com.welrazo.manager.mylibs.PullToRefreshBase;
import com.welrazo.manager.mylibs.PullToRefreshListView;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.views.Topbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TrackManagerListActivity extends Activity {
    Topbar topbar;
    PullToRefreshListView mlistview;
    TrackManagerListAdapter adapter;
    /**
     * Handed to the adapter in initView; httpData clears or appends to it and then calls
     * notifyDataSetChanged so the list redraws.
     */
    List<EntitiesModel> modelList = new ArrayList<>();
    /**
     * 1-based page index sent as page_index. A pull-down resets it to 1, and each pull-up adds
     * one; a failed request sets it back to loadedPage.
     */
    int nowPage = 1;
    /** The page that the shown rows end with, 0 before any have arrived. */
    int loadedPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        // initView must run first, because initData sets the title on topbar and httpData's
        // callbacks use mlistview and adapter, all found or built in initView.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        topbar = (Topbar) findViewById(R.id.topbar1);
        mlistview = (PullToRefreshListView) findViewById(R.id.mlistview);
        // Both pulls start enabled; each non-empty reply then narrows or restores this mode.
        mlistview.setMode(PullToRefreshBase.Mode.BOTH);
        ActivityUtils.setPullToRefreshHF(mlistview);
        adapter = new TrackManagerListAdapter(this, modelList);
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is treated as a row before the data and ignored, so list position n
                // maps to adapter item n-1.
                if (position - 1 >= 0) {
                    EntitiesModel bean = adapter.getItem(position - 1);
                    if (bean != null) {
                        if(!TextUtils.isEmpty(bean.getEntity_name())){
                            // The intent carries no extras, so MainManagerActivity gets the chosen
                            // entity only through this value stored on the application instance.
                            DMApplication.getInstance().setEntityName(bean.getEntity_name());
                            Intent intent = new Intent(TrackManagerListActivity.this, MainManagerActivity.class);
                            startActivity(intent);
                        }else{
                            ActivityUtils.showToast(TrackManagerListActivity.this,"数据有误");
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        topbar.setTitle("鹰眼管理");
        httpData();
    }

    private void initListener() {
        mlistview.setOnRefreshListener(refreshListener);

    }

    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            nowPage = 1;
            httpData();
        }

        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            nowPage++;
            httpData();
        }
    };

    /**
     * Builds the request URL from nowPage and a fixed page size of 10, then hands the result to
     * onSuccess or onError.
     */
    private void httpData() {
        String url = URLConstants.URL_BAIDU + "?ak=" +
                "YOUR_BAIDU_AK"
                + "&service_id=YOUR_SERVICE_ID&page_index=" + nowPage + "&page_size=" + 10;
        RequestManager.getInstance().get(url, new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, String tag, int statusCode) {
                try {
                    Gson gson = new Gson();
                    MapQueryListModel resultBean = gson.fromJson(response, MapQueryListModel.class);
                    int status = resultBean.getStatus();
                    int size = resultBean.getSize();
                    resultBean.getTotal().intValue();
                    String message = resultBean.getMessage();
                    // Status 0 marks success; any other status restores the page counter and shows
                    // the server's message.
                    if (status == 0) {
                        List<EntitiesModel> entities = resultBean.getEntities();
                        if (entities != null && entities.size() > 0) {
                            // Page 1 replaces the rows, so a pull-down refresh drops old entries;
                            // later pages append.
                            if (nowPage == 1) {
                                modelList.clear();
                            }
                            modelList.addAll(entities);
                            loadedPage = nowPage;
                            adapter.notifyDataSetChanged();
                            // The mode check uses the size reported in the reply. With page_size
                            // 10, a reply of 7 rows switches to pull-from-start only, which blocks
                            // further pull-ups; a full 10 keeps both.
                            if (size < 10) {
                                mlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mlistview.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            mlistview.onRefreshComplete();
                        } else {
                            mlistview.onRefreshComplete();
                        }
                    } else {
                        // Rolls the request back. For example, with loadedPage 2 a pull-up sets
                        // nowPage to 3; if that fails nowPage returns to 2, so the next pull-up
                        // asks for page 3 again.
                        nowPage = loadedPage;
                        mlistview.onRefreshComplete();
                        Toast.makeText(TrackManagerListActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a body Gson cannot parse, is
                    // handled the same way as a network error.
                    nowPage = loadedPage;
                    mlistview.onRefreshComplete();
                    Toast.makeText(TrackManagerListActivity.this, "服务器出现异常", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, String tag, int statusCode) {
                nowPage = loadedPage;
                // Every path in both callbacks ends the refresh, so the pull indicator never stays
                // spinning.
                mlistview.onRefreshComplete();
                Toast.makeText(TrackManagerListActivity.this, "服务器出现异常", Toast.LENGTH_LONG).show();
            }
        }, 2);
    }
}
