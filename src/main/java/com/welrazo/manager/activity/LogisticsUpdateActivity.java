package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.LogisticsManagerModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.GCMPushBroadCast;
import com.welrazo.manager.utils.SimpleDateUtil;
import com.welrazo.manager.views.ProgressDialog;
import com.welrazo.manager.views.widget.WheelMain;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改物流: edits the logistics record given as the "bean" extra (LogisicsManagerAdapter), with the
 * stations of the list as "name" / "id", and posts it to delivery/addlogistics with type UPDATE.
 */
public class LogisticsUpdateActivity extends Activity implements View.OnClickListener {

	private Activity context;
	private ImageView back;
	private TextView stationName, tv_time, button_fadan;
	private EditText edit_logname, edit_orderno, edit_addr, edit_shipname, edit_shipstar, edit_shipend,
			edit_consignee, edit_consigneepho, edit_shipper, edit_shipperpho, edit_total, edit_remarks;
	private Dialog dateDialog;
	private String[] names;
	private String[] ids;
	private String tzId;
	private String logId;
	private ProgressDialog progressDialog;
	private long mLastTouchTime = 0;
	private static final int TOUCH_SCREEN_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_logistics);
		context = this;
		back = (ImageView) findViewById(R.id.back);
		stationName = (TextView) findViewById(R.id.stationName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		button_fadan = (TextView) findViewById(R.id.button_fadan);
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
		back.setOnClickListener(this);
		stationName.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		button_fadan.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		names = bundle.getStringArray("name");
		ids = bundle.getStringArray("id");
		initViews((LogisticsManagerModel.ObjBean.ListBean) bundle.getSerializable("bean"));
		initDateDialog();
	}

	private void initViews(LogisticsManagerModel.ObjBean.ListBean bean) {
		if (bean == null) {
			return;
		}
		stationName.setText(bean.getTz_name());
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
		tzId = bean.getTz_id() + "";
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - mLastTouchTime < TOUCH_SCREEN_DELAY) {
			return;
		}
		mLastTouchTime = now;
		switch (v.getId()) {
			case R.id.back:
				context.onBackPressed();
				break;
			case R.id.stationName:
				showDialog();
				break;
			case R.id.tv_time:
				dateDialog.show();
				break;
			case R.id.button_fadan:
				if (GCMPushBroadCast.getNetStatus(context) == 822083591) {
					ActivityUtils.showToast(context, "请检查您的网络");
					return;
				}
				if (TextUtils.isEmpty(tzId)) {
					ActivityUtils.showToast(context, "请选择分站");
					return;
				}
				if (TextUtils.isEmpty(tv_time.getText().toString())) {
					ActivityUtils.showToast(context, "请选择发货时间");
					return;
				}
				if (TextUtils.isEmpty(edit_logname.getText().toString())) {
					ActivityUtils.showToast(context, "请输入物流名称");
					return;
				}
				if (TextUtils.isEmpty(edit_shipname.getText().toString())) {
					ActivityUtils.showToast(context, "请输入船名");
					return;
				}
				if (TextUtils.isEmpty(edit_consignee.getText().toString())) {
					ActivityUtils.showToast(context, "请输入收货人");
					return;
				}
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		showLoading(null);
		RequestParams requestParams = new RequestParams(URLConstants.URL_ADDLOGISTICS);
		requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
		requestParams.addBodyParameter("type", "UPDATE");
		requestParams.addBodyParameter("tl_log_id", logId);
		requestParams.addBodyParameter("tl_station", tzId);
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
		requestParams.addBodyParameter("key", "YOUR_API_KEY");
		requestParams.addBodyParameter("code", "YOUR_API_CODE");
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String msg = object.getString("msg");
					String code = object.getString("code");
					ActivityUtils.showToast(context, msg);
					if (code.equals("1")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				dismissLoading();
			}
		});
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择分站");
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				stationName.setText(names[which]);
				tzId = ids[which];
			}
		});
		builder.create().show();
	}

	private void initDateDialog() {
		dateDialog = new Dialog(context);
		Window window = dateDialog.getWindow();
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timepickerview = inflater.inflate(R.layout.dialog_time, null);
		LinearLayout timePicker = (LinearLayout) timepickerview.findViewById(R.id.timePicker1);
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) timepickerview.findViewById(R.id.btn_confirm);
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.setContentView(timepickerview);
		window.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		Display d = context.getWindowManager().getDefaultDisplay();
		wlp.width = (int) (d.getWidth() * 0.95);
		window.setAttributes(wlp);

		final WheelMain wheelMain = new WheelMain(context, timePicker);
		wheelMain.initDateTimePicker();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
				tv_time.setText(wheelMain.getTime());
			}
		});
	}

	public void showLoading(String strHint) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createLoadingDialog(this, strHint == null ? "请稍后..." : strHint);
		}
		try {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
