/*
 * Binds each delay record map to a one-line row, turning its tdd_delay_date millisecond text into
 * a date through the base class and prefixing 延期至; rows are recycled through a Holder kept in the
 * view's tag.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;

import java.util.List;
import java.util.Map;

/**
 * 销售单详情的延期记录：ParseJson.PARSESALESDETAIL的delay条目（tdd_delay_date为毫秒数）
 */
public class DelayRecordsAdapter extends MyBaseAdapter {

	public DelayRecordsAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.delay_records_list_item, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			// Recycled row: reuse the Holder saved at inflation, so findViewById runs once per
			// view.
			holder = (Holder) convertView.getTag();
		}
		holder.data = list.get(position);
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tdd_delay_date")))) {
			holder.tv_date.setText("延期至 " + dateFormatNoTime(String.valueOf(holder.data.get("tdd_delay_date"))));
		} else {
			// The text is cleared because a recycled view may still show the previous row's date.
			holder.tv_date.setText("");
		}
		return convertView;
	}

	public class Holder {
		public TextView tv_date;
		public Map<String, Object> data;
	}
}
