/*
 * Collects a supplier's name, phone, address, bank fields and remark, and posts them to
 * URL_ADD_FACTORY with the action the caller passed in. onCreate binds the views, enables
 * left-edge swipe-back, creates the loading dialog and then calls init(). For UPDATE, init() fills
 * the form from the MyMap extra and keeps the supplier id. The submit button checks the network
 * state and three required fields before saveOrUpdate() posts every field. A code-1 reply sets a
 * result code that matches the action and then finishes.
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

import com.welrazo.manager.R;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;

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
 * 添加/修改供货商：action "ADD" (ListFactoryActivity, request 7) or "UPDATE" with the row's
 * MyMap (FactoryAdapter, request 8). A saved supplier finishes with result 7 or 8.
 */
public class AddFactoryActivity extends SwipeBackActivity implements OnClickListener {

	private Activity context;
	private TopBarView topbar;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private EditText et_bank;
	private EditText et_bank_name;
	private EditText et_bank_card;
	private EditText et_remark;
	private Button btn_submit;
	private ProgressDialog progressDialog;
	private Cancelable cancelable;
	private SwipeBackLayout swipeBackLayout;
	/**
	 * Read straight from the intent. Only "ADD" and "UPDATE" lead to a result code; any other
	 * value is still posted, but a successful save then finishes without a result.
	 */
	private String action;
	/**
	 * Stays "" for ADD, so tf_id is posted on every request.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_add_factory);
		views();
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		progressDialog = DialogUtils.createLoadingDialog(context);
		// init() must run after views() and after the dialog is created, because it touches the
		// top bar and the submit button.
		init();
	}

	private void views() {
		topbar = (TopBarView) findViewById(R.id.topbar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_bank_name = (EditText) findViewById(R.id.et_bank_name);
		et_bank_card = (EditText) findViewById(R.id.et_bank_card);
		et_remark = (EditText) findViewById(R.id.et_remark);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void init() {
		action = getIntent().getStringExtra("action");
		// Only UPDATE changes the title and pre-fills the form; otherwise neither is touched here.
		if ("UPDATE".equals(action)) {
			topbar.setMidlle_text("修改供货商");
			MyMap myMap = (MyMap) getIntent().getSerializableExtra("myMap");
			if (myMap != null) {
				arrantValues(myMap.getMap());
			}
		}
		btn_submit.setOnClickListener(this);
	}

	private void arrantValues(Map<String, Object> map) {
		// A null or empty map leaves the form blank and id as "".
		if (map == null || map.isEmpty()) return;
		// Each value is cast to String, so the map must hold strings under these tf_ keys.
		id = (String) map.get("tf_id");
		et_name.setText((String) map.get("tf_name"));
		et_phone.setText((String) map.get("tf_phone"));
		et_address.setText((String) map.get("tf_address"));
		et_bank.setText((String) map.get("tf_bank"));
		et_bank_name.setText((String) map.get("tf_bank_name"));
		et_bank_card.setText((String) map.get("tf_bank_card"));
		et_remark.setText((String) map.get("tf_remark"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The network check comes first, so with no connection no field is validated.
			if (!NetworkBroadcast.getNetState()) {
				ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
			} else {
				if (TextUtils.isEmpty(et_name.getText().toString())) {
					ActivityUtils.showToast(context, "供货商名称不能为空");
					// break leaves the switch and skips saveOrUpdate(). Name, phone and address
					// are checked in that order, and only the first empty one is reported; the
					// bank fields and remark may be empty.
					break;
				}
				if (TextUtils.isEmpty(et_phone.getText().toString())) {
					ActivityUtils.showToast(context, "联系电话不能为空");
					break;
				}
				if (TextUtils.isEmpty(et_address.getText().toString())) {
					ActivityUtils.showToast(context, "详细地址不能为空");
					break;
				}
				saveOrUpdate();
			}
			break;
		}
	}

	private void saveOrUpdate() {
		progressDialog.show();
		RequestParams params = new RequestParams(URLConstants.URL_ADD_FACTORY);
		params.addBodyParameter("key", "YOUR_API_KEY");
		params.addBodyParameter("code", "YOUR_API_CODE");
		params.addBodyParameter("action", action);
		params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
		// "" for ADD; for UPDATE it carries the id taken from the row map.
		params.addBodyParameter("tf_id", id);
		params.addBodyParameter("tf_name", et_name.getText().toString());
		params.addBodyParameter("tf_phone", et_phone.getText().toString());
		params.addBodyParameter("tf_address", et_address.getText().toString());
		params.addBodyParameter("tf_bank", et_bank.getText().toString());
		params.addBodyParameter("tf_bank_name", et_bank_name.getText().toString());
		params.addBodyParameter("tf_bank_card", et_bank_card.getText().toString());
		params.addBodyParameter("tf_remark", et_remark.getText().toString());
		cancelable = x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				// An empty body is treated the same as a network failure.
				if (StringUtils.isNull(result)) {
					ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = JSONUtils.findValueOfInt(jsonObject, "code");
						String msg = JSONUtils.findValue(jsonObject, "msg");
						// Code 0 shows the server msg and keeps the form. Code 1 means saved. Any
						// other code gets a generic error toast.
						if (0 == code) {
							ActivityUtils.showToast(context, msg);
						} else if (1 == code) {
							// The result code follows the action, so the caller can tell a new
							// supplier from an edited one.
							if ("ADD".equals(action)) {
								AddFactoryActivity.this.setResult(CodeConstant.RESULT_FACTORY_ADD_CODE);
							} else if ("UPDATE".equals(action)) {
								AddFactoryActivity.this.setResult(CodeConstant.RESULT_FACTORY_UPDATE_CODE);
							}
							AddFactoryActivity.this.finish();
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
				// Unlike the empty-body case, this shows the exception's own message.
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
		// After the request is cancelled, the content is replaced with an empty layout and a
		// collection is requested.
		setContentView(R.layout.empty_view);
		System.gc();
	}
}
