/*
 * Binds each warehouse-receipt map to a row: card number, name, supplier, a grouped two-decimal
 * amount, a date range and a colored status. The row button goes to action, which builds a menu
 * from the row's auth permissions and shows it with LocationAdapter; picking the update option
 * packs the row map into a MyMap inside a Bundle and starts AddWareHouseActivity for a result.
 */
package com.welrazo.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.AddWareHouseActivity;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for warehouse-pledge rows (ParseJson.PARSEWAREHOUSEIST). The action button opens
 * AddWareHouseActivity in update mode with the row's data.
 */
public class WareHouseAdapter extends MyBaseAdapter {

    public WareHouseAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.warehouse_list_item, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_factory = (TextView) convertView.findViewById(R.id.tv_factory);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.data = list.get(position);

        // Every field is set on each bind, so a recycled row never shows an earlier row's card,
        // name or supplier.
        holder.tv_num.setText(text("wi_card", holder.data));
        holder.tv_name.setText(text("name", holder.data));
        holder.tv_factory.setText(text("factory", holder.data));

        // Once past the isNull check, wi_money must be numeric text, or Double.valueOf throws
        // NumberFormatException; StringUtils.getTwoFloatFormatByGroup then formats the number.
        if (!StringUtils.isNull(String.valueOf(holder.data.get("wi_money")))) {
            holder.tv_money.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(holder.data.get("wi_money")))));
        } else {
            holder.tv_money.setText("");
        }

        // The range is built piece by piece: both dates give "<start> 至 <end>", only a start gives
        // "<start>", only an end gives " 至 <end>", and neither gives an empty label.
        String date = "";
        if (!StringUtils.isNull(String.valueOf(holder.data.get("wi_start_date")))) {
            date = dateFormatNoTime(String.valueOf(holder.data.get("wi_start_date")));
        }
        if (!StringUtils.isNull(String.valueOf(holder.data.get("wi_end_date")))) {
            date += " 至 " + dateFormatNoTime(String.valueOf(holder.data.get("wi_end_date")));
        }
        holder.tv_date.setText(date);

        // Status codes 1 to 5 map to colored labels through Html.fromHtml, for example "3" shows
        // 未通过; a missing status becomes the text "null" and, like any other value, clears the
        // label.
        switch (String.valueOf(holder.data.get("wi_status"))) {
            case "1":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">申请中</font>"));
                break;
            case "2":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">审核通过</font>"));
                break;
            case "3":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">未通过</font>"));
                break;
            case "4":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#A3A3A3\">已支付</font>"));
                break;
            case "5":
                holder.tv_status.setText(Html.fromHtml("<font color=\"#6959CD\">已结清</font>"));
                break;
            default:
                holder.tv_status.setText("");
                break;
        }

        // This reads the same map as holder.data; a missing auth key gives null, which action
        // reports as no permission.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) list.get(position).get("auth");
        // Reset on each bind, so the captured holder, permissions and position belong to the row
        // now shown.
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(holder, authList, position);
            }
        });

        return convertView;
    }

    /**
     * Blank for any value StringUtils.isNull flags, the stored text otherwise.
     */
    private String text(String key, Map<String, Object> data) {
        return StringUtils.isNull(String.valueOf(data.get(key))) ? "" : String.valueOf(data.get(key));
    }

    public class Holder {
        public Button btn_action;
        public TextView tv_num, tv_status, tv_name, tv_factory, tv_money, tv_date;
        public Map<String, Object> data;
    }

    /**
     * 操作
     *
     * @param holder
     * @param authList
     * @param position
     */
    public void action(final Holder holder, final List<Map<String, Object>> authList, final int position) {
        // Options are collected here; each matching permission entry appends one, so a repeated
        // entry lists the option twice.
        List<Map<String, Object>> tList = new ArrayList<>();
        if (authList != null && authList.size() > 0) {
            // Only the "whInvest/update" permission yields an option.
            for (int i = 0; i < authList.size(); i++) {
                switch (String.valueOf(authList.get(i).get("url"))) {
                    case "whInvest/update":
                        tList.add(getMap("1", "修改仓单"));
                        break;
                }
            }
            // Permissions exist but none match: a toast instead of an empty menu.
            if (tList.size() <= 0) {
                ActivityUtils.showToast(context, "当前条目无可操作选项");
            } else {
                DialogUtils.selectCityDialog(context, new LocationAdapter(context, tList),
                        "请选择相应的操作", new LocationCallback() {
                            @Override
                            public void onCallback(Map<String, Object> map) {
                                // id comes from the getMap entry the user picked; "1" is the
                                // update action.
                                switch (String.valueOf(map.get("id"))) {
                                    case "1":
                                        // ListWarehouseActivity reloads when request and result are 20.
                                        Bundle bundle = new Bundle();
                                        // AddWareHouseActivity gets action UPDATE and the row map
                                        // wrapped in the serializable MyMap under myMap; the
                                        // request code is
                                        // CodeConstant.REQUEST_UPDATE_WAREHOUSE_CODE, and the cast
                                        // requires context to be an Activity.
                                        bundle.putString("action", "UPDATE");
                                        MyMap myMap = new MyMap();
                                        myMap.setMap(holder.data);
                                        bundle.putSerializable("myMap", myMap);
                                        ActivityUtils.gotoActivityForResult((Activity) context, AddWareHouseActivity.class,
                                                bundle, CodeConstant.REQUEST_UPDATE_WAREHOUSE_CODE, true);
                                        break;
                                }
                            }
                        }
                );
            }
        } else {
            // A null or empty permission list shows no menu at all.
            ActivityUtils.showToast(context, "您还没有操作的权限");
        }
    }

    /**
     * Menu entry shaped for LocationAdapter: name is shown, and id is handed back through
     * LocationCallback.
     */
    public Map<String, Object> getMap(String id, String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        return map;
    }

}
