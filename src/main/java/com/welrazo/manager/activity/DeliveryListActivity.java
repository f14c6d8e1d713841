/*
 * Lists delivery records and lets each one be edited. It gives TransitListActivity the list URL,
 * title, JSON parsing and add screen, and renders the rows with an inner adapter. That adapter
 * reads the inherited listData, context, names and ids fields. The 修改 button of a row opens
 * DeliveryUpdateActivity with that row and the current station arrays.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrazo.manager.R;
import com.welrazo.manager.model.DeliveryModel;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.util.List;

/**
 * 功能: 送货管理 (delivery/list), in DeliveryActivity2's style. The stations that come with the list
 * (obj.station) are handed to AddDeliveryActivity and DeliveryUpdateActivity as the "name" / "id"
 * arrays; both answer on 1002 and the list reloads.
 */
public class DeliveryListActivity extends TransitListActivity<DeliveryModel.ObjBean.ListBean> {

    @Override
    protected String listUrl() {
        return URLConstants.URL_DELIVERYLIST;
    }

    @Override
    protected String defaultTitle() {
        return "送货管理";
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Inner class, so it reads the outer listData directly and takes no list argument.
        return new DeliveryAdapter();
    }

    @Override
    protected List<DeliveryModel.ObjBean.ListBean> parseList(String result) {
        // Returns the list inside obj; this class keeps nothing else from the response.
        return new Gson().fromJson(result, DeliveryModel.class).getObj().getList();
    }

    @Override
    protected Class<? extends Activity> addActivity() {
        return AddDeliveryActivity.class;
    }

    /**
     * Rows of delivery/list: station, goods name, amount, status, delivery time and 修改.
     */
    private class DeliveryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public DeliveryModel.ObjBean.ListBean getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, so the ids follow the order of the rows and not the
            // records.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one only when
            // convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_manager, null);
            }
            final DeliveryModel.ObjBean.ListBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.stationName)).setText(bean.getTz_name() == null ? "" : bean.getTz_name());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getTz_deli_name() == null ? "" : bean.getTz_deli_name());
            ((TextView) convertView.findViewById(R.id.tv_quality)).setText(bean.getTz_deli_money() == null ? "0" : bean.getTz_deli_money());
            ((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getTz_deli_num() == null ? "" : bean.getTz_deli_num());
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            String time = bean.getTz_deli_time();
            // An empty time gives an empty cell; otherwise it is parsed as a long and formatted.
            tv_time.setText(TextUtils.isEmpty(time) ? "" : SimpleDateUtil.convert2String(Long.parseLong(time), null));
            TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            int status = bean.getTz_status();
            // Only codes 1 to 3 have their own labels; any other code, 0 included, shows 申请拒绝.
            if (status == 1) {
                tv_status.setText("提交申请");
            } else if (status == 2) {
                tv_status.setText("确认申请");
            } else if (status == 3) {
                tv_status.setText("已支付");
            } else {
                tv_status.setText("申请拒绝");
            }
            // The listener is set again on every call because the row may be recycled; it captures
            // this position's bean.
            convertView.findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeliveryUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    // names and ids are read when the button is clicked, so the arrays passed are
                    // the ones current at that moment.
                    bundle.putStringArray("name", names);
                    bundle.putStringArray("id", ids);
                    intent.putExtras(bundle);
                    // Opened for a result with request code 1002.
                    startActivityForResult(intent, 1002);
                }
            });
            return convertView;
        }
    }
}
