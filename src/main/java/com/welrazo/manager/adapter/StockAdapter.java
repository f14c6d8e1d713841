/*
 * Renders stock rows from a list of maps, each row showing a station, product name, category,
 * price with its spec, three quantities, the add date and who added it. getView inflates the
 * layout and looks up the ten text views only for a new row, and reads them back from the view's
 * tag on reuse. Plain text fields are tested with TextUtils.isEmpty on the string form of each
 * value. The three quantity fields are tested with StringUtils.isNull and go through
 * Double.valueOf and StringUtils.getTwoFloatFormatByGroup. The date goes through the inherited
 * dateFormatNoTime.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class StockAdapter extends MyBaseAdapter {


    /**
     * Hands context and list to MyBaseAdapter, whose inflater, list and dateFormatNoTime getView
     * relies on.
     */
    public StockAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.stock_list_item, null);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_jinhuo = (TextView) convertView.findViewById(R.id.tv_jinhuo);
            holder.tv_kucun = (TextView) convertView.findViewById(R.id.tv_kucun);
            holder.tv_tihuo = (TextView) convertView.findViewById(R.id.tv_tihuo);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The row's map is kept on the Holder, so the recycled view refers to the data it
        // currently displays.
        holder.data = list.get(position);

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("wg_name")))) {
            holder.tv_name.setText(String.valueOf(holder.data.get("wg_name")));
        } else {
            holder.tv_name.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("user")))) {
            // The added-by value is prefixed with the label 添加人： (added by), so a user value of
            // admin displays as 添加人：admin.
            holder.tv_user.setText("添加人：" + holder.data.get("user"));
        } else {
            holder.tv_user.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("station")))) {
            holder.tv_station.setText(String.valueOf(holder.data.get("station")));
        } else {
            holder.tv_station.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("cata")))) {
            holder.tv_cata.setText(String.valueOf(holder.data.get("cata")));
        } else {
            holder.tv_cata.setText("");
        }

        // price starts empty and is built in two steps so that either part can be absent: first
        // the ￥-prefixed price, then the spec.
        String price = "";
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("wg_price")))) {
            price = "￥" + holder.data.get("wg_price");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("wg_spec")))) {
            // The slash is added only when StringUtils.isNull does not flag price, so wg_price
            // 12.5 with wg_spec 箱 gives ￥12.5/箱.
            if (!StringUtils.isNull(price)) {
                price = price + "/";
            }
            price = price + holder.data.get("wg_spec");
        }
        // setText runs on every call, with an empty string when neither part passed its check, so
        // a recycled row never keeps an earlier price.
        holder.tv_price.setText(price);

        // total, stock and sell must be numeric text, because Double.valueOf throws
        // NumberFormatException on anything else. A missing, null or empty value shows "0" instead
        // of a blank, so quantity columns always hold a number.
        if (!StringUtils.isNull(String.valueOf(holder.data.get("total")))) {
            holder.tv_jinhuo.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(holder.data.get("total")))));
        } else {
            holder.tv_jinhuo.setText("0");
        }

        if (!StringUtils.isNull(String.valueOf(holder.data.get("stock")))) {
            holder.tv_kucun.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(holder.data.get("stock")))));
        } else {
            holder.tv_kucun.setText("0");
        }

        if (!StringUtils.isNull(String.valueOf(holder.data.get("sell")))) {
            holder.tv_tihuo.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(holder.data.get("sell")))));
        } else {
            holder.tv_tihuo.setText("0");
        }

        // The raw wg_add_date string goes through the base class's dateFormatNoTime, so it must
        // arrive in whatever form that method accepts.
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("wg_add_date")))) {
            holder.tv_date.setText(dateFormatNoTime(String.valueOf(holder.data.get("wg_add_date"))));
        } else {
            holder.tv_date.setText("");
        }


        return convertView;
    }

    /**
     * One Holder lives as the tag of each inflated row, and data points at whichever map that row
     * displays at the moment.
     */
    public class Holder {
        public Map<String, Object> data;
        public TextView tv_station; // 客户
        public TextView tv_name;//商品名
        public TextView tv_cata; //分类
        public TextView tv_price; //商品价格
        public TextView tv_jinhuo; //进货
        public TextView tv_kucun;//库存
        public TextView tv_tihuo;//提货
        public TextView tv_date; //日期
        public TextView tv_user; //添加人
        public TextView tv_status; //动向
    }

}
