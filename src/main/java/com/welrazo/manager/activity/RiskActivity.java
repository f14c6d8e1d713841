/*
 * Lists the customer accounts at risk in the listView inherited from StallListActivity, which also
 * supplies topbar, context and the post, listParams, ModelReply and accepted helpers used here.
 * onCreate sets the title, attaches RiskAdapter and calls initNet once. A reply that accepted()
 * passes refills the shared list and refreshes the adapter, which reads its rows directly from
 * that list.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.model.RiskModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 风险管理 (tile): the customer accounts at risk (whInvest/fengxianlist, read as RiskModel).
 */
public class RiskActivity extends StallListActivity {

    /**
     * Read directly by RiskAdapter, so any change must be followed by notifyDataSetChanged, as
     * initNet does.
     */
    private List<RiskModel.ObjBean.ListBean> list = new ArrayList<RiskModel.ObjBean.ListBean>();
    private RiskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topbar.setMidlle_text("风险管理");
        adapter = new RiskAdapter();
        listView.setAdapter(adapter);
        initNet();
    }

    private void initNet() {
        post(listParams(URLConstants.URL_OLD_RISKMANAGER, false, false), new ModelReply<RiskModel>(RiskModel.class) {
            @Override
            protected void onReply(RiskModel bean) {
                // Only a reply passed by accepted() touches the list. Otherwise the rows already
                // shown stay as they are.
                if (accepted(bean.getCode(), bean.getObj(), bean.getMsg())) {
                    replace(list, bean.getObj().getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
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
            // Rows have no own id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row when there is one, and inflates item_risk only for a new
            // row.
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
