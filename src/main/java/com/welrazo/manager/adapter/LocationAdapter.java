/*
 * Shows one selectable text row per map, reading only its "name" entry; the action menus in this
 * package feed it maps built by getMap with "id" and "name".
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 选择对话框的列表适配器：每行显示map的"name"，行的tag为Holder，
 * Holder.data即该行的map（DialogUtils.selectCityDialog点选时回传）。
 */
public class LocationAdapter extends MyBaseAdapter {

	public LocationAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.listItemName = (TextView) convertView.findViewById(R.id.listItemName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.data = list.get(position);
		String name = String.valueOf(holder.data.get("name"));
		// The text is blanked whenever StringUtils.isNull flags the value, so a recycled row never
		// keeps an earlier name.
		holder.listItemName.setText(StringUtils.isNull(name) ? "" : name);
		return convertView;
	}

	public class Holder {
		public Map<String, Object> data;
		public TextView listItemName;
	}
}
