package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.os.Bundle;

import com.welrazo.manager.adapter.NewStorageAdapter2;
import com.welrazo.manager.model.InputModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 档口投资 (menu child, extras id and title): the stall investments of whInvest/whInvestList. 新增 opens
 * RukuInfoEditorActivity empty; a row's edit opens it with the investment, its delete follows the rights.
 */
public class ListWhInvestActivity extends StallListActivity {

    private List<InputModel.ObjBean.ListBean> list = new ArrayList<InputModel.ObjBean.ListBean>();
    private List<InputModel.ObjBean.UrlAuth> listAuth = new ArrayList<InputModel.ObjBean.UrlAuth>();
    private NewStorageAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topbar.setMidlle_text(getIntent().getStringExtra("title"));
        topbar.setRight_text("新增");
        adapter = new NewStorageAdapter2(list, context, listAuth);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // also after RukuInfoEditorActivity (add, or edit from a row) returns
        initNet();
    }

    private void initNet() {
        post(listParams(URLConstants.URL_NEW_WHINVESTList, true, true), new ModelReply<InputModel>(InputModel.class) {
            @Override
            protected void onReply(InputModel bean) {
                if (accepted(bean.getCode(), bean.getObj(), bean.getMsg())) {
                    replace(list, bean.getObj().getList());
                    replace(listAuth, bean.getObj().getAuth());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        startActivity(new Intent(context, RukuInfoEditorActivity.class));
    }
}
