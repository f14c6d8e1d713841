/*
 * Shows a form for adding or editing a goods record and posts it to the server. onCreate binds the
 * views, then init reads the "action" extra. In UPDATE mode it pre-fills the form from a
 * serialized MyMap, then initNet fetches the category, supplier and station lists. The pickers and
 * the submit button get their click listener only after a code-1 reply, so nothing can be chosen
 * or sent before the lists arrive. A picker stores the chosen entry's id in cata, factoryId or
 * station and shows its name; submit validates those ids and the text fields, posts everything,
 * and on success sets a result code and finishes.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.RefreshView.BtnClickListner;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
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
 * Acts as listener for two sources: the retry view's buttons (onRefresh, onGiveUp) and the form's
 * clickable views (onClick).
 */
public class AddGoodsActivity extends SwipeBackActivity implements BtnClickListner, OnClickListener{

	private Activity context;
	private TopBarView topbar;
	private EditText et_name;
	private TextView tv_cata;
	private EditText et_spec;
	private EditText et_count;
	private Button btn_submit;
	private TextView tv_factory;
	private TextView tv_station;
	private LinearLayout loadView;
	private RefreshView netView;
	private ProgressDialog progressDialog;
	private Cancelable cancelable;
	private SwipeBackLayout swipeBackLayout;
	/**
	 * These start empty and are replaced by the parsed reply. onDestroy sets them to null, which
	 * is why onClick checks for null before opening a picker.
	 */
	private List<Map<String, Object>> listCata = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listFactory = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listStation = new ArrayList<Map<String, Object>>();
	/**
	 * Sent unchanged as the "action" parameter, and compared with "ADD" and "UPDATE" to pick the
	 * result code after a successful save.
	 */
	private String action;
	/**
	 * Set only by arrantValues, so in add mode it stays null and is still sent as "id".
	 */
	private String id;
	/**
	 * cata, factoryId and station hold ids, not the names shown in the TextViews; submit
	 * validation checks these ids.
	 */
	private String cata;
	private String factoryId;
	private String station;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_add_goods);
		views();
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		progressDialog = DialogUtils.createLoadingDialog(context);
		netView.setBtnClickListner(this);
		init();
	}

	private void views(){
		topbar = (TopBarView) findViewById(R.id.topbar);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_cata = (TextView) findViewById(R.id.tv_cata);
		et_spec = (EditText) findViewById(R.id.et_spec);
		et_count = (EditText) findViewById(R.id.et_count);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_factory = (TextView) findViewById(R.id.tv_factory);
		tv_station = (TextView) findViewById(R.id.tv_station);
		loadView = (LinearLayout) findViewById(R.id.loadView);
		netView = (RefreshView) findViewById(R.id.netView);
	}
	
	/**
	 * The title change and pre-fill happen before the request, so edit values stay on screen even
	 * if the list request fails.
	 */
	private void init(){
		action = getIntent().getStringExtra("action");
		if("UPDATE".equals(action)){
			topbar.setMidlle_text("修改商品");
			MyMap myMap = (MyMap) getIntent().getSerializableExtra("myMap");
			// The pre-filled ids let an edit be resubmitted without reopening any picker.
			arrantValues(myMap.getMap());
		}
		initNet();
	}

	private void initNet(){
		// When offline, no request is made and the retry view is shown straight away.
		if(!NetworkBroadcast.getNetState()){
			NoNet();
		}else{
			loading();
			RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
			params.addBodyParameter("key", "YOUR_API_KEY");
			params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
			params.addBodyParameter("userId",""+UserInfo.getInstance().getUserId());
			// The handle is kept so onDestroy can cancel the request; saveOrUpdate later
			// overwrites it with the submit request.
			cancelable = x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					loadView.setVisibility(View.GONE);
					if(StringUtils.isNull(result)){
						ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
					}else{
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = JSONUtils.findValueOfInt(jsonObject, "code");
							String msg = JSONUtils.findValue(jsonObject, "msg");
							// Code 0 toasts the server's message and code 1 carries the lists. In
							// both the code-0 branch and the unknown-code branch the click
							// listeners stay unset, so the form does not respond to clicks.
							if(0 == code){
								ActivityUtils.showToast(context, msg);
							}else if(1 == code){
								Map<String,Object> map = ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
								// A key missing from the parsed map yields null here, and
								// onClick's null checks then show the matching "add first" toast.
								listCata = (List<Map<String,Object>>) map.get("cata");
								listFactory = (List<Map<String,Object>>) map.get("factory");
								listStation = (List<Map<String,Object>>) map.get("station");
								// A second successful load through onRefresh just sets the same
								// listener again.
								btn_submit.setOnClickListener(AddGoodsActivity.this);
								tv_cata.setOnClickListener(AddGoodsActivity.this);
								tv_factory.setOnClickListener(AddGoodsActivity.this);
								tv_station.setOnClickListener(AddGoodsActivity.this);
							}else{
								ActivityUtils.showToast(context, "未知错误！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// An unreadable reply shows the retry view, as a failed request does.
							NoNet();
						}
					}
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Transport errors show the retry view; onFinished and onCancelled do nothing.
					NoNet();
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
			});
		}
	}
	
	/**
	 * A null or empty map leaves every field unset, so the screen keeps the edit title but submits
	 * with a null id. Keys with the "tg_" prefix give ids and raw values, and plain keys give
	 * display names.
	 */
	private void arrantValues(Map<String, Object> map){
		if(map == null || map.isEmpty())return;
		id = (String) map.get("tg_id");
		et_name.setText((String) map.get("tg_goods_name"));
		et_count.setText((String) map.get("tg_goods_num"));
		et_spec.setText((String) map.get("tg_goods_spec"));
		cata = (String) map.get("tg_goods_type");
		factoryId = (String) map.get("tg_factory");
		station = (String) map.get("tg_station");
		tv_factory.setText((String) map.get("factory"));
		tv_cata.setText((String) map.get("cata"));
		tv_station.setText((String) map.get("station"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cancelable != null){
			cancelable.cancel();
		}
		if(listCata != null){
			listCata.clear();
		}
		if(listFactory != null){
			listFactory.clear();
		}
		if(listStation != null){
			listStation.clear();
		}
		listCata = null;
		listFactory = null;
		listStation = null;
		loadView = null;
		setContentView(R.layout.empty_view);
		System.gc();
	}
	
	@Override
	public void onRefresh() {
		initNet();
	}

	private void loading(){
		loadView.setVisibility(View.VISIBLE);
		netView.setVisibility(View.GONE);
	}
	
	/**
	 * loading and NoNet always show exactly one of the spinner or the retry view.
	 */
	private void NoNet(){
		loadView.setVisibility(View.GONE);
		netView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onGiveUp() {
		AddGoodsActivity.this.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Checks run in order: name, supplier, category, spec, station. The first empty one
			// shows its toast, and break leaves the switch without submitting. For example, a
			// filled name with no supplier chosen only shows the supplier toast. Count is never
			// checked, so an empty count is sent as "".
			if(!NetworkBroadcast.getNetState()){
				ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
			}else{
				if(TextUtils.isEmpty(et_name.getText().toString())){
					ActivityUtils.showToast(context, "商品名称不能为空");
					break;
				}
				if(TextUtils.isEmpty(factoryId)){
					ActivityUtils.showToast(context, "请选择供货商");
					break;
				}
				if(TextUtils.isEmpty(cata)){
					ActivityUtils.showToast(context, "商品分类不能为空");
					break;
				}
				if(TextUtils.isEmpty(et_spec.getText().toString())){
					ActivityUtils.showToast(context, "商品规格不能为空");
					break;
				}
				if(TextUtils.isEmpty(station)){
					ActivityUtils.showToast(context, "所属分站不能为空");
					break;
				}
				saveOrUpdate();
			}
			break;
		case R.id.tv_station:
			// All three pickers use the same dialog and adapter. Each entry map supplies "id" for
			// storage and "name" for display.
			if(listStation != null && listStation.size() > 0){
				DialogUtils.selectCityDialog(
						context, 
						new LocationAdapter(context, listStation), 
						"请选择所属分站",
						new LocationCallback(){
							
							@Override
							public void onCallback(Map<String, Object> location) {
								// Only the id is kept for submission; the name is just shown.
								station = (String) location.get("id");
								tv_station.setText((String)location.get("name"));
							}
						});
			}else{
				ActivityUtils.showToast(context, "你还没有绑定分站，请先绑定分站");
			}
			break;
		case R.id.tv_factory:
			if(listFactory != null && listFactory.size() > 0){
				DialogUtils.selectCityDialog(
						context,
						new LocationAdapter(context, listFactory), 
						"请选择供货商",
						new LocationCallback(){

							@Override
							public void onCallback(Map<String, Object> location) {
								factoryId = (String) location.get("id");
								tv_factory.setText((String)location.get("name"));
							}
							
						});
			}else{
				ActivityUtils.showToast(context, "请先添加供货商");
			}
			break;
		// This last case has no break because nothing follows it.
		case R.id.tv_cata:
			if(listCata != null && listCata.size() > 0){
				DialogUtils.selectCityDialog(
						context, 
						new LocationAdapter(context, listCata), 
						"请选择商品分类",
						new LocationCallback(){

							@Override
							public void onCallback(Map<String, Object> location) {
								cata = (String) location.get("id");
								tv_cata.setText((String)location.get("name"));
							}
							
						});
			}else{
				ActivityUtils.showToast(context, "请先添加商品分类");
			}
		}
	}

	/**
	 * The progress dialog shown here is dismissed in both onSuccess and onError, so it blocks the
	 * screen only while the post is in flight.
	 */
	private void saveOrUpdate(){
		progressDialog.show();
		RequestParams params = new RequestParams(URLConstants.URL_ADD_GOODS);
		params.addBodyParameter("key", "YOUR_API_KEY");
		params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
		params.addBodyParameter("action",action);
		params.addBodyParameter("memberId",""+UserInfo.getInstance().getUserId());
		params.addBodyParameter("factoryId",factoryId);
		params.addBodyParameter("stationId",station);
		// The type is always "2", whatever the action.
		params.addBodyParameter("type","2");
		params.addBodyParameter("id",id);
		params.addBodyParameter("name",et_name.getText().toString());
		params.addBodyParameter("cata",cata);
		params.addBodyParameter("spec",et_spec.getText().toString());
		params.addBodyParameter("count",et_count.getText().toString());
		cancelable = x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				if(StringUtils.isNull(result)){
					ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = JSONUtils.findValueOfInt(jsonObject, "code");
						String msg = JSONUtils.findValue(jsonObject, "msg");
						if(0 == code){
							ActivityUtils.showToast(context, msg);
						}else if(1 == code){
							// Any action other than "ADD" or "UPDATE" still finishes the screen,
							// but without setting a result code.
							if("ADD".equals(action)){
								AddGoodsActivity.this.setResult(CodeConstant.RESULT_GOODS_ADD_CODE);
							}else if("UPDATE".equals(action)){
								AddGoodsActivity.this.setResult(CodeConstant.RESULT_GOODS_UPDATE_CODE);
							}
							// context is this activity, so this closes the form with the result
							// set above.
							AddGoodsActivity.this.context.finish();
							overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
						}else{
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
				// The toast text is the exception's own message.
				ActivityUtils.showToast(context, ex.getMessage());
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
	}
	
}
