/*
 * Binds each row of a list of string-keyed maps to a seven-field purchase line layout. The
 * constructor passes the context and list to MyBaseAdapter, whose inflater and list fields getView
 * uses. getView inflates the layout only for a new view, caches its TextViews in a Holder stored
 * as the view's tag, and then copies map values into them. Each field is set in both branches, so
 * a recycled row never keeps text from an earlier position.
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

public class GoodsPurchaseAdapter extends MyBaseAdapter {

	public GoodsPurchaseAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.goods_purchase_list_item, null);
			holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
			holder.tv_factory = (TextView) convertView
					.findViewById(R.id.tv_factory);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
			holder.tv_station = (TextView) convertView
					.findViewById(R.id.tv_station);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The row's map is kept on the holder, so anything that reads the view's tag can reach the
		// data being shown.
		holder.data = list.get(position);
		// Each value is tested by its string form, so only a value whose text is empty clears the
		// field; the same pattern repeats for every key below.
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tg_goods_name")))) {
			holder.tv_name.setText(String.valueOf(holder.data
					.get("tg_goods_name")));
		} else {
			holder.tv_name.setText("");
		}
		if (!TextUtils.isEmpty(String.valueOf(holder.data
				.get("tg_goods_spec")))) {
			holder.tv_spec.setText(String.valueOf(holder.data
					.get("tg_goods_spec")));
		} else {
			holder.tv_spec.setText("");
		}
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("price")))) {
			holder.tv_price.setText("\uffe5" + String.valueOf(holder.data
					.get("price")));
		} else {
			holder.tv_price.setText("");
		}
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("station")))) {
			holder.tv_station.setText(String.valueOf(holder.data
					.get("station")));
		} else {
			holder.tv_station.setText("");
		}
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("factory")))) {
			holder.tv_factory.setText(String.valueOf(holder.data
					.get("factory")));
		} else {
			holder.tv_factory.setText("");
		}
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("cata")))) {
			holder.tv_cata.setText(String.valueOf(holder.data.get("cata")));
		} else {
			holder.tv_cata.setText("");
		}
		if (!TextUtils.isEmpty(String.valueOf(holder.data.get("goodsCount")))) {
			// The count is shown with an "x" prefix, so a goodsCount of 3 reads "x3".
			holder.tv_count.setText("x" + String.valueOf(holder.data
					.get("goodsCount")));
		} else {
			holder.tv_count.setText("");
		}

		return convertView;
	}

	/**
	 * Per-view cache of the looked-up TextViews and the bound row, saved with setTag so
	 * findViewById runs only when a view is first inflated.
	 */
	public class Holder {
		public Map<String, Object> data;
		public TextView tv_spec, tv_name, tv_price, tv_station, tv_factory,
				tv_cata, tv_count;
	}

}
