package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.welrazo.manager.adapter.LogisicsManagerAdapter;
import com.welrazo.manager.model.LogisticsManagerModel;

import java.util.List;

/**
 * 功能: 物流管理 (delivery/listlogistics). A row opens the record's waybills (LogisticsDetailActivity);
 * its 修改 button LogisticsUpdateActivity (LogisicsManagerAdapter) with the stations that come with
 * the list (obj.station) as the "name" / "id" arrays. Both answer on 1002 and the list reloads.
 */
public class LogisticsManagerActivity extends TransitListActivity<LogisticsManagerModel.ObjBean.ListBean> {

    @Override
    protected String listUrl() {
        return URLConstants.URL_LISTLOGISTICSLIST;
    }

    @Override
    protected String defaultTitle() {
        return "物流管理";
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new LogisicsManagerAdapter(listData, this);
    }

    @Override
    protected List<LogisticsManagerModel.ObjBean.ListBean> parseList(String result) {
        return new Gson().fromJson(result, LogisticsManagerModel.class).getObj().getList();
    }

    @Override
    protected Class<? extends Activity> detailActivity() {
        return LogisticsDetailActivity.class;
    }
}
