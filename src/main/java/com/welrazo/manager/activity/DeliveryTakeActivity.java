package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.welrazo.manager.adapter.DeliveryTakeAdapter;
import com.welrazo.manager.model.DeliveryTakeModel;

import java.util.List;

/**
 * 功能: 提货管理 (delivery/listtake). The stations that come with the list (obj.station) are handed
 * to DeliveryUpdateTakeActivity (DeliveryTakeAdapter's 修改) as the "name" / "id" arrays; it answers
 * on 1002 and the list reloads.
 */
public class DeliveryTakeActivity extends TransitListActivity<DeliveryTakeModel.ObjBean.ListBean> {

    @Override
    protected String listUrl() {
        return URLConstants.URL_DELIVERYLISTTAKE;
    }

    @Override
    protected String defaultTitle() {
        return "提货管理";
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new DeliveryTakeAdapter(listData, this);
    }

    @Override
    protected List<DeliveryTakeModel.ObjBean.ListBean> parseList(String result) {
        return new Gson().fromJson(result, DeliveryTakeModel.class).getObj().getList();
    }
}
