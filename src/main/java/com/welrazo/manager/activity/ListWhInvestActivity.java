package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.NewStorageAdapter2;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.InputModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 档口投资 (menu child, extras id and title): the stall investments of whInvest/whInvestList. 新增 opens
 * RukuInfoEditorActivity empty; a row's edit opens it with the investment, its delete follows the rights.
 */
public class ListWhInvestActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private ListView listView;
    private String menueId;
    private List<InputModel.ObjBean.ListBean> list = new ArrayList<InputModel.ObjBean.ListBean>();
    private List<InputModel.ObjBean.UrlAuth> listAuth = new ArrayList<InputModel.ObjBean.UrlAuth>();
    private NewStorageAdapter2 adapter;
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_stall_list);
        topbar = (TopBarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.listView);
        menueId = getIntent().getStringExtra("id");
        topbar.setMidlle_text(getIntent().getStringExtra("title"));
        topbar.setRight_text("新增");
        topbar.setOnBackClickListner(this);
        adapter = new NewStorageAdapter2(list, context, listAuth);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // also after RukuInfoEditorActivity (add, or edit from a row) returns
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    private void initNet() {
        RequestParams params = new RequestParams(URLConstants.URL_NEW_WHINVESTList);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("menueId", menueId);
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InputModel bean = new Gson().fromJson(result, InputModel.class);
                if (bean == null) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                } else if (bean.getCode() == 1 && bean.getObj() != null) {
                    list.clear();
                    listAuth.clear();
                    if (bean.getObj().getList() != null) list.addAll(bean.getObj().getList());
                    if (bean.getObj().getAuth() != null) listAuth.addAll(bean.getObj().getAuth());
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
        startActivity(new Intent(context, RukuInfoEditorActivity.class));
    }
}
