/*
 * Lists the outbound warehouse records with a single POST to the record-list URL, built and sent
 * through StallListActivity's helpers, with tzid and orderNo added as extra body fields. The
 * activity owns list and auth and shares both by reference with ShippAdapter, so each accepted
 * reply refills them in place and then notifies the adapter. Every reload ends in initNet: the
 * first load in onCreate, a search result, a return from the add or edit screen, and the adapter's
 * fresh callback.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.ShippAdapter;
import com.welrazo.manager.model.ListBean;
import com.welrazo.manager.model.Shipping;
import com.welrazo.manager.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 出库管理 (menu child, extras id and title): the outbound records of whInvest/whRecordList. 新增 opens
 * AddChuKuActivity and a row's edit opens EditorActivity, both with request 1101, which reloads the
 * list; the search line opens SearchActivity, whose result 1001 (tzid, orderNo) filters it.
 */
public class ShippingActivityNew extends StallListActivity implements ShippAdapter.Fresh {

    private TextView tv_search;
    /**
     * tzid and orderNo start empty, so the first load sends both filters as empty strings. A
     * search result replaces them, and later reloads keep sending those values.
     */
    private String tzid = "";
    private String orderNo = "";
    private List<ListBean> list = new ArrayList<ListBean>();
    /**
     * Holds the permission entries of the last accepted reply. Until one arrives the list is
     * empty, so onRightClick always shows the no-permission toast.
     */
    private List<Shipping.ObjBean.AuthBean> auth = new ArrayList<Shipping.ObjBean.AuthBean>();
    private ShippAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_shipping_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_search = (TextView) findViewById(R.id.tv_search);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) topbar.setMidlle_text(title);
        // The adapter keeps these same list objects, which is why initNet refills them with
        // replace instead of assigning new lists.
        adapter = new ShippAdapter(list, this, auth);
        adapter.setFresh(this);
        listView.setAdapter(adapter);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, SearchActivity.class), 1001);
            }
        });
        initNet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch checks only resultCode 1001. An extra that comes back null is stored as "".
        if (resultCode == 1001 && data != null) {
            tzid = data.getStringExtra("tzid") == null ? "" : data.getStringExtra("tzid");
            orderNo = data.getStringExtra("orderNo") == null ? "" : data.getStringExtra("orderNo");
            initNet();
        } else if (requestCode == 1101) {
            initNet();
        }
    }

    @Override
    public void fresh() {
        initNet();
    }

    private void initNet() {
        // paged and byMenu are both true, so the body carries key, code, pageNum 1, pageSize 100,
        // menueId and userId, and then the two filters. Only the first 100 records are asked for.
        RequestParams params = listParams(URLConstants.URL_OLD_WHRECORDLIST, true, true);
        params.addBodyParameter("tzid", tzid);
        params.addBodyParameter("orderNo", orderNo);
        post(params, new ModelReply<Shipping>(Shipping.class) {
            @Override
            protected void onReply(Shipping bean) {
                // accepted returns false, after showing msg, unless code is 1 and obj is non-null.
                // A rejected reply therefore leaves the previous rows on screen.
                if (accepted(bean.getCode(), bean.getObj(), bean.getMsg())) {
                    replace(list, bean.getObj().getList());
                    replace(auth, bean.getObj().getAuth());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        for (Shipping.ObjBean.AuthBean a : auth) {
            // The add right is an exact match of an auth entry's url. The first match opens the
            // add form and stops the scan.
            if ("whRecord/add".equals(a.getUrl())) {
                startActivityForResult(new Intent(context, AddChuKuActivity.class), 1101);
                return;
            }
        }
        ActivityUtils.showToast(context, "没有新增权限");
    }
}
