/*
 * Lists the delivery records of a warehouse-receipt pledge inside the pledge pager.
 * PledgeListFragment does the loading and paging with the URL, parser and adapter supplied here.
 * setUserVisibleHint reloads the records whenever this page becomes visible, so a delivery made on
 * the goods page appears without a manual refresh.
 */
package com.welrazo.manager.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * 仓单质押-提货详情：质押的提货记录（whInvest/whRecordList），每次显示该页时重新加载
 */
public class ListPickingRecordsFragment extends PledgeListFragment {

    /**
     * Builds the page through withCondition with the given filter map, the same path the goods
     * page uses.
     */
    public static Fragment newInstance(Map<String, String> condition) {
        return withCondition(new ListPickingRecordsFragment(), condition);
    }

    @Override
    protected String listUrl() {
        return URLConstants.URL_LIST_WAREHOUSE_RECORD;
    }

    @Override
    protected List<Map<String, Object>> parseList(JSONArray obj) throws JSONException {
        return ParseJson.PARSEPICKINGRECORDLIST(obj);
    }

    @Override
    protected MyBaseAdapter createAdapter(Context context, List<Map<String, Object>> list) {
        return new RecordAdapter(context, list);
    }

    /**
     * 切换到提货记录页时重新加载，显示提货页刚产生的记录
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while listView is still null; in that case no
        // request is made here. The reload passes false, so no loading animation covers the list.
        if (isVisibleToUser && listView != null) {
            initNet(false);
        }
    }

    /**
     * 提货记录行：商品、数量、金额、提货人、时间
     */
    private class RecordAdapter extends MyBaseAdapter {

        RecordAdapter(Context context, List<Map<String, Object>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.picking_record_item, null);
                holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Rows are recycled, so every field is set again, including the blank texts, which
            // clears values left from the previous row.
            Map<String, Object> data = list.get(position);
            holder.tv_goods.setText(String.valueOf(data.get("goods")));
            holder.tv_count.setText(String.valueOf(data.get("wr_goods_num")));
            // A present wg_goods_money must parse with Double.valueOf before it is formatted.
            if (!StringUtils.isNull(String.valueOf(data.get("wr_goods_money")))) {
                holder.tv_money.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(data.get("wr_goods_money")))));
            } else {
                holder.tv_money.setText("");
            }
            holder.tv_name.setText(String.valueOf(data.get("wr_name")));
            // Dates are shortened by the inherited dateFormatNoTime; an absent date leaves the
            // field blank.
            if (!StringUtils.isNull(String.valueOf(data.get("wr_add_date")))) {
                holder.tv_date.setText(dateFormatNoTime(String.valueOf(data.get("wr_add_date"))));
            } else {
                holder.tv_date.setText("");
            }
            return convertView;
        }

        class Holder {
            TextView tv_goods, tv_count, tv_money, tv_name, tv_date;
        }
    }
}
