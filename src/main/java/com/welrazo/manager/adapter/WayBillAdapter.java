/*
 * Binds a list of waybill models to the rows of a list shown inside LogisticsDetailActivity. Each
 * row writes the model's text fields into cached views and shows or hides a detail section
 * according to the model's show flag. The toggle flips that flag and redraws the whole list. The
 * update button opens WayBillUpdateActivity with the model under the key "bean" and request code
 * 1002, so the result comes back to the hosting activity. The title view appears only above the
 * first row. The caller's list is held by reference, so edits to it appear after
 * notifyDataSetChanged.
 */
package com.welrazo.manager.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.LogisticsDetailActivity;
import com.welrazo.manager.activity.WayBillUpdateActivity;
import com.welrazo.manager.model.WayBillModel;

import java.util.List;

public class WayBillAdapter extends BaseAdapter{
	/**
	 * Typed as LogisticsDetailActivity rather than Context because the update button needs
	 * startActivityForResult on the hosting activity.
	 */
	private LogisticsDetailActivity context;
	private List<WayBillModel> list;
	
	public WayBillAdapter(LogisticsDetailActivity context, List<WayBillModel> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return list != null ? list.size() : 0;
	}

	@Override
	public WayBillModel getItem(int position) {
		// Only a null list is guarded; position must still be below getCount().
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View-holder pattern: child views are looked up once when a row is inflated, then reused
		// through the tag when the list recycles the row.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_waybill, null);
			viewHolder.tv_billname = (TextView) convertView
					.findViewById(R.id.tv_billname);
			viewHolder.tv_billnum = (TextView) convertView
					.findViewById(R.id.tv_billnum);
			viewHolder.tv_billpackage = (TextView) convertView
					.findViewById(R.id.tv_billpackage);
			viewHolder.tv_billmoney = (TextView) convertView
					.findViewById(R.id.tv_billmoney);
			viewHolder.tv_billno = (TextView) convertView
					.findViewById(R.id.tv_billno);
			viewHolder.tv_billshipperweight = (TextView) convertView
					.findViewById(R.id.tv_billshipperweight);
			viewHolder.tv_billshippervolume = (TextView) convertView
					.findViewById(R.id.tv_billshippervolume);

			viewHolder.tv_billbillingweight = (TextView) convertView
					.findViewById(R.id.tv_billbillingweight);
			viewHolder.tv_billbillingvolume = (TextView) convertView
					.findViewById(R.id.tv_billbillingvolume);
			viewHolder.tv_billbillinlevel = (TextView) convertView
					.findViewById(R.id.tv_billbillinlevel);
			viewHolder.tv_billbillinrate = (TextView) convertView
					.findViewById(R.id.tv_billbillinrate);
			viewHolder.tv_billbillinmoney = (TextView) convertView
					.findViewById(R.id.tv_billbillinmoney);
			viewHolder.tv_remarks = (TextView) convertView
					.findViewById(R.id.tv_remarks);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewHolder.show_detail = (TextView) convertView
					.findViewById(R.id.show_detail);
			viewHolder.ll_show = (LinearLayout) convertView
					.findViewById(R.id.ll_show);
			viewHolder.button_update = (TextView) convertView
					.findViewById(R.id.button_update);
			// Stores the holder on the row so the else branch can get it back without further
			// findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches are needed because rows are recycled: a view first used for row 0 and
		// later reused for row 5 would otherwise keep its title visible.
		if(position == 0){
			viewHolder.tv_title.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_title.setVisibility(View.GONE);
		}
		// Final so both click listeners below capture the model of this position.
		final WayBillModel bean = getItem(position);
		if (bean != null) {
			// Expansion state lives in the model, not in the view, so it survives scrolling and
			// recycling; the label text changes along with the section's visibility.
			if (bean.isShow()) {
				viewHolder.ll_show.setVisibility(View.VISIBLE);
				viewHolder.show_detail.setText("收起");
			} else {
				viewHolder.ll_show.setVisibility(View.GONE);
				viewHolder.show_detail.setText("查看详情");
			}
			// Every field is rewritten on each bind, with null shown as empty text, so nothing
			// from the row a recycled view showed before carries over.
			viewHolder.tv_billname.setText(bean.getTw_bill_name() == null ? ""
					: bean.getTw_bill_name());
			viewHolder.tv_billnum.setText(bean.getTw_bill_num() == null ? ""
					: bean.getTw_bill_num());
			viewHolder.tv_billpackage
					.setText(bean.getTw_bill_package() == null ? "" : bean
							.getTw_bill_package());
			viewHolder.tv_billmoney.setText(bean.getTw_bill_money() == null ? ""
					: bean.getTw_bill_money());
			viewHolder.tv_billshipperweight
					.setText(bean.getTw_bill_shipperweight() == null ? "" : bean
							.getTw_bill_shipperweight());
			viewHolder.tv_billshippervolume
					.setText(bean.getTw_bill_shippervolume() == null ? ""
							: bean.getTw_bill_shippervolume());

			viewHolder.tv_billbillingweight
					.setText(bean.getTw_bill_billingweight() == null ? ""
							: bean.getTw_bill_billingweight());
		
			viewHolder.tv_billbillingvolume
					.setText(bean.getTw_bill_billingvolume() == null ? ""
							: bean.getTw_bill_billingvolume());
			
			viewHolder.tv_billbillinlevel
					.setText(bean.getTw_bill_billinlevel() == null ? "" : bean
							.getTw_bill_billinlevel());
			viewHolder.tv_billbillinrate
					.setText(bean.getTw_bill_billinrate() == null ? "" : bean
							.getTw_bill_billinrate());
			viewHolder.tv_billbillinmoney
					.setText(bean.getTw_bill_billinmoney() == null ? ""
							: bean.getTw_bill_billinmoney());
		
			viewHolder.tv_remarks.setText(bean.getTw_remarks() == null ? "" : bean.getTw_remarks());
			viewHolder.tv_billno.setText(bean.getTw_bill_no() == null ? "" : bean.getTw_bill_no());
		}
			
		// Listeners are set again on every bind so a recycled view acts on its current model, not
		// the one it was first created for.
		viewHolder.show_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.isShow()) {
					bean.setShow(false);
				} else {
					bean.setShow(true);
				}
				// Redraws all rows; getView then reads the new flag and shows or hides ll_show.
				notifyDataSetChanged();
			}
		});
		viewHolder.button_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WayBillUpdateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				// Request code 1002 identifies this launch when LogisticsDetailActivity receives
				// the result.
				context.startActivityForResult(intent, 1002);
			}
		});

		return convertView;
	}
	/**
	 * Caches one row's child views; created once per inflated row and kept in its tag.
	 */
	public class ViewHolder {
		public TextView tv_billname, tv_billnum, tv_billpackage,
				tv_billmoney;// 货名 件数 包装 金额
		public TextView tv_billshipperweight, tv_billshippervolume;// 托运人——重量 体积
		public TextView tv_billbillingweight, tv_billbillingvolume,tv_billbillinlevel;// 计费——重量 体积 等级
		public TextView tv_billbillinrate, tv_billbillinmoney;// 费率 金额
		public TextView tv_remarks,tv_billno, tv_title, show_detail;// 备注 订单编号,标题，查看详情
		TextView button_update;
		LinearLayout ll_show;// 查看详情下的具体信息布局
		
	}
}
