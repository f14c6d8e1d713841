/*
 * Feeds a wheel picker with location entries, each a map whose "name" value is shown as the item
 * text. getItemsCount reports the list size, and getItem binds the entry at an index into a
 * recycled or newly inflated list_item view, keeping the view's Holder in its tag. The list must
 * be non-null, because neither method checks it.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.views.widget.adapters.AbstractWheelAdapter;

import java.util.List;
import java.util.Map;

/**
 * 城市选择器适配器
 */
public class WheelLocationAdapter extends AbstractWheelAdapter {

	private Context mContext;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public WheelLocationAdapter(Context mContext,
			List<Map<String, Object>> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	public class Holder {
		public TextView listItemName;
		/**
		 * Keeps the bound map on the view, so code holding the view can read which entry it shows.
		 */
		public Map<String, Object> data;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.list_item, null);
			holder.listItemName = (TextView) convertView
					.findViewById(R.id.listItemName);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// index must lie in 0 to getItemsCount() - 1; the list is read without a range check.
		holder.data = list.get(index);
		// String.valueOf lets a "name" of any type be shown as text; a missing name shows blank.
		if (holder.data.get("name") == null || TextUtils.isEmpty(String.valueOf(holder.data.get("name")))) {
			holder.listItemName.setText("");
		} else {
			holder.listItemName.setText(String.valueOf(holder.data.get("name")));
		}
		return convertView;
	}

}
