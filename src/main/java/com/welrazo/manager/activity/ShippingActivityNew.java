package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.ShippAdapter;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.ListBean;
import com.welrazo.manager.model.Shipping;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 出库管理 (menu child, extras id and title): the outbound records of whInvest/whRecordList. 新增 opens
 * AddChuKuActivity and a row's edit opens EditorActivity, both with request 1101, which reloads the
 * list; the search line opens SearchActivity, whose result 1001 (tzid, orderNo) filters it.
 */
public class ShippingActivityNew extends Activity implements TopBarView.TopClickListner, ShippAdapter.Fresh {

    private Activity context;
    private TopBarView topbar;
    private TextView tv_search;
    private ListView listView;
    private String menueId;
    private String tzid = "";
    private String orderNo = "";
    private List<ListBean> list = new ArrayList<ListBean>();
    private List<Shipping.ObjBean.AuthBean> auth = new ArrayList<Shipping.ObjBean.AuthBean>();
    private ShippAdapter adapter;
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_shipping_new);
        topbar = (TopBarView) findViewById(R.id.topbar);
        tv_search = (TextView) findViewById(R.id.tv_search);
        listView = (ListView) findViewById(R.id.listView);
        menueId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) topbar.setMidlle_text(title);
        topbar.setOnBackClickListner(this);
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
        if (resultCode == 1001 && data != null) {
            tzid = data.getStringExtra("tzid") == null ? "" : data.getStringExtra("tzid");
            orderNo = data.getStringExtra("orderNo") == null ? "" : data.getStringExtra("orderNo");
            initNet();
        } else if (requestCode == 1101) {
            initNet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    @Override
    public void fresh() {
        initNet();
    }

    private void initNet() {
        RequestParams params = new RequestParams(URLConstants.URL_OLD_WHRECORDLIST);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("menueId", menueId);
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        params.addBodyParameter("tzid", tzid);
        params.addBodyParameter("orderNo", orderNo);
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Shipping bean = new Gson().fromJson(result, Shipping.class);
                if (bean == null) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                } else if (bean.getCode() == 1 && bean.getObj() != null) {
                    list.clear();
                    auth.clear();
                    if (bean.getObj().getList() != null) list.addAll(bean.getObj().getList());
                    if (bean.getObj().getAuth() != null) auth.addAll(bean.getObj().getAuth());
                    adapter.notifyDataSetChanged();
                } else {
                    ActivityUtils.showToast(context, bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
        for (Shipping.ObjBean.AuthBean a : auth) {
            if ("whRecord/add".equals(a.getUrl())) {
                startActivityForResult(new Intent(context, AddChuKuActivity.class), 1101);
                return;
            }
        }
        ActivityUtils.showToast(context, "没有新增权限");
    }
}
