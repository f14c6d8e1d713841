/*
 * Lists goods rows, each a map of tg_ fields plus station, factory and category names, and lets a
 * user with the matching permission open a row for editing. getView reuses a cached Holder, writes
 * each field with a short label, and wires the row button to action. action turns the row's auth
 * entries into chooser options; choosing the edit option wraps the row map in a MyMap and starts
 * AddGoodsActivity for a result, returned to the hosting activity under REQUEST_GOODS_UPDATE_CODE.
 */
package com.welrazo.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.AddGoodsActivity;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.MyMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAdater extends MyBaseAdapter {

    public GoodsAdater(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated once and its views are cached in the Holder; recycled rows take
        // the Holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.goods_list_item, null);
            holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
            holder.tv_factory = (TextView) convertView.findViewById(R.id.tv_factory);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The holder is rebound each time because the view may be recycled from another position,
        // and the click closure reads holder.data when tapped.
        holder.data = list.get(position);

        // String.valueOf turns a missing value into the text "null", which is not empty, so only
        // an empty-string value takes the else branch.
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tg_goods_name")))) {
            holder.tv_name.setText(String.valueOf(holder.data.get("tg_goods_name")));
        } else {
            holder.tv_name.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tg_goods_spec")))) {
            // Each filled field gets a short label prefix, while the empty branch clears the view
            // so recycled rows keep no stale text.
            holder.tv_spec.setText("规格：" + holder.data.get("tg_goods_spec"));
        } else {
            holder.tv_spec.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tg_goods_price")))) {
            // The price is prefixed with a yen sign, so a stored 12.5 shows as "￥12.5".
            holder.tv_price.setText("￥" + holder.data.get("tg_goods_price"));
        } else {
            holder.tv_price.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("station")))) {
            holder.tv_station.setText("所属分站：" + holder.data.get("station"));
        } else {
            holder.tv_station.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("factory")))) {
            holder.tv_factory.setText("供货商：" + holder.data.get("factory"));
        } else {
            holder.tv_factory.setText("");
        }

        // This "cata" is the row's category name and is shown with a label prefix.
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("cata")))) {
            holder.tv_cata.setText("类型：" + holder.data.get("cata"));
        } else {
            holder.tv_cata.setText("");
        }

        // Unchecked cast of the row's "auth" entry; when the key is absent it is null and action
        // reports no permission.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) list.get(position).get("auth");
        // The listener is reset on every bind so the button never acts on a stale position.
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
        public TextView tv_cata, tv_factory, tv_name, tv_price, tv_spec, tv_station;
        public Map<String, Object> data;
    }

    /**
     * 操作
     *
     * @param holder
     */
    public void action(final Holder holder, final List<Map<String, Object>> authList, final int position) {
        List<Map<String, Object>> tList = new ArrayList<>();
        // An absent or empty auth list gets the no-permission toast; a list without the
        // goods-update entry gets the no-options toast.
        if (authList != null && authList.size() > 0) {
            for (int i = 0; i < authList.size(); i++) {
                switch (String.valueOf(authList.get(i).get("url"))) {
                    // Only the goods-update permission yields an option, and a repeated entry adds
                    // it twice.
                    case "tzGoods/update":
                        tList.add(getMap("1", "修改商品"));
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
                                // The id matches the one given to getMap for the edit option.
                                switch (String.valueOf(map.get("id"))) {
                                    case "1":
                                        Bundle bundle = new Bundle();
                                        // The "UPDATE" action with the wrapped row map tells
                                        // AddGoodsActivity to edit this item rather than add a new
                                        // one.
                                        bundle.putString("action", "UPDATE");
                                        MyMap myMap = new MyMap();
                                        myMap.setMap(holder.data);
                                        bundle.putSerializable("myMap", myMap);
                                        // Requires the context to be an Activity;
                                        // REQUEST_GOODS_UPDATE_CODE lets it recognise the result
                                        // of this edit.
                                        ActivityUtils.gotoActivityForResult((Activity) context, AddGoodsActivity.class,
                                                bundle, CodeConstant.REQUEST_GOODS_UPDATE_CODE, true);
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
