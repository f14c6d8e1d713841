package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrazo.manager.R;
import com.welrazo.manager.adapter.WayBillAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.LogisticsManagerModel;
import com.welrazo.manager.model.WayBillModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.ProgressDialog;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: 物流详情. One logistics record (extra "bean", LogisticsManagerModel's row) and its waybills
 * from delivery/logisticsdetail (WayBillAdapter: 查看详情 expands a waybill, 修改 opens
 * WayBillUpdateActivity, which answers on 1002 and the waybills reload).
 */
public class LogisticsDetailActivity extends Activity implements TopBarView.TopClickListner {
    private Activity context;
    private TopBarView topbar;
    private ListView listView;
    private TextView tv_nobill;
    private WayBillAdapter adapter;
    private List<WayBillModel> billList = new ArrayList<>();
    private String logId;
    private ProgressDialog progressDialog;
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_logistics_detail);
        topbar = (TopBarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.listView);
        tv_nobill = (TextView) findViewById(R.id.tv_nobill);
        topbar.setMidlle_text("物流详情");
        topbar.setOnBackClickListner(this);

        initData((LogisticsManagerModel.ObjBean.ListBean) getIntent().getSerializableExtra("bean"));
        adapter = new WayBillAdapter(this, billList);
        listView.setAdapter(adapter);
        initNet();
    }

    private void initData(LogisticsManagerModel.ObjBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        logId = bean.getTl_log_id() + "";
        setText(R.id.tv_station, bean.getTz_name());
        setText(R.id.tv_logname, bean.getTl_log_name());
        setText(R.id.tv_orderno, bean.getTl_log_orderno());
        setText(R.id.tv_shipname, bean.getTl_log_shipname());
        setText(R.id.tv_shipstart, bean.getTl_log_shipstar());
        setText(R.id.tv_shipend, bean.getTl_log_shipend());
        setText(R.id.tv_consignee, bean.getTl_log_consignee());
        setText(R.id.tv_shipper, bean.getTl_log_shipper());
        setText(R.id.tv_total, bean.getTl_log_total());
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    //运单: delivery/logisticsdetail -> obj.list
    private void initNet() {
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams(URLConstants.URL_LOGISTICSDETAIL);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("logId", logId);
        params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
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
                        List<WayBillModel> bills = new Gson().fromJson(JSONUtils.findValueOfJSONArray(obj, "list").toString(),
                                new TypeToken<List<WayBillModel>>() {}.getType());
                        billList.clear();
                        billList.addAll(bills);
                        adapter.notifyDataSetChanged();
                        tv_nobill.setVisibility(billList.size() > 0 ? View.GONE : View.VISIBLE);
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
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            initNet();
        }
    }

    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(this, "请稍后...");
        }
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
        dismissLoading();
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
    }
}
