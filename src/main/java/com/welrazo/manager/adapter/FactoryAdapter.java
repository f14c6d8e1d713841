/*
 * Lists supplier rows, each a map of tf_ fields plus region names, and lets a user with the
 * matching permission open a row for editing. getView reuses a cached Holder, writes name, phone,
 * date and a joined address, and wires the row button to action. action turns the row's auth
 * entries into chooser options; choosing the edit option wraps the row map in a MyMap and starts
 * AddFactoryActivity for a result, so the calling activity can refresh when it returns.
 */
package com.welrazo.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.AddFactoryActivity;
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

public class FactoryAdapter extends MyBaseAdapter {

    public FactoryAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the Holder
        // stored in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.factory_list_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Rebinding data on every call keeps the click closure pointed at the row now shown in
        // this recycled view.
        holder.data = list.get(position);


        if (!StringUtils.isNull(String.valueOf(holder.data.get("tf_name")))) {
            holder.tv_name.setText(String.valueOf(holder.data.get("tf_name")));
        } else {
            holder.tv_name.setText("");
        }

        if (!StringUtils.isNull(String.valueOf(holder.data.get("tf_phone")))) {
            holder.tv_phone.setText(String.valueOf(holder.data.get("tf_phone")));
        } else {
            holder.tv_phone.setText("");
        }

        if (!StringUtils.isNull(String.valueOf(holder.data.get("tf_add_date")))) {
            // dateFormatNoTime comes from MyBaseAdapter and shortens the stored tf_add_date for
            // display.
            holder.tv_add_time.setText(dateFormatNoTime(String.valueOf(holder.data.get("tf_add_date"))));
        } else {
            holder.tv_add_time.setText("");
        }

        // The address is joined with no separators from province-like pname, cname and oname parts
        // plus tf_address; for example "A", "B", "C" and "D" give "ABCD".
        String address = "";

        if (!StringUtils.isNull(String.valueOf(holder.data.get("pname")))) {
            address = String.valueOf(holder.data.get("pname"));
        }

        if (!StringUtils.isNull(String.valueOf(holder.data.get("cname")))) {
            address += holder.data.get("cname");
        }

        if (!StringUtils.isNull(String.valueOf(holder.data.get("oname")))) {
            address += holder.data.get("oname");
        }

        // tf_address is appended without a check, so by string concatenation a missing value adds
        // the text "null".
        address += holder.data.get("tf_address");

        holder.tv_address.setText(address);


        // Unchecked cast of the row's "auth" entry; when the key is absent it is null and action
        // shows the no-permission toast.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) list.get(position).get("auth");
        // Setting the listener on each bind prevents a recycled button from acting on an earlier
        // row.
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(holder, authList, position);
            }
        });

        return convertView;
    }

    public class Holder {
        public Button btn_action;
        public TextView tv_name, tv_address, tv_phone, tv_add_time;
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
        List<Map<String, Object>> tList = new ArrayList<>();
        // An absent or empty auth list gets the no-permission toast; a non-empty list with no
        // usable entry gets the no-options toast instead.
        if (authList != null && authList.size() > 0) {
            for (int i = 0; i < authList.size(); i++) {
                switch (String.valueOf(authList.get(i).get("url"))) {
                    // Only the supplier-update permission yields an option, and a repeated entry
                    // adds it twice.
                    case "tzFactory/update":
                        tList.add(getMap("1", "修改供货商"));
                        break;
                }
            }
            if (tList.size() <= 0) {
                ActivityUtils.showToast(context, "当前条目无可操作选项");
            } else {
                DialogUtils.selectCityDialog(context, new LocationAdapter(context, tList),
                        "请选择相应的操作", new LocationCallback() {
                            @Override
                            public void onCallback(Map<String, Object> map) {
                                // The id matches the one given to getMap when the option was
                                // built.
                                switch (String.valueOf(map.get("id"))) {
                                    case "1":
                                        Bundle bundle = new Bundle();
                                        // The "UPDATE" action together with the row map tells
                                        // AddFactoryActivity to edit this supplier rather than add
                                        // one.
                                        bundle.putString("action", "UPDATE");
                                        MyMap myMap = new MyMap();
                                        myMap.setMap(holder.data);
                                        bundle.putSerializable("myMap", myMap);
                                        // Requires the context to be an Activity; the result comes
                                        // back to it under REQUEST_FACTORY_UPDATE_CODE so it can
                                        // tell this edit apart from other requests.
                                        ActivityUtils.gotoActivityForResult((Activity) context, AddFactoryActivity.class,
                                                bundle, CodeConstant.REQUEST_FACTORY_UPDATE_CODE, true);
                                        break;
                                }
                            }
                        }
                );
            }
        } else {
            ActivityUtils.showToast(context, "您还没有操作的权限");
        }
    }

    /**
     * Builds one chooser entry whose id the selection callback switches on.
     */
    public Map<String, Object> getMap(String id, String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        return map;
    }

}
