/*
 * Shared edit form for an in-transit record. onCreate binds the common views, calls findFields,
 * reads the parallel name and id station arrays and the "bean" extra for initViews, then builds
 * the date dialog. onClick checks, in order, the network, the station, the time and then the
 * subclass's checkFields, and only then calls submit. submit posts userId and type UPDATE, then
 * the subclass's fields, then key and code, and closes the form only when the reply's code is "1".
 * tzId is the state shared between the subclass, which sets it in initViews, and the station
 * picker.
 */
package com.welrazo.manager.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.FusionMessageType.NetworkMessageType;
import com.welrazo.manager.utils.GCMPushBroadCast;
import com.welrazo.manager.views.widget.WheelMain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Edits a record of a 在途管理 list given as the "bean" extra, with the stations of the list as
 * "name" / "id": 分站 is picked from those, the time from the date dialog, and 完成 posts the record
 * with type UPDATE and closes once the server accepts it. A subclass gives its layout, its fields,
 * their checks and their request parameters.
 */
public abstract class StationUpdateActivity extends UpdateFormActivity {

	protected Activity context;
	private ImageView back;
	protected TextView stationName, tv_time, button_fadan;
	private Dialog dateDialog;
	private String[] names;
	private String[] ids;
	/**
	 * The chosen station id. While it is null or empty the form cannot be submitted.
	 */
	protected String tzId;

	protected abstract int layoutId();

	/** Finds the form's own fields. */
	protected abstract void findFields();

	/** Fills the form from the "bean" extra; sets tzId and the record's id. */
	protected abstract void initViews(Serializable bean);

	/** The toast when no time is chosen. */
	protected abstract String timeHint();

	/** The form's own checks after the station and the time: false (with a toast) if one fails. */
	protected abstract boolean checkFields();

	protected abstract String submitUrl();

	/** The record's parameters, between userId/type and key/code. */
	protected abstract void addFields(RequestParams requestParams);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		context = this;
		back = (ImageView) findViewById(R.id.back);
		stationName = (TextView) findViewById(R.id.stationName);
		tv_time = (TextView) findViewById(R.id.tv_time);
		button_fadan = (TextView) findViewById(R.id.button_fadan);
		// findFields runs after the common views are bound and before initViews, so a subclass's
		// fields exist by the time initViews fills them.
		findFields();
		back.setOnClickListener(this);
		stationName.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		button_fadan.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, and "name" and "id" must be parallel arrays. The picker
		// uses one index into both.
		names = bundle.getStringArray("name");
		ids = bundle.getStringArray("id");
		initViews(bundle.getSerializable("bean"));
		initDateDialog();
	}

	@Override
	public void onClick(View v) {
		// Clicks that clickedTooSoon rejects are ignored, including back.
		if (clickedTooSoon()) {
			return;
		}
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
				// The first check that fails shows its toast and stops. Nothing is sent until all
				// of them pass.
				if (GCMPushBroadCast.getNetStatus(context) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
					ActivityUtils.showToast(context, "请检查您的网络");
					return;
				}
				if (TextUtils.isEmpty(tzId)) {
					ActivityUtils.showToast(context, "请选择分站");
					return;
				}
				// The time is judged by the label's text, which only initViews or the date
				// dialog's confirm fill.
				if (TextUtils.isEmpty(tv_time.getText().toString())) {
					ActivityUtils.showToast(context, timeHint());
					return;
				}
				if (!checkFields()) {
					return;
				}
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		// The loading indicator is closed in onFinished, after a success or a failure.
		showLoading(null);
		RequestParams requestParams = new RequestParams(submitUrl());
		requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
		requestParams.addBodyParameter("type", "UPDATE");
		addFields(requestParams);
		requestParams.addBodyParameter("key", "YOUR_API_KEY");
		requestParams.addBodyParameter("code", "YOUR_API_CODE");
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// msg is toasted whatever the code, and only code "1" closes the form. A missing
				// msg or code throws before the toast, so the form stays open with no message.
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
				// The same index selects the shown name and the id that will be submitted.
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
		// The dialog sits at the bottom, 95 percent of the display width; a 1080-pixel display
		// gives 1026.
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
				// The time is written only on confirm. Cancel keeps the previous text.
				tv_time.setText(wheelMain.getTime());
			}
		});
	}
}
