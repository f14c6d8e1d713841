package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Placeholder until: Purchases: the purchase list, a new purchase order with goods and payment photo, its detail and its photo viewer
 * (stands in for the first-commit adapter of the same name, which stays out of the build until then;
 * AddSalesActivity lists its picked goods with it: one text row per goods)
 */
public class GoodsPurchaseAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public GoodsPurchaseAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Map<String, Object> data = list.get(position);
		view.setText(data.get("tg_goods_name") + " ×" + data.get("goodsCount") + " ￥" + data.get("price"));
		return view;
	}
}
