/*
 * Manages one category of a customer's supplementary images. It loads the customer detail, shows
 * that category's uploaded pictures in a grid ending in an add cell, and uploads newly chosen
 * pictures. init reads cata and the customer id, replaces an out-of-range cata with the last
 * category, and calls initNet. initNet's reply goes through showPhotos, which rebuilds listPhoto,
 * the list shared with MutiUploadSelectAdapter. Tapping the add cell opens the multi-image
 * selector, its result reaches upload, and a successful upload calls initNet again.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MutiUploadSelectAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.ActionConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: 客户补充资料的一类图片（extra cata 1..7、客户 id）：显示已上传的图片，最后一格添加并上传新图片
 */
public class MutiUploadImageActivity extends SwipeBackActivity {

	/**
	 * Request code that onActivityResult matches to recognise the selector's answer.
	 */
	private static final int REQUEST_IMAGE = 2;
	/** cata 1..7 的名称，与补充资料菜单一致 */
	private static final String[] TITLES = {"身份证", "征信报告", "房产证明", "租房合同", "经销合同", "银行流水", "其他资料"};
	/** cata 1..7 在客户详情里的图片字段（逗号分隔的路径） */
	private static final String[] PHOTO_KEYS = {"tz_card_photo", "tz_zhengxin_photo", "tz_house_photo",
			"tz_zufang_photo", "tz_jingxiao_photo", "tz_liushui_photo", "tz_other_photo"};

