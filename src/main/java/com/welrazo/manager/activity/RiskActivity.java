package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.RiskModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 风险管理 (tile): the customer accounts at risk (whInvest/fengxianlist, read as RiskModel).
 */
public class RiskActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private ListView listView;
    private List<RiskModel.ObjBean.ListBean> list = new ArrayList<RiskModel.ObjBean.ListBean>();
    private RiskAdapter adapter;
    private Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_stall_list);
        topbar = (TopBarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.listView);
        topbar.setMidlle_text("风险管理");
        topbar.setOnBackClickListner(this);
        adapter = new RiskAdapter();
        listView.setAdapter(adapter);
        initNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) cancelable.cancel();
    }

    private void initNet() {
        RequestParams params = new RequestParams(URLConstants.URL_OLD_RISKMANAGER);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RiskModel bean = new Gson().fromJson(result, RiskModel.class);
                if (bean == null) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                } else if (bean.getCode() == 1 && bean.getObj() != null) {
                    list.clear();
                    if (bean.getObj().getList() != null) list.addAll(bean.getObj().getList());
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
    }

    /** One account at risk a row (item_risk). */
    private class RiskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RiskModel.ObjBean.ListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_risk, null);
            }
            RiskModel.ObjBean.ListBean bean = list.get(position);
            ((TextView) view.findViewById(R.id.stationName)).setText(bean.getStationName());
            ((TextView) view.findViewById(R.id.wa_edu)).setText(bean.getWa_edu());
            ((TextView) view.findViewById(R.id.wa_money)).setText(bean.getWa_money());
            ((TextView) view.findViewById(R.id.totalBalance)).setText(bean.getTotalBalance());
            ((TextView) view.findViewById(R.id.wa_lilv)).setText(bean.getWa_lilv() + "%");
            ((TextView) view.findViewById(R.id.totalFeilv)).setText(bean.getTotalFeilv());
            ((TextView) view.findViewById(R.id.benciLixi)).setText(bean.getBenciLixi());
            ((TextView) view.findViewById(R.id.lixiDate)).setText(bean.getLixiDate());
            return view;
        }
    }
}
