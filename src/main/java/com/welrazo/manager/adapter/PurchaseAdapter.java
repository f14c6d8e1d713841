/*
 * Binds each purchase-order map to a list row: station, supplier, total, creation date, registrar,
 * a category label built from tp_type and tp_return, and a colored status from tp_status. Every
 * field is set on each bind, with an empty fallback where needed, so a recycled row keeps none of
 * its old values. The date goes through the base dateFormatNoTime and so must be millisecond text.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;

import java.util.List;
import java.util.Map;

/**
 * 采购订单列表（ListPurchaseActivity）的行
 */
public class PurchaseAdapter extends MyBaseAdapter {

    public PurchaseAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.purchase_list_item, null);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.tv_factory = (TextView) convertView.findViewById(R.id.tv_factory);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.data = list.get(position);

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("station")))) {
            holder.tv_station.setText(String.valueOf(holder.data.get("station")));
        } else {
            holder.tv_station.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("factory")))) {
            holder.tv_factory.setText("供货商：" + holder.data.get("factory"));
        } else {
            // The 供货商： caption stays even when no supplier is given.
            holder.tv_factory.setText("供货商：");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tp_total")))) {
            holder.tv_amount.setText("￥" + holder.data.get("tp_total"));
        } else {
            // An empty total shows as ￥0 rather than a blank, unlike the other fields.
            holder.tv_amount.setText("￥0");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tp_add_date")))) {
            // tp_add_date has to be millisecond text for dateFormatNoTime to parse it.
            holder.tv_date.setText(dateFormatNoTime(String.valueOf(holder.data.get("tp_add_date"))));
        } else {
            holder.tv_date.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("name")))) {
            holder.tv_name.setText("登记人员：" + holder.data.get("name"));
        } else {
            holder.tv_name.setText("");
        }

        // 采购种类：1 实物进货单，2 定金进货单；有退货时注明
        String cata = "";
        // Examples: tp_type "2" with tp_return "1" gives 定金进货单(有退货); tp_type "1" with any other
        // tp_return gives 实物进货单; an unknown tp_type with tp_return "1" leaves only (有退货).
        if ("1".equals(String.valueOf(holder.data.get("tp_type")))) {
            cata = "实物进货单";
        } else if ("2".equals(String.valueOf(holder.data.get("tp_type")))) {
            cata = "定金进货单";
        }
        if ("1".equals(String.valueOf(holder.data.get("tp_return")))) {
            cata = cata + "(有退货)";
        }
        holder.tv_cata.setText(cata);

        // 审核状态,1待审核,2审核通过,3风控提交,4待收货,5审核拒绝,6已收货
        switch (String.valueOf(holder.data.get("tp_status"))) {
            case "1":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#FF8C00\">待审核</font>"));
                break;
            case "2":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#1E88E5\">审核通过</font>"));
                break;
            case "3":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#8A2BE2\">风控提交</font>"));
                break;
            case "4":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">待收货</font>"));
                break;
            case "5":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#D9D9D9\">审核拒绝</font>"));
                break;
            case "6":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#008000\">已收货</font>"));
                break;
            // Any other value, an absent status included, clears the label so a recycled row shows
            // none.
            default:
                holder.tv_status.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Row views plus the bound map; stored as the view's tag and pointed at the current row's map
     * on every bind.
     */
    public class Holder {
        public Map<String, Object> data;
        public TextView tv_station, tv_factory, tv_amount, tv_date, tv_cata, tv_name, tv_status;
    }
}
