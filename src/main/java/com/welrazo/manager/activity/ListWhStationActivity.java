package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.NewCustomerAdapter;
import com.welrazo.manager.bean.Customer;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 档口供应商 (menu child, extras id and title): the stall suppliers of whInvest/whStationlist. 新增 opens
 * AddCustomerActivity; a row's edit and delete follow the rights (auth urls) of the reply.
 */
public class ListWhStationActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private ListView listView;
    private String menueId;
    private List<Customer> list = new ArrayList<Customer>();
    private List<String> urls = new ArrayList<String>();
    private NewCustomerAdapter adapter;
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
        adapter = new NewCustomerAdapter(context, list, urls);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // also after AddCustomerActivity (add, or edit from a row) returns
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    private void initNet() {
        RequestParams params = new RequestParams(URLConstants.URL_NEW_CUSTOMER);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "100");
        params.addBodyParameter("menueId", menueId);
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    if (code == 1) {
                        JSONObject obj = jsonObject.getJSONObject("obj");
                        List<Customer> rows = new Gson().fromJson(JSONUtils.findValueOfJSONArray(obj, "list").toString(),
                                new TypeToken<List<Customer>>() {}.getType());
                        JSONArray auth = JSONUtils.findValueOfJSONArray(obj, "auth");
                        urls.clear();
                        for (int i = 0; i < auth.length(); i++) {
                            urls.add(JSONUtils.findValue(auth.getJSONObject(i), "url"));
                        }
                        list.clear();
                        list.addAll(rows);
                        adapter.notifyDataSetChanged();
                    } else {
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        Intent intent = new Intent(context, AddCustomerActivity.class);
        intent.putExtra("action", "ADD");
        startActivity(intent);
    }
}
