/*
 * Supplies the hooks that the inherited StationUpdateActivity relies on: the layout, the field
 * lookups, prefilling from the serialized list row, the time hint, validation, the submit URL and
 * the body fields. initViews stores the pickup id and the inherited tzId from the row, and
 * addFields later sends both. A record can therefore only be identified on submit if a non-null
 * bean was passed in.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.model.DeliveryTakeModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.io.Serializable;

import org.xutils.http.RequestParams;

/**
 * 修改提货: edits the pickup given as the "bean" extra (DeliveryTakeAdapter), with the stations of
 * the list as "name" / "id", and posts it to delivery/addtake with type UPDATE.
 */
public class DeliveryUpdateTakeActivity extends StationUpdateActivity {

	private TextView tv_status;
	private EditText edit_deliname, edit_deliquality, edit_delinum, edit_money,
			edit_deliver, edit_deliverno, edit_delivercard,
			edit_receiptname, edit_banks, edit_banksno, edit_order, edit_remarks;
	/**
	 * Pickup id kept as a string for the tk_deli_id parameter. It stays null when no bean was
	 * given.
	 */
	private String takeId;

	@Override
	protected int layoutId() {
		return R.layout.activity_update_take;
	}

	@Override
	protected void findFields() {
		tv_status = (TextView) findViewById(R.id.tv_status);
		edit_deliname = (EditText) findViewById(R.id.edit_deliname);
		edit_deliquality = (EditText) findViewById(R.id.edit_deliquality);
		edit_delinum = (EditText) findViewById(R.id.edit_delinum);
		edit_money = (EditText) findViewById(R.id.edit_money);
		edit_deliver = (EditText) findViewById(R.id.edit_deliver);
		edit_deliverno = (EditText) findViewById(R.id.edit_deliverno);
		edit_delivercard = (EditText) findViewById(R.id.edit_delivercard);
		edit_receiptname = (EditText) findViewById(R.id.edit_receiptname);
		edit_banks = (EditText) findViewById(R.id.edit_banks);
		edit_banksno = (EditText) findViewById(R.id.edit_banksno);
		edit_order = (EditText) findViewById(R.id.edit_order);
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);
	}

	@Override
	protected void initViews(Serializable extra) {
		DeliveryTakeModel.ObjBean.ListBean bean = (DeliveryTakeModel.ObjBean.ListBean) extra;
		// Without a bean the form stays blank, and neither takeId nor the inherited tzId is set.
		if (bean == null) {
			return;
		}
		stationName.setText(bean.getTz_name());
		// The time arrives as a numeric string, which is parsed to a long and formatted by
		// SimpleDateUtil. An empty value leaves the time view as it is. A non-numeric value throws
		// NumberFormatException from Long.parseLong.
		String time = bean.getTk_deli_time();
		if (!TextUtils.isEmpty(time)) {
			tv_time.setText(SimpleDateUtil.convert2String(Long.parseLong(time), null));
		}
		edit_deliname.setText(bean.getTk_deli_name());
		edit_deliquality.setText(bean.getTk_deli_quality());
		edit_delinum.setText(bean.getTk_deli_num());
		edit_money.setText(bean.getTk_deli_money());
		edit_deliver.setText(bean.getTk_deliver());
		edit_deliverno.setText(bean.getTk_deliver_no());
		edit_delivercard.setText(bean.getTk_deliver_card());
		edit_receiptname.setText(bean.getTk_deli_receiptname());
		edit_banks.setText(bean.getTk_deli_banks());
		edit_banksno.setText(bean.getTk_deli_banksno());
		edit_order.setText(bean.getTk_orderno());
		edit_remarks.setText(bean.getTk_remarks());
		// the pickup stages of a transport's status (DeliveryAdapter2): 5 to 9
		int status = bean.getTk_status();
		// Any status code other than these five leaves tv_status showing whatever text the layout
		// gave it.
		if (status == 5) {
			tv_status.setText("提货申请");
		} else if (status == 6) {
			tv_status.setText("提货确认");
		} else if (status == 7) {
			tv_status.setText("提货拒绝");
		} else if (status == 8) {
			tv_status.setText("提货结清");
		} else if (status == 9) {
			tv_status.setText("提货未结清");
		}
		// Both ids become strings by concatenation, e.g. an id of 12 becomes "12". tzId is the
		// inherited field that addFields sends as tk_station.
		takeId = bean.getTk_deli_id() + "";
		tzId = bean.getTz_id() + "";
	}

	@Override
	protected String timeHint() {
		return "请选择提货时间";
	}

	@Override
	protected boolean checkFields() {
		// Only name, quantity and money are required. They are checked in this order, and the
		// first empty one gets its own toast and stops the submit. Quality, deliverer, bank, order
		// and remarks may stay empty.
		if (TextUtils.isEmpty(edit_deliname.getText().toString())) {
			ActivityUtils.showToast(context, "请输入提货品名");
			return false;
		}
		if (TextUtils.isEmpty(edit_delinum.getText().toString())) {
			ActivityUtils.showToast(context, "请输入提货数量");
			return false;
		}
		if (TextUtils.isEmpty(edit_money.getText().toString())) {
			ActivityUtils.showToast(context, "请输入提货金额");
			return false;
		}
		return true;
	}

	@Override
	protected String submitUrl() {
		return URLConstants.URL_DELIVERYADDTAKE;
	}

	@Override
	protected void addFields(RequestParams requestParams) {
		// tk_deli_id carries the pickup id read in initViews, and tk_station carries the inherited
		// tzId.
		requestParams.addBodyParameter("tk_deli_id", takeId);
		requestParams.addBodyParameter("tk_station", tzId);
		// The time is sent as the formatted text shown in tv_time, not as the raw number held in
		// the bean.
		requestParams.addBodyParameter("tk_deli_time", tv_time.getText().toString());
		requestParams.addBodyParameter("tk_deli_name", edit_deliname.getText().toString());
		requestParams.addBodyParameter("tk_deli_quality", edit_deliquality.getText().toString());
		requestParams.addBodyParameter("tk_deli_num", edit_delinum.getText().toString());
		requestParams.addBodyParameter("tk_deli_money", edit_money.getText().toString());
		requestParams.addBodyParameter("tk_deliver", edit_deliver.getText().toString());
		requestParams.addBodyParameter("tk_deliver_no", edit_deliverno.getText().toString());
		requestParams.addBodyParameter("tk_deliver_card", edit_delivercard.getText().toString());
		requestParams.addBodyParameter("tk_deli_receiptname", edit_receiptname.getText().toString());
		requestParams.addBodyParameter("tk_deli_banks", edit_banks.getText().toString());
		requestParams.addBodyParameter("tk_deli_banksno", edit_banksno.getText().toString());
		requestParams.addBodyParameter("tk_orderno", edit_order.getText().toString());
		requestParams.addBodyParameter("tk_remarks", edit_remarks.getText().toString());
	}
}
