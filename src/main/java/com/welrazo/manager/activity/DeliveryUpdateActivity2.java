/*
 * Shows an editable form for an existing delivery record, filled from a serialized list bean and
 * from parallel station name and id arrays passed in the launching intent. The user picks a
 * station from a list dialog and a date from a bottom wheel dialog, and fills three photo grids.
 * Each grid has its own path list and adapter; these open the multi-image selector or a photo
 * viewer and take the returned list in onActivityResult. On submit the fields are checked, a
 * background thread compresses every selected photo, and a main-thread handler then posts a
 * multipart UPDATE request; isFaSong blocks a second submission until that request finishes.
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
import com.welrazo.manager.model.DeliveryModel2;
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

public class DeliveryUpdateActivity2 extends Activity implements View.OnClickListener{
	
	private ImageView back;
	/**
	 * tv_station shows the chosen station name and tv_deliverydate the chosen date; both are plain
	 * TextViews that open dialogs on click rather than taking typed input.
	 */
	private TextView tv_station,tv_deliverydate;
	private EditText edit_deliverycard,edit_deliverymoney,edit_transportcard,
					 edit_address,edit_address2,edit_receiptname,edit_banks,
					 edit_remarks;
	private TextView button_fadan;
	
	/**
	 * Holds this activity so that the inner adapters, listeners and network callbacks can use it
	 * as their Context.
	 */
	private Activity context;
	/**
	 * Station names shown in the picker dialog, read from the "name" extra; names[i] must
	 * correspond to ids[i], because showDialog copies the id at the same index.
	 */
	private String[] names;
	/**
	 * Station ids from the "id" extra, indexed in step with names.
	 */
	private String[] ids;
	/**
	 * Station id sent as tt_station; initData sets it from the bean and showDialog replaces it,
	 * and onClick refuses to submit while it is empty.
	 */
	private String tzId;
	/**
	 * Record id sent as tt_id so the server updates this record; only initData sets it, so it
	 * stays null when no bean was passed.
	 */
	private String ttId;
	private TextView tv_status;
	private ProgressDialog progressDialog;
	private Dialog dateDialog;

	//防止重复点击的间隔(毫秒)
	private static final int TOUCH_SCREEN_DELAY = 1000;
	/**
	 * Time of the last click that onClick accepted; clicks arriving less than TOUCH_SCREEN_DELAY
	 * after it are dropped.
	 */
	private long mLastTouchTime = 0;
	
	//照片
	private GridView noScrollgridview,noScrollgridview2,noScrollgridview3;
	/**
	 * One adapter per grid; each reads the matching mSelectPath list directly, so after that list
	 * changes the adapter must be notified.
	 */
	private GridAdapter adapter;
	private GridAdapter2 adapter2;
	private GridAdapter3 adapter3;
	/**
	 * Request codes route results to the right grid; the selector and the viewer for one grid
	 * share one code, so either result replaces that grid's list.
	 */
	private final int REQUEST_IMAGE=2;
	private final int REQUEST_IMAGE2=4;
	private final int REQUEST_IMAGE3=6;
	/**
	 * Original file paths chosen for the first grid; the grid displays these.
	 */
	private ArrayList<String> mSelectPath; 
	/**
	 * Compressed copies of mSelectPath built by getCropPath; these, not the originals, are
	 * uploaded by submit.
	 */
	private ArrayList<String> mSelectCropPath; 
	private ArrayList<String> mSelectPath2; 
	private ArrayList<String> mSelectCropPath2; 
	private ArrayList<String> mSelectPath3; 
	private ArrayList<String> mSelectCropPath3; 
	/**
	 * True while no submission is running; set false before compression starts and reset in the
	 * request's onFinished.
	 */
	private boolean isFaSong = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_deliverynew);
		context = this;
		initView();
		// The bean may be null if the "bean" extra is missing; initData then leaves the form
		// empty.
		DeliveryModel2.ObjBean.ListBean transportModel = (DeliveryModel2.ObjBean.ListBean)getIntent().getSerializableExtra("bean");
		// getExtras returns null for an intent without extras, so the two reads below need the
		// launcher to supply extras.
		Bundle b = getIntent().getExtras();
		names = b.getStringArray("name");
		ids = b.getStringArray("id");
		// Runs after initView because it writes into the views found there.
		initData(transportModel);
		// Builds the path lists and the grid adapters; the date dialog is built once here so the
		// date click only has to show it.
		InitPhoto();
		initDateDialog();
	}
	
	/**
	 * Looks up every view and routes back, station, date and submit clicks through this activity's
	 * onClick.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_station = (TextView) findViewById(R.id.tv_station);
		tv_deliverydate = (TextView) findViewById(R.id.tv_deliverydate);
		button_fadan = (TextView) findViewById(R.id.button_fadan);
		edit_deliverycard = (EditText) findViewById(R.id.edit_deliverycard);
		edit_deliverymoney = (EditText) findViewById(R.id.edit_deliverymoney);
		edit_transportcard = (EditText) findViewById(R.id.edit_transportcard);
		edit_address = (EditText) findViewById(R.id.edit_address);
		edit_address2 = (EditText) findViewById(R.id.edit_address2);
		edit_receiptname = (EditText) findViewById(R.id.edit_receiptname);
		edit_banks = (EditText) findViewById(R.id.edit_banks);
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);
		tv_status = (TextView) findViewById(R.id.tv_status);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview2 = (GridView) findViewById(R.id.noScrollgridview2);
		noScrollgridview3 = (GridView) findViewById(R.id.noScrollgridview3);
		back.setOnClickListener(this);
		tv_station.setOnClickListener(this);
		button_fadan.setOnClickListener(this);
		tv_deliverydate.setOnClickListener(this);
	}
	
	/**
	 * Runs on the main thread when mHandler receives message 1, after getCropPath has filled the
	 * compressed lists. It reads the form again at send time, so edits made during compression are
	 * included.
	 */
	private void submit(){
		String time = tv_deliverydate.getText().toString();
		String deliverycard = edit_deliverycard.getText().toString();
		String deliverymoney = edit_deliverymoney.getText().toString();
		String transportcard = edit_transportcard.getText().toString();
		String address = edit_address.getText().toString();
		String address2 = edit_address2.getText().toString();
		String receiptname = edit_receiptname.getText().toString();
		String banks = edit_banks.getText().toString();
		String remaks = edit_remarks.getText().toString();
		RequestParams requestParams = new RequestParams(URLConstants.URL_TRANSPORTADDORUPDATE);
		
		//user参数
		requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId()+"");
		requestParams.addBodyParameter("tt_delivery_card", deliverycard);//交货单号
		requestParams.addBodyParameter("tt_delivery_money", deliverymoney);//交货金额
		requestParams.addBodyParameter("tt_transport_card", transportcard);//运单号
		requestParams.addBodyParameter("tt_delivery_date", time);//交货日期
		// Optional fields are added only when non-empty, so the server gets no key at all rather
		// than an empty value.
		if (!TextUtils.isEmpty(address)) {
			requestParams.addBodyParameter("tt_delivery_addr", address);
		}
		if (!TextUtils.isEmpty(address2)) {
			requestParams.addBodyParameter("tt_delivery_destination", address2);
		}
		requestParams.addBodyParameter("type", "UPDATE");
		if (!TextUtils.isEmpty(receiptname)) {
			requestParams.addBodyParameter("tt_delivery_bankcard", receiptname);
		}
		if (!TextUtils.isEmpty(banks)) {
			requestParams.addBodyParameter("tt_delivery_bank", banks);
		}		
		requestParams.addBodyParameter("tt_station", tzId);//分站id
		requestParams.addBodyParameter("tt_id", ttId);//记录id
		if (!TextUtils.isEmpty(remaks)) {
			requestParams.addBodyParameter("tt_delivery_remark", remaks);
		}
		//图片参数
		for (int i = 0; i < mSelectCropPath.size(); i++) {
			if (!StringUtils.isNull(mSelectCropPath.get(i))) {
				File file = new File(mSelectCropPath.get(i));
				requestParams.addBodyParameter("file"+i, file);
			}
		}
		// The second group uses prefix filex and the third uses filey, so the three groups have
		// different part names even at the same index.
		for (int i = 0; i < mSelectCropPath2.size(); i++) {
			if (!StringUtils.isNull(mSelectCropPath2.get(i))) {
				File file = new File(mSelectCropPath2.get(i));
				requestParams.addBodyParameter("filex"+i, file);
			}
		}
		for (int i = 0; i < mSelectCropPath3.size(); i++) {
			if (!StringUtils.isNull(mSelectCropPath3.get(i))) {
				File file = new File(mSelectCropPath3.get(i));
				requestParams.addBodyParameter("filey"+i, file);
			}
		}
		requestParams.addBodyParameter("key","YOUR_API_KEY");
		requestParams.addBodyParameter("code","YOUR_API_CODE");
		// The post runs asynchronously; this method returns at once and the result arrives in the
		// callback below.
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject object;
				try {
					object = new JSONObject(result);
					String msg = object.getString("msg");
					String code = object.getString("code");
					ActivityUtils.showToast(context, msg);
					// Only code "1" closes the screen through onBackPressed; any other code shows
					// the server msg and keeps the form open for another try.
					if (code.equals("1")) {
						context.onBackPressed();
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
			
			// xUtils calls onFinished after success, error or cancellation, which makes it the
			// single place that re-enables submission and hides the loading dialog.
			@Override
			public void onFinished() {
				isFaSong = true;
				dismissLoading();
			}
		});
		
	}
	
	@Override
	public void onClick(View view) {
		long currentTime = System.currentTimeMillis();  
		// Debounce: with clicks at 0 ms, 600 ms and 1000 ms, the second is ignored and the third
		// is accepted; an ignored click does not move mLastTouchTime.
		if (currentTime - mLastTouchTime >= TOUCH_SCREEN_DELAY) {  
			mLastTouchTime = currentTime;
			switch (view.getId()) {
			case R.id.back:
				context.onBackPressed();
				break;
			case R.id.tv_station:
				showDialog();
				break;
			case R.id.button_fadan:
				// Network state is checked before any field validation, so when offline only the
				// network toast appears.
				if (GCMPushBroadCast.getNetStatus(context) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
					ActivityUtils.showToast(context,"请检查您的网络");
					return;
				}
				String time = tv_deliverydate.getText().toString();
				String deliverycard = edit_deliverycard.getText().toString();
				String deliverymoney = edit_deliverymoney.getText().toString();
				String transportcard = edit_transportcard.getText().toString();
				String address = edit_address.getText().toString();
				String address2 = edit_address2.getText().toString();
				// Checks run in a fixed order and the first missing value shows its toast and
				// returns; the station check fails whenever initData got no bean and no station
				// was picked.
				if (TextUtils.isEmpty(tzId)) {
					ActivityUtils.showToast(context, "请选择商品名称");
					return;
				}
				if (TextUtils.isEmpty(time)) {
					ActivityUtils.showToast(context, "请选择交货时间");
					return;
				}
				if (TextUtils.isEmpty(deliverycard)) {
					ActivityUtils.showToast(context, "请输入交货单号");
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
				if (TextUtils.isEmpty(deliverymoney)) {
					ActivityUtils.showToast(context, "请输入交货金额");
					return;
				}
				if (TextUtils.isEmpty(transportcard)) {
					ActivityUtils.showToast(context, "请输入水路运单号");
					return;
				}
				// While a submission is already running, a press falls through silently with no
				// toast.
				if (isFaSong) {
					// Every one of the three photo groups must have at least one photo.
					if (mSelectPath != null && mSelectPath.size() > 0 && mSelectPath2 != null && mSelectPath2.size() > 0 && mSelectPath3 != null && mSelectPath3.size() > 0) {
						showLoading(null);
						isFaSong = false;
						// Decoding and compressing bitmaps happen off the main thread; the upload
						// itself is started back on the main thread through mHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								getCropPath();
							}
						}).start();
					}else{
						ActivityUtils.showToast(context, "图片参数不全");
					}
				}
				break;
			case R.id.tv_deliverydate:
				// The dialog was built in initDateDialog; its confirm button writes the chosen
				// time into tv_deliverydate.
				dateDialog.show();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so handleMessage runs on the main looper; message 1 comes from getCropPath and
	 * starts submit.
	 */
	Handler mHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				submit();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Copies the bean into the form with null text shown as empty; with a null bean nothing is set
	 * and tzId and ttId remain null.
	 */
	public void initData(DeliveryModel2.ObjBean.ListBean bean){
		if (bean != null) {
			tv_station.setText(bean.getTz_name());
			edit_deliverycard.setText(bean.getTt_delivery_card()==null?"":bean.getTt_delivery_card());;
			edit_deliverymoney.setText(bean.getTt_delivery_money()==null?"":bean.getTt_delivery_money());;
			String time = bean.getTt_delivery_date();//交货日期
			if (!TextUtils.isEmpty(time)) {
				// The stored date is a numeric string parsed with Long.parseLong, which throws
				// NumberFormatException for non-numeric text; an empty value leaves the date view
				// unchanged.
				tv_deliverydate.setText(SimpleDateUtil.convert2String(Long.parseLong(time),null));
			}
			edit_transportcard.setText(bean.getTt_transport_card()==null?"":bean.getTt_transport_card());;
			edit_address.setText(bean.getTt_delivery_addr()==null?"":bean.getTt_delivery_addr());;
			edit_address2.setText(bean.getTt_delivery_destination()==null?"":bean.getTt_delivery_destination());;
			edit_banks.setText(bean.getTt_delivery_bank()==null?"":bean.getTt_delivery_bank());;
			edit_receiptname.setText(bean.getTt_delivery_bankcard()==null?"":bean.getTt_delivery_bankcard());;
			edit_remarks.setText(bean.getTt_delivery_remark()==null?"":bean.getTt_delivery_remark());;
			// Status values 1 to 9 each map to a label; any other value leaves the layout's
			// default text.
			int status = bean.getTt_status();
			if (status == 1) {
				tv_status.setText("交货申请");
			}else if (status == 2) {
				tv_status.setText("交货确认");
			}else if (status == 3) {
				tv_status.setText("交货拒绝");
			}else if (status == 4) {
				tv_status.setText("交货已支付");
			}else if (status == 5) {
				tv_status.setText("提货申请");
			}else if (status == 6) {
				tv_status.setText("提货确认");
			}else if (status == 7) {
				tv_status.setText("提货拒绝");
			}else if (status == 8) {
				tv_status.setText("提货结清");
			}else if (status == 9) {
				tv_status.setText("提货未结清");
			}
			// Concatenating with "" turns the ids into the strings used as request parameters.
			tzId = bean.getTz_id()+"";
			ttId = bean.getTt_id()+"";
			
		}
	}

	/**
	 * Creates empty path and compressed-path lists for all three grids, seeds the grids from the
	 * "default_list" extra when present, then attaches an adapter and item-click handler to each
	 * grid.
	 */
	public void InitPhoto(){
		mSelectPath = new ArrayList<String>();
		mSelectCropPath = new ArrayList<String>();
		mSelectPath2 = new ArrayList<String>();
		mSelectCropPath2 = new ArrayList<String>();
		mSelectPath3 = new ArrayList<String>();
		mSelectCropPath3 = new ArrayList<String>();
		Intent intent=getIntent();
		Intent intent2=getIntent();
		Intent intent3=getIntent();
		if(intent.hasExtra("default_list")){
			mSelectPath = intent.getStringArrayListExtra("default_list");
			mSelectPath2 = intent.getStringArrayListExtra("default_list");
			mSelectPath3 = intent.getStringArrayListExtra("default_list");
		}
		if(intent2.hasExtra("default_list")){
			mSelectPath2 = intent.getStringArrayListExtra("default_list");
		}
		if(intent3.hasExtra("default_list")){
			mSelectPath3 = intent.getStringArrayListExtra("default_list");
		}
		// A transparent selector stops the grid from drawing its own press highlight over the
		// cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The cell at index size is the trailing add tile and opens the selector; any
				// other cell opens the viewer on the whole list at that position, and its result
				// comes back under REQUEST_IMAGE.
				if (position == mSelectPath.size()) {
					toShowCamera();
				} else {
					Intent intent = new Intent(context,PhotoViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("imagelist", mSelectPath);
					startActivityForResult(intent, REQUEST_IMAGE);
				}
			}
		});

		// Second grid, wired the same way but bound to mSelectPath2, toShowCamera2 and
		// REQUEST_IMAGE2.
		noScrollgridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter2 = new GridAdapter2(this);
		noScrollgridview2.setAdapter(adapter2);
		noScrollgridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (position == mSelectPath2.size()) {
					toShowCamera2();
				} else {
					Intent intent = new Intent(context,PhotoViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("imagelist", mSelectPath2);
					startActivityForResult(intent, REQUEST_IMAGE2);
				}
			}
		});

		// Third grid, bound to mSelectPath3, toShowCamera3 and REQUEST_IMAGE3.
		noScrollgridview3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter3 = new GridAdapter3(this);
		noScrollgridview3.setAdapter(adapter3);
		noScrollgridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (position == mSelectPath3.size()) {
					toShowCamera3();
				} else {
					Intent intent = new Intent(context,PhotoViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("imagelist", mSelectPath3);
					startActivityForResult(intent, REQUEST_IMAGE3);
				}
			}
		});
	}

	/**
	 * Adapter for the first grid; it holds no data of its own and reads mSelectPath directly, with
	 * one extra add tile after the photos.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		/**
		 * Refreshes the first grid when it receives message 1.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 1:
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public int getCount() {
			// With a cap of N, two photos give three cells (two photos plus the add tile), while N
			// photos give exactly N cells and no add tile.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled cell reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_expert_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.item_btn_del = (Button)convertView.findViewById(R.id.item_btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile hides the delete button and shows the add-picture icon.
			if (position == mSelectPath.size()) {
				holder.item_btn_del.setVisibility(View.GONE);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
				if (position == Constants.MAXPHOTO) {
					holder.image.setVisibility(View.GONE);
				}else {
					holder.image.setVisibility(View.VISIBLE);
				}
			} else {
				holder.item_btn_del.setVisibility(View.VISIBLE);
				try {
					holder.image.setVisibility(View.VISIBLE);
					// The photo is loaded as a reduced bitmap from its path; on IOException a
					// recycled cell keeps whatever bitmap it showed before.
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
								// position is the index captured when this cell was bound;
								// notifyDataSetChanged rebinds every cell, so the remaining photos
								// get fresh indexes.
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
			// Clicking the cell itself does the same as the grid's item click: the add tile opens
			// the selector and a photo opens the viewer.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == mSelectPath.size()) {
						toShowCamera();
					} else {
						Intent intent = new Intent(context,PhotoViewActivity.class);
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
	 * Adapter for the second grid; the same as GridAdapter but bound to mSelectPath2, adapter2,
	 * toShowCamera2 and REQUEST_IMAGE2.
	 */
	public class GridAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 1:
						adapter2.notifyDataSetChanged();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		public GridAdapter2(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public int getCount() {
			// Same cap rule as the first grid, applied to mSelectPath2.
			return (mSelectPath2.size() == Constants.MAXPHOTO) ? Constants.MAXPHOTO : mSelectPath2.size() + 1;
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

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_expert_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.item_btn_del = (Button)convertView.findViewById(R.id.item_btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == mSelectPath2.size()) {
				holder.item_btn_del.setVisibility(View.GONE);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(),
						R.mipmap.icon_addpic_unfocused));
				if (position == Constants.MAXPHOTO) {
					holder.image.setVisibility(View.GONE);
				}else {
					holder.image.setVisibility(View.VISIBLE);
				}
			} else {
				holder.item_btn_del.setVisibility(View.VISIBLE);
				try {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageBitmap(ImageUtil.revitionImageSize(mSelectPath2.get(position)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showConfirmDialog(context, "确认删除此张图片?", new ConfirmResultCallback() {
							@Override
							public void confirmCallback() {
								// Removes the photo at the bound index from the second group and
								// rebinds the second grid.
								mSelectPath2.remove(position);
								adapter2.notifyDataSetChanged();
							}
							@Override
							public void cancelCallback() {
							}
						});
					}
				});
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == mSelectPath2.size()) {
						toShowCamera2();
					} else {
						Intent intent = new Intent(context,PhotoViewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("imagelist", mSelectPath2);
						startActivityForResult(intent, REQUEST_IMAGE2);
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
	 * Adapter for the third grid, bound to mSelectPath3, adapter3, toShowCamera3 and
	 * REQUEST_IMAGE3.
	 */
	public class GridAdapter3 extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 1:
						adapter3.notifyDataSetChanged();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		public GridAdapter3(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public int getCount() {
			// Same cap rule again, applied to mSelectPath3.
			return (mSelectPath3.size() == Constants.MAXPHOTO) ? Constants.MAXPHOTO : mSelectPath3.size() + 1;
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

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_expert_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.item_btn_del = (Button)convertView.findViewById(R.id.item_btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == mSelectPath3.size()) {
				holder.item_btn_del.setVisibility(View.GONE);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.icon_addpic_unfocused));
				if (position == Constants.MAXPHOTO) {
					holder.image.setVisibility(View.GONE);
				}else {
					holder.image.setVisibility(View.VISIBLE);
				}
			} else {
				holder.item_btn_del.setVisibility(View.VISIBLE);
				try {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageBitmap(ImageUtil.revitionImageSize(mSelectPath3.get(position)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showConfirmDialog(context, "确认删除此张图片?", new ConfirmResultCallback() {
							@Override
							public void confirmCallback() {
								// Removes the photo at the bound index from the third group and
								// rebinds the third grid.
								mSelectPath3.remove(position);
								adapter3.notifyDataSetChanged();
							}
							@Override
							public void cancelCallback() {
							}
						});
					}
				});
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == mSelectPath3.size()) {
						toShowCamera3();
					} else {
						Intent intent = new Intent(context,PhotoViewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("imagelist", mSelectPath3);
						startActivityForResult(intent, REQUEST_IMAGE3);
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
	 * Opens the multi-image selector for the first group with camera capture on, limited to
	 * Constants.MAXPHOTO, and passes the current paths as default_list so they start out selected;
	 * the returned list replaces mSelectPath as a whole.
	 */
	private void toShowCamera(){
		boolean showCamera = true;
		int maxNum=Constants.MAXPHOTO;
		int mode= 1;
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", showCamera);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", maxNum);
		// 选择模式
		intent.putExtra("select_count_mode", mode);
		// 默认选择
		if(mSelectPath != null && mSelectPath.size()>0){
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	
	/**
	 * Same launch for the second group, with mSelectPath2 preselected and results under
	 * REQUEST_IMAGE2.
	 */
	private void toShowCamera2(){
		boolean showCamera = true;
		int maxNum=Constants.MAXPHOTO;
		int mode= 1;
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", showCamera);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", maxNum);
		// 选择模式
		intent.putExtra("select_count_mode", mode);
		// 默认选择
		if(mSelectPath2 != null && mSelectPath2.size()>0){
			intent.putExtra("default_list", mSelectPath2);
		}
		startActivityForResult(intent, REQUEST_IMAGE2);
	}
	
	/**
	 * Same launch for the third group, with mSelectPath3 preselected and results under
	 * REQUEST_IMAGE3.
	 */
	private void toShowCamera3(){
		boolean showCamera = true;
		int maxNum=Constants.MAXPHOTO;
		int mode= 1;
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", showCamera);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", maxNum);
		// 选择模式
		intent.putExtra("select_count_mode", mode);
		// 默认选择
		if(mSelectPath3 != null && mSelectPath3.size()>0){
			intent.putExtra("default_list", mSelectPath3);
		}
		startActivityForResult(intent, REQUEST_IMAGE3);
	}
	
	/**
	 * Runs on the worker thread started by onClick. It clears the three compressed lists and
	 * empties Constants.PATHFOLDER, so files from an earlier attempt are gone, and then writes a
	 * fresh compressed copy of every selected photo.
	 */
	private void getCropPath(){
		mSelectCropPath.clear();
		mSelectCropPath2.clear();
		mSelectCropPath3.clear();
		CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
		for (int i = 0; i < mSelectPath.size(); i++) {
			Bitmap getbitm = ImageUtil.getBitMapFromFileAndDegree(mSelectPath.get(i));
			// The rotated bitmap is compressed with the argument 200 and the returned path is
			// appended even when null; submit later skips null entries.
			String path = ImageUtil.compressImage(getbitm,200);
			mSelectCropPath.add(path);
		}
		for (int i = 0; i < mSelectPath2.size(); i++) {
			Bitmap getbitm = ImageUtil.getBitMapFromFileAndDegree(mSelectPath2.get(i));
			String path = ImageUtil.compressImage(getbitm,200);
			mSelectCropPath2.add(path);
		}
		for (int i = 0; i < mSelectPath3.size(); i++) {
			Bitmap getbitm = ImageUtil.getBitMapFromFileAndDegree(mSelectPath3.get(i));
			String path = ImageUtil.compressImage(getbitm,200);
			mSelectCropPath3.add(path);
		}
		// Each loop appends one entry per source path, so the first group's counts match once all
		// three loops finish and message 1 is posted to start submit.
		if (mSelectPath.size() == mSelectCropPath.size()) {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Both the selector and the viewer return the full list as "select_result"; a result replaces
	 * the list of the grid its request code belongs to. Results with null data, or without
	 * RESULT_OK, are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
				mSelectPath = data.getStringArrayListExtra("select_result");
				adapter.notifyDataSetChanged();
			}
			if (requestCode == REQUEST_IMAGE2 && resultCode == RESULT_OK) {
				mSelectPath2 = data.getStringArrayListExtra("select_result");
				adapter2.notifyDataSetChanged();
			}
			if (requestCode == REQUEST_IMAGE3 && resultCode == RESULT_OK) {
				mSelectPath3 = data.getStringArrayListExtra("select_result");
				adapter3.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * On destroy the path lists are emptied, tzId is cleared, the compressed-image folder is
	 * deleted and the content is swapped for an empty layout.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSelectCropPath.clear();
		mSelectCropPath2.clear();
		mSelectCropPath3.clear();
		mSelectPath.clear();
		mSelectPath2.clear();
		mSelectPath3.clear();
		tzId = null;
		CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
		setContentView(R.layout.empty_view);
		System.gc();
	}
	
	/**
	 * Lists the station names; choosing index i shows names[i] and stores ids[i] as tzId, so both
	 * arrays must share length and order.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择分站");  
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				tv_station.setText(names[i]);
				tzId = ids[i];
			}
		});
		builder.create().show();
	}
	
	/**
	 * Builds the date dialog once: a title-less dialog pinned to the bottom centre, with a
	 * WheelMain picker inside the timePicker layout.
	 */
	private void initDateDialog() {
		dateDialog = new Dialog(context);
		Window window = dateDialog.getWindow();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_time, null);
		LinearLayout timePicker = (LinearLayout) view.findViewById(R.id.timePicker1);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.setContentView(view);;
		window.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		//这么控制dialog显示的位置
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		//设置宽度
		wlp.width = (int) (d.getWidth() * 0.95);
		window.setAttributes(wlp);

		final WheelMain wheelMain = new WheelMain(context,timePicker);
		wheelMain.initDateTimePicker();
	
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		// Confirm writes the picker's time into tv_deliverydate, which submit sends as
		// tt_delivery_date; cancel leaves the current date unchanged.
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
				tv_deliverydate.setText(wheelMain.getTime());
			}
		});
	}
	
	/**
	 * 显示Loading提示
	 *
	 */
	public void showLoading(String strHint) {
		// The dialog is created once, so only the first call's hint is used; a null hint selects
		// the default waiting text.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createLoadingDialog(this, strHint == null ? "请稍后..." : strHint);
		}
		// Show failures are caught and printed, so a failure to display the dialog does not stop
		// the submission flow.
		try {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	/**
	 * 隐藏Loading提示
	 */
	public void dismissLoading() {
		// Does nothing when showLoading was never called; dismiss failures are caught and printed.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
