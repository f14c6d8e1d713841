package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.welrazo.manager.adapter.DeliveryAdapter2;
import com.welrazo.manager.model.DeliveryModel2;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 运输管理 (transport/list). The stations that come with the list (obj.station) are handed to
 * the add and edit screens as the "name" / "id" arrays; a row opens the transport's detail, its
 * 修改 button DeliveryUpdateActivity2 (DeliveryAdapter2). Both answer on 1002 and the list reloads.
 */
public class DeliveryActivity2 extends TransitListActivity<DeliveryModel2.ObjBean.ListBean> {
    private List<DeliveryModel2.ObjBean.AuthBean> listAuth = new ArrayList<>();

    @Override
    protected String listUrl() {
        return URLConstants.UR_TRANSPORTLIST;
    }

    @Override
    protected String defaultTitle() {
        return "运输管理";
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new DeliveryAdapter2(listData, this, listAuth);
    }

    @Override
    protected List<DeliveryModel2.ObjBean.ListBean> parseList(String result) {
        DeliveryModel2 model = new Gson().fromJson(result, DeliveryModel2.class);
        listAuth.clear();
        if (model.getObj().getAuth() != null) {
            listAuth.addAll(model.getObj().getAuth());
        }
        return model.getObj().getList();
    }

    @Override
    protected Class<? extends Activity> addActivity() {
        return AddDeliveryActivity2.class;
    }

    @Override
    protected Class<? extends Activity> detailActivity() {
        return DeliveryDetailActivity2.class;
    }

    @Override
    protected void putDetailExtras(Bundle bundle) {
        bundle.putSerializable("auth", new ArrayList<>(listAuth));
    }
}
