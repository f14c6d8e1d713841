/*
 * Edits a customer record of about twenty fields, plus a customer type picked from two fixed
 * options and a province, city and county picked on three linked wheels, and posts it to
 * URL_ADD_STATION. init() builds the type list and loads provinces from LocationDao into the
 * location dialog. For ACTION_UPDATE it also copies the customer MyMap extra into the customer map
 * and fills the form from it. As a higher wheel moves, updateSecond and updateThird reload the
 * city and county lists, and the dialog's final callback reads names and ids from those same
 * lists. submit() validates and gathers the values, saveOrUpdate() posts them, and an update hands
 * the merged record back to the caller.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.adapter.WheelLocationAdapter;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.callback.WheelFirstCallback;
import com.welrazo.manager.callback.WheelLocationCallback;
import com.welrazo.manager.callback.WheelSecondCallback;
import com.welrazo.manager.callback.WheelThirdCallback;
import com.welrazo.manager.constants.ActionConstant;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.db.LocationDao;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;
import com.welrazo.manager.views.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: 添加客户（action ADD，结果 4）或修改客户（action UPDATE，extra customer，结果 5）
 */
public class AddStationActivity extends SwipeBackActivity implements OnClickListener,
		WheelFirstCallback, WheelSecondCallback, WheelThirdCallback {

	private Activity context;
	private SwipeBackLayout swipeBackLayout;
	private TopBarView topbar;
	private EditText et_name, et_people, et_phone, et_address, et_people_card, et_business_license,
			et_max_money, et_year_rate, et_income_cycle, et_balance_cycle, et_turnover,
			et_credit_amount, et_brand_supplier, et_need_money, et_remark;
	private TextView tv_type, tv_location;
	private Button btn_submit;
	private ProgressDialog progressDialog;
	private Cancelable cancelable;

	private String action;
	/**
	 * Holds the original fields of the customer being edited. After a successful update the
	 * submitted values are merged over them and returned, so keys not on the form, such as tz_id,
	 * are kept.
	 */
	private Map<String, Object> customer = new HashMap<String, Object>();
	/**
	 * Stays empty for ADD, so tz_id is posted as an empty string.
	 */
	private String tzId = "";
	/**
	 * The id of the chosen type, "2" or "3" from listType. It stays empty until a type is picked
	 * or loaded, which submit() rejects.
	 */
	private String stationType = "";
	/**
	 * Location ids as strings; submit() needs all three to be non-empty.
	 */
	private String proId = "", cityId = "", countyId = "";
	/**
	 * The display names are joined without separators in tv_location; for example, names A, B and
	 * C show as ABC.
	 */
	private String pname = "", cname = "", oname = "";

	private LocationDao dao;
	private Dialog locationDialog;
	/**
	 * cityList and couList are replaced by updateSecond and updateThird as the wheels move. This
	 * lets the final wheel callback index the rows the wheels are showing.
	 */
	private List<Map<String, Object>> proList = new ArrayList<Map<String, Object>>(),
			cityList = new ArrayList<Map<String, Object>>(),
			couList = new ArrayList<Map<String, Object>>();
	/**
	 * The two fixed type options, built in init().
	 */
	private List<Map<String, Object>> listType = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_add_station);
		views();
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		progressDialog = DialogUtils.createLoadingDialog(context);
		init();
	}

	private void views() {
		topbar = (TopBarView) findViewById(R.id.topbar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_people = (EditText) findViewById(R.id.et_people);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_location = (TextView) findViewById(R.id.tv_location);
		et_address = (EditText) findViewById(R.id.et_address);
		et_people_card = (EditText) findViewById(R.id.et_people_card);
		et_business_license = (EditText) findViewById(R.id.et_business_license);
		et_max_money = (EditText) findViewById(R.id.et_max_money);
		et_year_rate = (EditText) findViewById(R.id.et_year_rate);
		et_income_cycle = (EditText) findViewById(R.id.et_income_cycle);
		et_balance_cycle = (EditText) findViewById(R.id.et_balance_cycle);
		et_turnover = (EditText) findViewById(R.id.et_turnover);
		et_credit_amount = (EditText) findViewById(R.id.et_credit_amount);
		et_brand_supplier = (EditText) findViewById(R.id.et_brand_supplier);
		et_need_money = (EditText) findViewById(R.id.et_need_money);
		et_remark = (EditText) findViewById(R.id.et_remark);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void init() {
		listType.add(getMap("2", "管库客户"));
		listType.add(getMap("3", "在途客户"));
		tv_type.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		dao = new LocationDao(context);
		// The dialog is built before the extras are read, so it exists in both modes; provinces
		// are loaded once, here.
		initLocationDialog();
		action = getIntent().getStringExtra("action");
		if (ActionConstant.ACTION_UPDATE.equals(action)) {
			topbar.setMidlle_text("修改客户");
			MyMap myMap = (MyMap) getIntent().getSerializableExtra("customer");
			// A missing extra or map leaves customer empty, and arrangeValues() then sets every
			// field to "".
			if (myMap != null && myMap.getMap() != null) {
				customer.putAll(myMap.getMap());
			}
			arrangeValues();
		}
	}

	/**
	 * 修改时填入客户原有的值
	 */
	private void arrangeValues() {
		tzId = value("tz_id");
		et_name.setText(value("tz_name"));
		et_people.setText(value("tz_people"));
		et_phone.setText(value("tz_phone"));
		et_address.setText(value("tz_address"));
		et_people_card.setText(value("tz_people_card"));
		et_business_license.setText(value("tz_business_license"));
		et_max_money.setText(value("tz_max_money"));
		et_year_rate.setText(value("tz_year_rate"));
		et_income_cycle.setText(value("tz_income_cycle"));
		et_balance_cycle.setText(value("tz_balance_cycle"));
		et_turnover.setText(value("tz_turnover"));
		et_credit_amount.setText(value("tz_credit_amount"));
		et_brand_supplier.setText(value("tz_brand_supplier"));
		et_need_money.setText(value("tz_need_money"));
		et_remark.setText(value("tz_remark"));
		stationType = value("tz_station_type");
		// Matching is by id string. If nothing matches, tv_type stays unset while stationType
		// still holds the loaded id.
		for (Map<String, Object> type : listType) {
			if (stationType.equals(type.get("id"))) {
				tv_type.setText((String) type.get("name"));
			}
		}
		proId = value("tz_pro");
		cityId = value("tz_city");
		countyId = value("tz_county");
		// Names are restored along with the ids, so an unchanged location is resubmitted with the
		// same ids and names.
		pname = value("pname");
		cname = value("cname");
		oname = value("oname");
		tv_location.setText(pname + cname + oname);
	}

	/**
	 * A missing value, or one StringUtils.isNull rejects, becomes "". Anything else goes through
	 * String.valueOf, so a number 12 becomes "12".
	 */
	private String value(String key) {
		Object v = customer.get(key);
		return v == null || StringUtils.isNull(String.valueOf(v)) ? "" : String.valueOf(v);
	}

	/**
	 * Builds a row with the id and name keys that the type picker's callback reads back.
	 */
	public Map<String, Object> getMap(String id, String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_type:
				DialogUtils.selectCityDialog(context, new LocationAdapter(context, listType), "请选择客户类型", new LocationCallback() {
					@Override
					public void onCallback(Map<String, Object> location) {
						// The picked row's id and name set stationType and the label, replacing
						// any value loaded for an edit.
						stationType = (String) location.get("id");
						tv_type.setText((String) location.get("name"));
					}
				});
				break;
			case R.id.tv_location:
				locationDialog.show();
				break;
			case R.id.btn_submit:
				submit();
				break;
		}
	}

	private void initLocationDialog() {
		proList = dao.getProvinceList();
		// The three this arguments are the wheel callbacks below. The last callback receives the
		// final position of each wheel.
		locationDialog = DialogUtils.showLocationDialog(context, proList, this, this, this, new WheelLocationCallback() {
			@Override
			public void callback(int proPosition, int cityPostion, int couPosition) {
				// Ids and names are turned into strings with + "", so an id of 5 is stored as "5".
				pname = proList.get(proPosition).get("name") + "";
				cname = cityList.get(cityPostion).get("name") + "";
				oname = couList.get(couPosition).get("name") + "";
				proId = proList.get(proPosition).get("id") + "";
				cityId = cityList.get(cityPostion).get("id") + "";
				countyId = couList.get(couPosition).get("id") + "";
				tv_location.setText(pname + cname + oname);
			}
		});
	}

	@Override
	public void updateSecond(WheelView wheelFirst, WheelView wheelSecond, WheelView wheelThird) {
		int pCurrent = wheelFirst.getCurrentItem();
		// The int cast unboxes the stored id, so province rows must hold their id as an Integer.
		cityList = dao.getCityList((int) proList.get(pCurrent).get("id"));
		if (cityList == null)
			cityList = new ArrayList<Map<String, Object>>();
		wheelSecond.setViewAdapter(new WheelLocationAdapter(context, cityList));
		// Starts the city wheel in the middle, e.g. 7 cities select index 3, then reloads the
		// counties for that city.
		wheelSecond.setCurrentItem(cityList.size() / 2);
		updateThird(wheelSecond, wheelThird);
	}

	@Override
	public void updateThird(WheelView wheelSecond, WheelView wheelThird) {
		int pCurrent = wheelSecond.getCurrentItem();
		// Reads the city at the second wheel's position, so it must run after updateSecond has
		// replaced cityList.
		couList = dao.getCountryList((int) cityList.get(pCurrent).get("id"));
		if (couList == null)
			couList = new ArrayList<Map<String, Object>>();
		wheelThird.setViewAdapter(new WheelLocationAdapter(context, couList));
		// Same centring as for cities, e.g. 4 counties select index 2.
		wheelThird.setCurrentItem(couList.size() / 2);
	}

	@Override
	public void chooseThird(WheelView wheelThird) {
	}

	private void submit() {
		// The required fields are trimmed first, so input that is only spaces counts as empty.
		String name = et_name.getText().toString().trim();
		String people = et_people.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ActivityUtils.showToast(context, "请输入客户名称");
		} else if (TextUtils.isEmpty(people)) {
			ActivityUtils.showToast(context, "请输入联系人");
		} else if (TextUtils.isEmpty(phone)) {
			ActivityUtils.showToast(context, "请输入联系电话");
		} else if (TextUtils.isEmpty(stationType)) {
			ActivityUtils.showToast(context, "请选择客户类型");
		} else if (TextUtils.isEmpty(proId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(countyId)) {
			ActivityUtils.showToast(context, "请选择所在地区");
		} else if (TextUtils.isEmpty(address)) {
			ActivityUtils.showToast(context, "请输入详细地址");
		} else {
			// Final so the success callback can merge these values into customer for the update
			// result.
			final Map<String, String> values = new HashMap<String, String>();
			values.put("tz_name", name);
			values.put("tz_people", people);
			values.put("tz_phone", phone);
			values.put("tz_station_type", stationType);
			values.put("tz_pro", proId);
			values.put("tz_city", cityId);
			values.put("tz_county", countyId);
			values.put("pname", pname);
			values.put("cname", cname);
			values.put("oname", oname);
			values.put("tz_address", address);
			values.put("tz_people_card", et_people_card.getText().toString().trim());
			values.put("tz_business_license", et_business_license.getText().toString().trim());
			values.put("tz_max_money", et_max_money.getText().toString().trim());
			values.put("tz_year_rate", et_year_rate.getText().toString().trim());
			values.put("tz_income_cycle", et_income_cycle.getText().toString().trim());
			values.put("tz_balance_cycle", et_balance_cycle.getText().toString().trim());
			values.put("tz_turnover", et_turnover.getText().toString().trim());
			values.put("tz_credit_amount", et_credit_amount.getText().toString().trim());
			values.put("tz_brand_supplier", et_brand_supplier.getText().toString().trim());
			values.put("tz_need_money", et_need_money.getText().toString().trim());
			values.put("tz_remark", et_remark.getText().toString().trim());
			saveOrUpdate(values);
		}
	}

	private void saveOrUpdate(final Map<String, String> values) {
		progressDialog.show();
		RequestParams params = new RequestParams(URLConstants.URL_ADD_STATION);
		params.addBodyParameter("key", "YOUR_API_KEY");
		params.addBodyParameter("code", "YOUR_API_CODE");
		params.addBodyParameter("action", action);
		params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
		// 修改时带上客户 id；添加时为空
		params.addBodyParameter("tz_id", tzId);
		// Each entry becomes its own body parameter, so the keys in values are the field names the
		// server receives.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		cancelable = x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				if (StringUtils.isNull(result)) {
					ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = JSONUtils.findValueOfInt(jsonObject, "code");
						String msg = JSONUtils.findValue(jsonObject, "msg");
						// Code 0 shows the server msg and keeps the form. Code 1 shows msg, sets a
						// result and closes. Any other code gets a generic error toast.
						if (0 == code) {
							ActivityUtils.showToast(context, msg);
						} else if (1 == code) {
							ActivityUtils.showToast(context, msg);
							// An update returns the merged map under the customer extra; an add
							// sets only the result code.
							if (ActionConstant.ACTION_UPDATE.equals(action)) {
								// 修改后把新值交回详情页
								customer.putAll(values);
								MyMap myMap = new MyMap();
								myMap.setMap(customer);
								Intent intent = new Intent();
								intent.putExtra("customer", myMap);
								AddStationActivity.this.setResult(CodeConstant.RESULT_UPDATESTATION_CODE, intent);
							} else {
								AddStationActivity.this.setResult(CodeConstant.RESULT_ADDSTATION_CODE);
							}
							context.finish();
							overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
						} else {
							ActivityUtils.showToast(context, "未知错误！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				progressDialog.dismiss();
				// Request errors show the exception's own message after the dialog is closed.
				ActivityUtils.showToast(context, ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cancelable != null) {
			cancelable.cancel();
		}
		// The dao is released along with the view swap and collection request below.
		dao = null;
		setContentView(R.layout.empty_view);
		System.gc();
	}
}
