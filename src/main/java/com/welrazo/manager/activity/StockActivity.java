package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.StockAdapter;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 库存管理 (menu child, extras id and title): per goods of each station the amounts in, out and in
 * stock (whInvest/listKunCun, an array read by ParseJson.PARSEWARESTOCKLIST).
 */
public class StockActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private ListView listView;
    private String menueId;
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private StockAdapter adapter;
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
        topbar.setOnBackClickListner(this);
        adapter = new StockAdapter(context, listData);
        listView.setAdapter(adapter);
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    @SuppressWarnings("unchecked")
    private void initNet() {
        RequestParams params = new RequestParams(URLConstants.URL_LIST_WARESTOCK);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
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
                        Map<String, Object> map = ParseJson.PARSEWARESTOCKLIST(JSONUtils.findValueOfJSONArray(jsonObject, "obj"));
                        listData.clear();
                        listData.addAll((List<Map<String, Object>>) map.get("list"));
                        adapter.setList(listData);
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
    }
}
