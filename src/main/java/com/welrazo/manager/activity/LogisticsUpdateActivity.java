/*
 * Edits an existing logistics record on top of StationUpdateActivity. findFields binds the form's
 * edit texts, and initViews then copies the record from the extra into them, keeping the log id
 * and the station id. checkFields reports the first missing required field with a toast and
 * returns false. addFields writes every field into the request for submitUrl, with the inherited
 * tzId as the station and the time label's text as the send time.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.text.TextUtils;
import android.widget.EditText;

import com.welrazo.manager.R;
import com.welrazo.manager.model.LogisticsManagerModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.io.Serializable;

import org.xutils.http.RequestParams;

/**
 * 修改物流: edits the logistics record given as the "bean" extra (LogisicsManagerAdapter), with the
 * stations of the list as "name" / "id", and posts it to delivery/addlogistics with type UPDATE.
 */
public class LogisticsUpdateActivity extends StationUpdateActivity {

	/**
	 * Bound in findFields and used by initViews and addFields, so findFields has to run before
	 * either of them.
	 */
	private EditText edit_logname, edit_orderno, edit_addr, edit_shipname, edit_shipstar, edit_shipend,
			edit_consignee, edit_consigneepho, edit_shipper, edit_shipperpho, edit_total, edit_remarks;
	private String logId;

	@Override
	protected int layoutId() {
		return R.layout.activity_update_logistics;
	}

	@Override
	protected void findFields() {
		edit_logname = (EditText) findViewById(R.id.edit_logname);
		edit_orderno = (EditText) findViewById(R.id.edit_orderno);
		edit_addr = (EditText) findViewById(R.id.edit_addr);
		edit_shipname = (EditText) findViewById(R.id.edit_shipname);
		edit_shipstar = (EditText) findViewById(R.id.edit_shipstar);
		edit_shipend = (EditText) findViewById(R.id.edit_shipend);
		edit_consignee = (EditText) findViewById(R.id.edit_consignee);
		edit_consigneepho = (EditText) findViewById(R.id.edit_consigneepho);
		edit_shipper = (EditText) findViewById(R.id.edit_shipper);
		edit_shipperpho = (EditText) findViewById(R.id.edit_shipperpho);
		edit_total = (EditText) findViewById(R.id.edit_total);
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);
	}

	@Override
	protected void initViews(Serializable extra) {
		// The cast throws if the extra is of another type. A null extra leaves the form empty,
		// logId null and tzId at whatever the parent set.
		LogisticsManagerModel.ObjBean.ListBean bean = (LogisticsManagerModel.ObjBean.ListBean) extra;
		if (bean == null) {
			return;
		}
		stationName.setText(bean.getTz_name());
		// Only a non-empty time is parsed as a long and formatted, so an empty value leaves
		// tv_time as the parent set it.
		String time = bean.getTl_log_time();
		if (!TextUtils.isEmpty(time)) {
			tv_time.setText(SimpleDateUtil.convert2String(Long.parseLong(time), null));
		}
		edit_logname.setText(bean.getTl_log_name());
		edit_orderno.setText(bean.getTl_log_orderno());
		edit_addr.setText(bean.getTl_log_addr());
		edit_shipname.setText(bean.getTl_log_shipname());
		edit_shipstar.setText(bean.getTl_log_shipstar());
		edit_shipend.setText(bean.getTl_log_shipend());
		edit_consignee.setText(bean.getTl_log_consignee());
		edit_consigneepho.setText(bean.getTl_log_consigneepho());
		edit_shipper.setText(bean.getTl_log_shipper());
		edit_shipperpho.setText(bean.getTl_log_shipperpho());
		edit_total.setText(bean.getTl_log_total());
		edit_remarks.setText(bean.getTl_remarks());
		logId = bean.getTl_log_id() + "";
		// tzId is inherited state; addFields sends it back as tl_station.
		tzId = bean.getTz_id() + "";
	}

	@Override
	protected String timeHint() {
		return "请选择发货时间";
	}

	@Override
	protected boolean checkFields() {
		// Checks run in form order and stop at the first gap, so only one toast appears. For
		// example, with both the name and the ship name empty, only 请输入物流名称 is shown.
		if (TextUtils.isEmpty(edit_logname.getText().toString())) {
			ActivityUtils.showToast(context, "请输入物流名称");
			return false;
		}
		if (TextUtils.isEmpty(edit_shipname.getText().toString())) {
			ActivityUtils.showToast(context, "请输入船名");
			return false;
		}
		if (TextUtils.isEmpty(edit_consignee.getText().toString())) {
			ActivityUtils.showToast(context, "请输入收货人");
			return false;
		}
		// Order number, addresses, phones, total and remarks may be left empty; they are sent as
		// empty strings.
		return true;
	}

	@Override
	protected String submitUrl() {
		return URLConstants.URL_ADDLOGISTICS;
	}

	@Override
	protected void addFields(RequestParams requestParams) {
		// tl_log_id names the record being updated, using the id captured in initViews.
		requestParams.addBodyParameter("tl_log_id", logId);
		requestParams.addBodyParameter("tl_station", tzId);
		// Sends the label's displayed text, not the raw value read from the record.
		requestParams.addBodyParameter("tl_log_time", tv_time.getText().toString());
		requestParams.addBodyParameter("tl_log_name", edit_logname.getText().toString());
		requestParams.addBodyParameter("tl_log_orderno", edit_orderno.getText().toString());
		requestParams.addBodyParameter("tl_log_addr", edit_addr.getText().toString());
		requestParams.addBodyParameter("tl_log_shipname", edit_shipname.getText().toString());
		requestParams.addBodyParameter("tl_log_shipstar", edit_shipstar.getText().toString());
		requestParams.addBodyParameter("tl_log_shipend", edit_shipend.getText().toString());
		requestParams.addBodyParameter("tl_log_consignee", edit_consignee.getText().toString());
		requestParams.addBodyParameter("tl_log_consigneepho", edit_consigneepho.getText().toString());
		requestParams.addBodyParameter("tl_log_shipper", edit_shipper.getText().toString());
		requestParams.addBodyParameter("tl_log_shipperpho", edit_shipperpho.getText().toString());
		requestParams.addBodyParameter("tl_log_total", edit_total.getText().toString());
		requestParams.addBodyParameter("tl_remarks", edit_remarks.getText().toString());
	}
}
