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
import com.welrazo.manager.model.DeliveryTakeModel;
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
 * 修改提货: edits the pickup given as the "bean" extra (DeliveryTakeAdapter), with the stations of
 * the list as "name" / "id", and posts it to delivery/addtake with type UPDATE.
 */
public class DeliveryUpdateTakeActivity extends Activity implements View.OnClickListener {

	private Activity context;
	private ImageView back;
	private TextView stationName, tv_time, tv_status, button_fadan;
	private EditText edit_deliname, edit_deliquality, edit_delinum, edit_money,
			edit_deliver, edit_deliverno, edit_delivercard,
			edit_receiptname, edit_banks, edit_banksno, edit_order, edit_remarks;
	private Dialog dateDialog;
	private String[] names;
	private String[] ids;
	private String tzId;
	private String takeId;
	private ProgressDialog progressDialog;
	private long mLastTouchTime = 0;
	private static final int TOUCH_SCREEN_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_take);
		context = this;
		back = (ImageView) findViewById(R.id.back);
		stationName = (TextView) findViewById(R.id.stationName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		button_fadan = (TextView) findViewById(R.id.button_fadan);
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
		back.setOnClickListener(this);
		stationName.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		button_fadan.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		names = bundle.getStringArray("name");
		ids = bundle.getStringArray("id");
		initViews((DeliveryTakeModel.ObjBean.ListBean) bundle.getSerializable("bean"));
		initDateDialog();
	}

	private void initViews(DeliveryTakeModel.ObjBean.ListBean bean) {
		if (bean == null) {
			return;
		}
		stationName.setText(bean.getTz_name());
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
		takeId = bean.getTk_deli_id() + "";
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
					ActivityUtils.showToast(context, "请选择提货时间");
					return;
				}
				if (TextUtils.isEmpty(edit_deliname.getText().toString())) {
					ActivityUtils.showToast(context, "请输入提货品名");
					return;
				}
				if (TextUtils.isEmpty(edit_delinum.getText().toString())) {
					ActivityUtils.showToast(context, "请输入提货数量");
					return;
				}
				if (TextUtils.isEmpty(edit_money.getText().toString())) {
					ActivityUtils.showToast(context, "请输入提货金额");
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
		RequestParams requestParams = new RequestParams(URLConstants.URL_DELIVERYADDTAKE);
		requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
		requestParams.addBodyParameter("type", "UPDATE");
		requestParams.addBodyParameter("tk_deli_id", takeId);
		requestParams.addBodyParameter("tk_station", tzId);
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