	private Activity context;
	private SwipeBackLayout swipeBackLayout;
	private TopBarView topbar;
	private GridView gridView;
	private LinearLayout loadView;
	private ProgressDialog progressDialog;
	private MutiUploadSelectAdapter adapter;
	private Callback.Cancelable cancelable;
	/**
	 * Grid model shared with the adapter. It holds one map per uploaded picture, with its full URL
	 * under "path", followed by a final map with an empty path that serves as the add cell.
	 */
	private List<Map<String, Object>> listPhoto = new ArrayList<Map<String, Object>>();
	/**
	 * Category number; TITLES and PHOTO_KEYS are both indexed by cata - 1.
	 */
	private int cata;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_muti_upload_image);
		topbar = (TopBarView) findViewById(R.id.topbar);
		gridView = (GridView) findViewById(R.id.gridView);
		loadView = (LinearLayout) findViewById(R.id.loadView);
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		progressDialog = DialogUtils.createLoadingDialog(context, "上传中...");
		init();
	}

	private void init() {
		cata = getIntent().getIntExtra("cata", ActionConstant.MutiImageUpload.CATA_CARD);
		id = getIntent().getStringExtra("id");
		// Any value outside the constants' range becomes the last category, which keeps cata - 1 a
		// valid index into both arrays; such a screen is titled 其他资料.
		if (cata < ActionConstant.MutiImageUpload.CATA_CARD || cata > ActionConstant.MutiImageUpload.CATA_OTHER_INFO) {
			cata = ActionConstant.MutiImageUpload.CATA_OTHER_INFO;
		}
		topbar.setMidlle_text(TITLES[cata - 1]);
		adapter = new MutiUploadSelectAdapter(context, listPhoto);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// 路径为空的最后一格是添加按钮
				if (StringUtils.isNull(String.valueOf(listPhoto.get(position).get("path")))) {
					toShowCamera();
				}
			}
		});
		initNet();
	}

	/**
	 * 读取客户详情里这一类的图片
	 */
	private void initNet() {
		// Offline, the grid still gets its add cell, so pictures can be picked, although upload
		// then refuses without a network.
		if (!NetworkBroadcast.getNetState()) {
			ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
			showPhotos("");
			return;
		}
		loadView.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams(URLConstants.URL_STATION_DETAIL);
		params.addBodyParameter("key", "YOUR_API_KEY");
		params.addBodyParameter("code", "YOUR_API_CODE");
		params.addBodyParameter("id", id);
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
		cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The loading view is hidden before any check. An empty reply, code 0 or a parse
				// error leaves the grid as it was, and parse errors are only logged.
				loadView.setVisibility(View.GONE);
				if (StringUtils.isNull(result)) {
					ActivityUtils.showToast(context, "网络数据返回为空～");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = JSONUtils.findValueOfInt(jsonObject, "code");
					String msg = JSONUtils.findValue(jsonObject, "msg");
					if (code == 0) {
						ActivityUtils.showToast(context, msg);
					} else if (code == 1) {
						Map<String, Object> map = ParseJson.PARSESTATIONDETAIL(jsonObject.getJSONObject("obj"));
						// The detail field is chosen by cata; for example, cata 2 reads
						// tz_zhengxin_photo.
						showPhotos(String.valueOf(map.get(PHOTO_KEYS[cata - 1])));
					} else {
						ActivityUtils.showToast(context, "未知错误～");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadView.setVisibility(View.GONE);
				ActivityUtils.showToast(context, ex.getMessage());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 已上传的图片（逗号分隔的路径）加上最后的添加格
	 */
	private void showPhotos(String paths) {
		listPhoto.clear();
		// Blank entries are skipped, so "a.jpg, ,b.jpg" gives two picture cells plus the add cell.
		// Each path is trimmed and turned into a full URL by URLConstants.getPicPath.
		if (!StringUtils.isNull(paths)) {
			for (String path : paths.split(",")) {
				if (!StringUtils.isNull(path.trim())) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", URLConstants.getPicPath(path.trim()));
					listPhoto.add(map);
				}
			}
		}
		// The add cell is appended on every call, even for an empty paths string, so the grid
		// always ends with it.
		Map<String, Object> add = new HashMap<String, Object>();
		add.put("path", "");
		listPhoto.add(add);
		adapter.notifyDataSetChanged();
	}

	private void toShowCamera() {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 9);
		// 选择模式：多选
		intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selector or an empty selection uploads nothing.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> selectPath = data.getStringArrayListExtra("select_result");
			if (selectPath != null && selectPath.size() > 0) {
				upload(selectPath);
			}
		}
	}

	/**
	 * 上传选中的图片到这一类，成功后重新读取
	 */
	private void upload(List<String> selectPath) {
		if (!NetworkBroadcast.getNetState()) {
			ActivityUtils.showToast(context, "请检查您的网络");
			return;
		}
		progressDialog.show();
		RequestParams params = new RequestParams(URLConstants.URL_MUTI_UPLOAD);
		params.addBodyParameter("key", "YOUR_API_KEY");
		params.addBodyParameter("code", "YOUR_API_CODE");
		// Multipart is needed for the file parts. Each selected path becomes a part named after
		// its index, and a blank path leaves a gap: for example, [a, "", c] sends file0 and file2.
		params.setMultipart(true);
		params.addBodyParameter("id", id);
		params.addBodyParameter("cata", cata + "");
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
		for (int i = 0; i < selectPath.size(); i++) {
			if (!StringUtils.isNull(selectPath.get(i))) {
				params.addBodyParameter("file" + i, new File(selectPath.get(i)));
			}
		}
		cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				progressDialog.dismiss();
				if (StringUtils.isNull(result)) {
					ActivityUtils.showToast(context, "服务器没有数据返回");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = JSONUtils.findValueOfInt(jsonObject, "code");
					String msg = JSONUtils.findValue(jsonObject, "msg");
					// The server message is shown for every code, but only code 1 reloads the
					// grid, which is how the new pictures appear.
					ActivityUtils.showToast(context, msg);
					if (code == 1) {
						initNet();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ActivityUtils.showToast(context, "文件上传失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				progressDialog.dismiss();
				ActivityUtils.showToast(context, "文件上传失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever request started last, since each request overwrites cancelable.
		if (cancelable != null) {
			cancelable.cancel();
		}
		listPhoto.clear();
		setContentView(R.layout.empty_view);
		System.gc();
	}
}
