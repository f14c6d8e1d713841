/*
 * Binds each goods line of a sales order to a row of name, spec, category, supplier, quantity,
 * unit price and subtotal, all read through value, which turns absent or empty entries into blank
 * text; captions such as 数量： stay even when their value is blank.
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
 * 销售单详情的商品列表：ParseJson.PARSESALESDETAIL的detail条目
 */
public class SaleOrderDetailAdapter extends MyBaseAdapter {

	public SaleOrderDetailAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.sale_order_detail_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
			holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
			holder.tv_factory = (TextView) convertView.findViewById(R.id.tv_factory);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.data = list.get(position);
		holder.tv_name.setText(value("tg_goods_name", holder.data));
		holder.tv_spec.setText(value("tg_goods_spec", holder.data));
		holder.tv_cata.setText(value("cata", holder.data));
		holder.tv_factory.setText(value("factory", holder.data));
		holder.tv_count.setText("数量：" + value("tso_goods_num", holder.data));
		holder.tv_price.setText("单价：￥" + value("tso_goods_price", holder.data));
		holder.tv_total.setText("小计：￥" + value("tso_total", holder.data));
		return convertView;
	}

	/**
	 * String.valueOf yields "null" for a missing key or a null value, so that text maps to empty
	 * as well; for example, no tso_total gives 小计：￥ with nothing after it. A stored text spelled
	 * "null" is blanked the same way.
	 */
	private String value(String key, Map<String, Object> data) {
		String value = String.valueOf(data.get(key));
		return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
	}

	/**
	 * Stored as the row's tag; data is pointed at the current row's map on each bind.
	 */
	public class Holder {
		public TextView tv_name, tv_spec, tv_cata, tv_factory, tv_count, tv_price, tv_total;
		public Map<String, Object> data;
	}
}
