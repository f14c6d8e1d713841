/*
 * Edits an existing delivery record. The form is filled from a serialized list bean passed in the
 * launching intent. The user can pick a station from parallel name and id arrays, choose a time in
 * a wheel dialog, and keep up to Constants.MAXPHOTO photos in a grid. On the submit button every
 * field is checked. If photos are selected, they are compressed on a worker thread and mHandler is
 * then told to call submit on the main thread; otherwise submit runs at once. submit posts the
 * form as an UPDATE request and closes the screen when the server answers code "1", while
 * mLastTouchTime and isFaSong keep rapid taps and repeat sends from firing twice.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.DeliveryModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.CommonUtil;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.FusionMessageType.NetworkMessageType;
import com.welrazo.manager.utils.GCMPushBroadCast;
import com.welrazo.manager.utils.ImageUtil;
import com.welrazo.manager.utils.SimpleDateUtil;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.ProgressDialog;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;
import com.welrazo.manager.views.widget.WheelMain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own click listener for the back icon, the station label, the time field and
 * the submit button, and onClick dispatches on the view id.
 */
public class DeliveryUpdateActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds this activity so that inner listeners, handlers and callbacks have a Context for
	 * toasts, dialogs and intents.
	 */
	private Activity context;
	TextView stationName;
	private EditText tv_name;
	private EditText tv_quality;
	private EditText tv_num;
	private TextView tv_time;
	private EditText tv_addr;
	private EditText tv_destination;
	private EditText tv_comm;
	private EditText tv_insurance;
	private EditText tv_receiptname;
	private EditText tv_banks;
	private EditText tv_banksno;
	private EditText tv_money;
	private EditText tv_orderno;
	private TextView tv_status;
	private ImageView back;
	private Dialog dateDialog;
	private TextView button_fadan;
	/**
	 * names and ids are parallel arrays from the extras "name" and "id". The index chosen in
	 * showDialog reads both, so they must have the same length and order.
	 */
	private String[] names;
	private String[] ids;
	/**
	 * Station id sent as stationId. It starts from the bean and is replaced when the user picks a
	 * station; if it is empty, submit is blocked before any other check.
	 */
	private String tzId;
	/**
	 * Record id sent as deliId; it stays null when no bean was passed.
	 */
	private String deliId;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Original image paths shown in the grid. The list is replaced whole by picker or viewer
	 * results and by the "default_list" extra.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * Compressed copies of mSelectPath produced by getCropPath; these, not the originals, are
	 * uploaded.
	 */
	private ArrayList<String> mSelectCropPath;
	/**
	 * One request code is shared by the image selector and the photo viewer, so onActivityResult
	 * treats both results the same way.
	 */
	private final int REQUEST_IMAGE = 2;// 请求码
	private ProgressDialog progressDialog;
	/**
	 * Debounce state: a click less than TOUCH_SCREEN_DELAY ms after the last accepted one is
	 * dropped. For example, a click accepted at 5000 drops one at 5600 and accepts one at 6000.
	 */
	private long mLastTouchTime = 0;
	private static final int TOUCH_SCREEN_DELAY = 1000;
	/**
	 * True when no send is in flight. It is cleared before compression starts and set back in the
	 * request's onFinished.
	 */
	private boolean isFaSong = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_deliverynew);
		context = this;
		// The loading dialog covers view setup and is dismissed at the end of initViews.
		showLoading(null);
		back = (ImageView) findViewById(R.id.back);
		stationName = (TextView) findViewById(R.id.stationName);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_quality = (EditText) findViewById(R.id.tv_quality);
		tv_num = (EditText) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_addr = (EditText) findViewById(R.id.tv_addr);
		tv_destination = (EditText) findViewById(R.id.tv_destination);
		tv_comm = (EditText) findViewById(R.id.tv_comm);
		tv_insurance = (EditText) findViewById(R.id.tv_insurance);
		tv_receiptname = (EditText) findViewById(R.id.tv_receiptname);
		tv_banks = (EditText) findViewById(R.id.tv_banks);
		tv_banksno = (EditText) findViewById(R.id.tv_banksno);
		tv_money = (EditText) findViewById(R.id.tv_money);
		tv_orderno = (EditText) findViewById(R.id.tv_orderno);
		tv_status = (TextView) findViewById(R.id.tv_status);
		button_fadan = (TextView) findViewById(R.id.button_fadan);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		back.setOnClickListener(this);
		stationName.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		button_fadan.setOnClickListener(this);
		Intent intent = getIntent();
		// bean may be null, in which case initViews leaves every field blank and deliId and tzId
		// unset.
		DeliveryModel.ObjBean.ListBean bean = (DeliveryModel.ObjBean.ListBean) intent.getSerializableExtra("bean");
		Bundle bundle = intent.getExtras();
		names = bundle.getStringArray("name");
		ids = bundle.getStringArray("id");

		initViews(bean);
		InitPhoto();
		initDateDialog();
	}

	private void initViews(DeliveryModel.ObjBean.ListBean bean) {
		if (bean != null) {
			stationName.setText(bean.getTz_name());
			tv_name.setText(bean.getTz_deli_name());
			tv_quality.setText(bean.getTz_deli_quality());
			tv_num.setText(bean.getTz_deli_num());
			String time = bean.getTz_deli_time();
			// The stored time is epoch milliseconds as a string; an empty value leaves the field
			// blank, and a non-numeric one makes parseLong throw NumberFormatException.
			if (!TextUtils.isEmpty(time)) {
				tv_time.setText(SimpleDateUtil.convert2String(Long.parseLong(time), null));
			}
			tv_addr.setText(bean.getTz_deli_addr());
			tv_destination.setText(bean.getTz_deli_destination());
			tv_comm.setText(bean.getTz_deli_commissioned());
			tv_insurance.setText(bean.getTz_deli_insurance());
			tv_receiptname.setText(bean.getTz_deli_receiptname());
			tv_banks.setText(bean.getTz_deli_banks());
			tv_banksno.setText(bean.getTz_deli_banksno());
			tv_money.setText(bean.getTz_deli_money());
			tv_orderno.setText(bean.getTz_orderno());

			// Codes 1, 2 and 3 each get their own label; any other value, 0 included, shows the
			// refusal label.
			int status = bean.getTz_status();
			if (status == 1) {
				tv_status.setText("提交申请");
			} else if (status == 2) {
				tv_status.setText("确认申请");
			} else if (status == 3) {
				tv_status.setText("已支付");
			} else {
				tv_status.setText("申请拒绝");
			}
			// Appending "" turns the numeric ids into the strings the request body needs.
			deliId = bean.getTz_deli_id() + "";
			tzId = bean.getTz_id() + "";
		}

		// Runs whether or not a bean was given, so the dialog from onCreate never stays up.
		dismissLoading();
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// mLastTouchTime is updated before validation, so retapping within a second after an error
		// toast is ignored.
		if (now - mLastTouchTime >= TOUCH_SCREEN_DELAY) {
			mLastTouchTime = now;
			switch (v.getId()) {
				case R.id.back:
					context.onBackPressed();
					break;
				case R.id.tv_time:
					dateDialog.show();
					break;
				case R.id.button_fadan:
					// The offline check runs first, so nothing else is read or checked without a
					// network.
					if (GCMPushBroadCast.getNetStatus(context) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
						ActivityUtils.showToast(context, "请检查您的网络");
						break;
					}

					String time = tv_time.getText().toString();
					String deliname = tv_name.getText().toString();
					String deliquality = tv_quality.getText().toString();
					String delinum = tv_num.getText().toString();
					String address = tv_addr.getText().toString();
					String address2 = tv_destination.getText().toString();
					String comm = tv_comm.getText().toString();
					String insura = tv_insurance.getText().toString();
					String receiptname = tv_receiptname.getText().toString();
					String banks = tv_banks.getText().toString();
					String banksno = tv_banksno.getText().toString();
					String money = tv_money.getText().toString();
					String order = tv_orderno.getText().toString();

					// Checks run in a fixed order and stop at the first empty value, so each tap
					// shows a single toast naming the first missing field.
					if (TextUtils.isEmpty(tzId)) {
						ActivityUtils.showToast(context, "请选择商品名称");
						return;
					}

					if (TextUtils.isEmpty(time)) {
						ActivityUtils.showToast(context, "请选择交货时间");
						return;
					}

					if (TextUtils.isEmpty(deliname)) {
						ActivityUtils.showToast(context, "请输入交货品名");
						return;
					}

					if (TextUtils.isEmpty(deliquality)) {
						ActivityUtils.showToast(context, "请输入交货品质");
						return;
					}

					if (TextUtils.isEmpty(delinum)) {
						ActivityUtils.showToast(context, "请输入交货数量");
						return;
					}

					if (TextUtils.isEmpty(address)) {
						ActivityUtils.showToast(context, "请输入交货地点");
						return;
					}

					if (TextUtils.isEmpty(address2)) {
						ActivityUtils.showToast(context, "请输入目的地");
						return;
					}

					if (TextUtils.isEmpty(comm)) {
						ActivityUtils.showToast(context, "请输入委托货运约定");
						return;
					}

					if (TextUtils.isEmpty(insura)) {
						ActivityUtils.showToast(context, "请输入保险约定");
						return;
					}

					if (TextUtils.isEmpty(receiptname)) {
						ActivityUtils.showToast(context, "请输入丙方收款账户");
						return;
					}

					if (TextUtils.isEmpty(banks)) {
						ActivityUtils.showToast(context, "请输入丙方开户行");
						return;
					}

					if (TextUtils.isEmpty(banksno)) {
						ActivityUtils.showToast(context, "请输入丙方开户行帐号");
						return;
					}
					if (TextUtils.isEmpty(money)) {
						ActivityUtils.showToast(context, "请输入丙方申请付款金额");
						return;
					}
					if (TextUtils.isEmpty(order)) {
						ActivityUtils.showToast(context, "请输入订单号");
						return;
					}


					// While isFaSong is false a compression or upload is still running, and the
					// tap does nothing.
					if (isFaSong) {
						showLoading(null);
						if (mSelectPath != null && mSelectPath.size() > 0) {
							showLoading(null);
							isFaSong = false;
							// Decoding and compressing bitmaps happens off the main thread;
							// getCropPath hands control back through mHandler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									getCropPath();
								}
							}).start();
						} else {

							// With no photos there is nothing to compress, so the request is sent
							// straight from the click.
							submit();
						}
					}
					break;
				case R.id.stationName:
					showDialog();
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Sets up the photo lists and the grid. mSelectPath must be non-null before the adapter is
	 * attached, because getCount reads its size.
	 */
	public void InitPhoto() {
		mSelectPath = new ArrayList<String>();
		mSelectCropPath = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent.hasExtra("default_list")) {
			mSelectPath = intent.getStringArrayListExtra("default_list");
		}

		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at index mSelectPath.size() is the trailing add tile, which opens the
				// picker; any other index opens the viewer at that image.
				if (position == mSelectPath.size()) {
					toShowCamera();
				} else {
					Intent intent = new Intent(context, PhotoViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("imagelist", mSelectPath);
					startActivityForResult(intent, REQUEST_IMAGE);
				}
			}
		});
	}


	/**
	 * Passing the current selection as "default_list" lets the picker return the whole new
	 * selection, which then replaces mSelectPath.
	 */
	private void toShowCamera() {
		// 第一个参数指定是否显示拍摄，第二个参数指定最多选择几张照片
		boolean camera = true;
		int count = Constants.MAXPHOTO;
		int mode = 1;
		// 启动多图选择器
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", camera);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", count);
		// 选择模式
		intent.putExtra("select_count_mode", mode);
		// 默认选择
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		this.startActivityForResult(intent, REQUEST_IMAGE);


	}


	/**
	 * Created during construction on the main thread. Message 1 brings submit back there, because
	 * submit reads views and shows dialogs.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					submit();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the worker thread. It clears earlier results and empties Constants.PATHFOLDER, then
	 * decodes each image with ImageUtil.getBitMapFromFileAndDegree and compresses it with
	 * ImageUtil.compressImage(bitmap, 200), keeping the returned path.
	 */
	private void getCropPath() {
		mSelectCropPath.clear();
		CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
		for (int i = 0; i < mSelectPath.size(); i++) {
			Bitmap bitmap = ImageUtil.getBitMapFromFileAndDegree(mSelectPath.get(i));
			String imgPath = ImageUtil.compressImage(bitmap, 200);
			mSelectCropPath.add(imgPath);
		}
		// The loop adds exactly one entry per source path, so the sizes match whenever the loop
		// finishes and submit is then triggered.
		if (mSelectPath.size() == mSelectCropPath.size()) {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the picker and the viewer return "select_result". A cancel or missing data leaves
		// the current list unchanged.
		if (data != null && requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			mSelectPath = data.getStringArrayListExtra("select_result");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops both path lists and removes the compressed files in Constants.PATHFOLDER when the
		// screen goes away.
		mSelectCropPath.clear();
		mSelectPath.clear();
		tzId = null;
		CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
		setContentView(R.layout.empty_view);
		System.gc();
	}

	/**
	 * Shows one cell per path in mSelectPath plus an add tile, reading the outer activity's list
	 * directly instead of keeping its own copy.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * Only set and read through the two accessors below; getView ignores it.
		 */
		private int selectedPosition = -1;

		// 收到消息 1 时刷新图片列表
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						adapter.notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			}
		};

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * With 3 paths the count is 4: three images plus the add tile. Once the size equals
		 * MAXPHOTO, the add tile is left out.
		 */
		public int getCount() {
			return (mSelectPath.size() == Constants.MAXPHOTO) ? Constants.MAXPHOTO : mSelectPath.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_expert_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.item_btn_del = (Button) convertView.findViewById(R.id.item_btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile hides the delete button and shows the add icon; the icon is hidden if
			// its position equals MAXPHOTO.
			if (position == mSelectPath.size()) {
				holder.item_btn_del.setVisibility(View.GONE);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
				if (position == Constants.MAXPHOTO) {
					holder.image.setVisibility(View.GONE);
				} else {
					holder.image.setVisibility(View.VISIBLE);
				}
			} else {
				holder.item_btn_del.setVisibility(View.VISIBLE);
				try {
					holder.image.setVisibility(View.VISIBLE);
					// Loads a resized bitmap from the path; an IOException is only logged.
					holder.image.setImageBitmap(ImageUtil.revitionImageSize(mSelectPath.get(position)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showConfirmDialog(context, "确认删除此张图片?", new ConfirmResultCallback() {
							@Override
							public void confirmCallback() {
								// position was captured when the cell was bound, and
								// notifyDataSetChanged rebinds every cell so later indices shift
								// to match the shorter list.
								mSelectPath.remove(position);
								adapter.notifyDataSetChanged();
							}

							@Override
							public void cancelCallback() {
							}
						});

					}
				});

			}
			// The whole cell repeats the grid's item-click rule: the add tile opens the picker,
			// and any other cell opens the viewer.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == mSelectPath.size()) {
						toShowCamera();
					} else {
						Intent intent = new Intent(context, PhotoViewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("imagelist", mSelectPath);
						startActivityForResult(intent, REQUEST_IMAGE);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public Button item_btn_del;
		}

	}

	/**
	 * Lists the station names; the chosen index sets both the label and tzId.
	 */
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

	/**
	 * Builds the date dialog once and reuses it on each tap of the time field.
	 */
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
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		// The dialog sits at the bottom at 95% of the display width; for example, a 1080 px wide
		// display gives 1026 px.
		wlp.width = (int) (d.getWidth() * 0.95);
		window.setAttributes(wlp);

		// One WheelMain instance is kept across openings, so the wheels keep their last position
		// between uses.
		final WheelMain wheelMain = new WheelMain(context,timePicker);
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
				// The string from WheelMain.getTime() is exactly what submit later sends as
				// delitime.
				tv_time.setText(wheelMain.getTime());
			}
		});
	}

	/**
	 * The dialog is created once, so the hint given on the first call fixes its text and later
	 * hints are ignored. An exception from show() is caught and logged.
	 */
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

	/**
	 * Safe to call before any dialog exists; errors from dismiss() are caught and logged.
	 */
	public void dismissLoading() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void submit() {
		// Fields are read again at send time because, with photos, submit runs only after
		// compression, and the current text is what gets sent.
		String time = tv_time.getText().toString();
		String deliname = tv_name.getText().toString();
		String deliquality = tv_quality.getText().toString();
		String delinum = tv_num.getText().toString();
		String address = tv_addr.getText().toString();
		String address2 = tv_destination.getText().toString();
		String comm = tv_comm.getText().toString();
		String insura = tv_insurance.getText().toString();
		String receiptname = tv_receiptname.getText().toString();
		String banks = tv_banks.getText().toString();
		String banksno = tv_banksno.getText().toString();
		String money = tv_money.getText().toString();
		String order = tv_orderno.getText().toString();


		// The record is sent with type "UPDATE", along with the user id, the record and station
		// ids, and every form field.
		RequestParams requestParams = new RequestParams(URLConstants.URL_DELIVERYADD);
		requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
		requestParams.addBodyParameter("deliId", deliId);
		requestParams.addBodyParameter("deliname", deliname);
		requestParams.addBodyParameter("deliquality", deliquality);
		requestParams.addBodyParameter("delinum", delinum);
		requestParams.addBodyParameter("delitime", time);
		requestParams.addBodyParameter("deliaddr", address);
		requestParams.addBodyParameter("delidestination", address2);
		requestParams.addBodyParameter("type", "UPDATE");
		requestParams.addBodyParameter("delicommissioned", comm);
		requestParams.addBodyParameter("deliinsurance", insura);
		requestParams.addBodyParameter("delireceiptname", receiptname);
		requestParams.addBodyParameter("delibanks", banks);
		requestParams.addBodyParameter("delibanksno", banksno);
		requestParams.addBodyParameter("delimoney", money);
		requestParams.addBodyParameter("deliorderno", order);
		requestParams.addBodyParameter("stationId", tzId);
		// Uploads are named by their index in mSelectCropPath. Entries that StringUtils.isNull
		// flags are skipped, which leaves gaps such as file0 and file2.
		if (mSelectCropPath.size() > 0) {
			for (int i = 0; i < mSelectCropPath.size(); i++) {
				if (!StringUtils.isNull(mSelectCropPath.get(i))) {
					File file = new File(mSelectCropPath.get(i));
					requestParams.addBodyParameter("file" + i, file);
				}
			}
		}
		requestParams.addBodyParameter("key", "YOUR_API_KEY");
		requestParams.addBodyParameter("code", "YOUR_API_CODE");
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// The server's msg is shown whatever the code is, and only code "1" closes the
					// screen. A missing key or bad JSON throws JSONException, which shows a
					// generic toast.
					String msg = object.getString("msg");
					String code = object.getString("code");
					ActivityUtils.showToast(context, msg);
					if (code.equals("1")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ActivityUtils.showToast(context, "未知错误～");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished re-enables sending and hides the loading dialog after the request
				// ends, whether it succeeded or failed.
				isFaSong = true;
				dismissLoading();
			}
		});

	}


}
