/*
 * Base screen for one kind of sales order list. It loads five rows per page, with pull-to-refresh,
 * automatic load-more and a top-right popup whose add entry opens AddSalesActivity. Subclasses
 * pass the request type, the permission url that unlocks adding and the add action, and supply the
 * row adapter plus a way to read a row's data back. initNet is the only loader: it sets pageNum,
 * posts the filters in condition, and either replaces or appends listData. Each reply's auth list
 * decides whether the add entry is visible, and every request is kept in cancelables so onDestroy
 * can cancel it.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 一种销售单（station/listSalesOrder的type）的列表：分页加载、下拉刷新、右上角添加菜单、添加后刷新。
 * 子类给出type、添加权限url、添加页的action，以及行适配器；行适配器在操作成功后调用initNet刷新。
 */
public abstract class SalesOrderListActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
	/**
	 * Fixed by the subclass constructor and read by initNet, checkedAuth and the add click.
	 */
	private final String salesType, addAuthUrl, addAction;
	private Activity context;
	private SwipeBackLayout swipeBackLayout;
	private LinearLayout loadView, ll_add;
	private RefreshView netView;
	/**
	 * menueId comes from the intent's "id" extra and is sent with every request; title only labels
	 * the top bar.
	 */
	private String menueId, title;
	private TopBarView topbar;
	private PopupWindow menuePop;
	// 每个请求都记下，onDestroy 时取消所有未完成的
	private List<Callback.Cancelable> cancelables = new ArrayList<>();
	/**
	 * Every entry is posted as a body parameter. It starts with the user's station and empty
	 * status and num.
	 */
	private Map<String, String> condition = new HashMap<>();
	private PtrClassicFrameLayout ptrFrame;
	private ListView listView;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * pageNum is 1-based and counts the pages already shown. It is raised before a load-more
	 * request and lowered again if that request fails.
	 */
	private int pageNum = 1, pageSize = 5;
	private MyBaseAdapter adapter;
	/**
	 * The same list object is handed to the adapter and refilled in place. It is cleared only when
	 * page 1 is reloaded.
	 */
	protected List<Map<String, Object>> listData = new ArrayList<>();
	/**
	 * The auth entries from the latest successful reply, which checkedAuth scans for addAuthUrl.
	 */
	private List<Map<String, Object>> listAuth;

	/**
	 * @param salesType  请求的type（1 销售单，3 定金）
	 * @param addAuthUrl 有此url的权限才显示添加项
	 * @param addAction  添加页AddSalesActivity的action
	 */
	protected SalesOrderListActivity(String salesType, String addAuthUrl, String addAction) {
		this.salesType = salesType;
		this.addAuthUrl = addAuthUrl;
		this.addAction = addAction;
	}

	/**
	 * 列表的行适配器
	 */
	protected abstract MyBaseAdapter createAdapter(List<Map<String, Object>> listData);

	/**
	 * 行视图（适配器的Holder）里的数据
	 */
	protected abstract Map<String, Object> rowData(View row);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_list_common);
		views();
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		init();
	}

	/**
	 * 控件
	 */
	private void views() {
		loadView = (LinearLayout) findViewById(R.id.loadView);
		netView = (RefreshView) findViewById(R.id.netView);
		topbar = (TopBarView) findViewById(R.id.topbar);
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		listView = (ListView) findViewById(R.id.listView);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
	}

	/**
	 * 初始化相关
	 */
	private void init() {
		menueId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");

		topbar.setMidlle_text(title);
		topbar.setRight_drawable(context.getResources().getDrawable(R.mipmap.icon_sandian));
		topbar.setOnBackClickListner(this);

		// 初始化请求条件
		condition.put("stationId", UserInfo.getInstance().getStationId() + "");
		condition.put("status", "");
		condition.put("num", "");
		// The menu must be built before the first reply arrives, because checkedAuth sets the
		// visibility of ll_add, which comes from the popup layout.
		initMenue();

		// 列表
		adapter = createAdapter(listData);
		listView.setAdapter(adapter);

		netView.setBtnClickListner(this);

		loadMoreListViewContainer.useDefaultFooter();
		loadMoreListViewContainer.setAutoLoadMore(true);

		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.disableWhenHorizontalMove(true);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull to start only when listView is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				initNet(false, false);
			}
		});

		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// 加载更多
				initNet(false, true);
			}
		});

		// 列表点击事件：销售单详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The subclass reads the row's data back from the clicked view, and ts_id becomes
				// the id passed to SalesDetailActivity.
				Map<String, Object> data = rowData(view);

				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(data.get("ts_id")));
				ActivityUtils.gotoActivity(context, SalesDetailActivity.class, bundle, true);
			}
		});
		// 请求
		initNet(true, false);
	}

	/**
	 * showLoad picks the full-screen loading and no-network views instead of toasts. isUp fetches
	 * the next page instead of reloading page 1. For example, with pages 1 and 2 shown, load-more
	 * requests page 3; if it fails, pageNum drops back to 2 and the next attempt asks for page 3
	 * again.
	 */
	public void initNet(final boolean showLoad, final boolean isUp) {
		if (!NetworkBroadcast.getNetState()) {
			// Ends any pull-to-refresh animation even though no request is made.
			ptrFrame.refreshComplete();
			if (showLoad) {
				NoNet();
			} else {
				ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
			}
		} else {
			if (showLoad) {
				loading();
			}

			// Page 1 on every refresh, the next page on load-more.
			if (isUp == true) {
				pageNum++;
			} else {
				pageNum = 1;
			}

			RequestParams params = new RequestParams(URLConstants.URL_LIST_SALES);
			params.addBodyParameter("key", "YOUR_API_KEY");
			params.addBodyParameter("code", "YOUR_API_CODE");
			// 数据
			params.addBodyParameter("pageNum", pageNum + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("menueId", menueId);
			params.addBodyParameter("type", salesType);
			// Adds each filter in condition.
			for (String key : condition.keySet()) {
				params.addBodyParameter(key, condition.get(key));
			}
			params.addBodyParameter("memberId", UserInfo.getInstance().getUserId() + "");

			cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					ptrFrame.refreshComplete();
					ActivityUtils.showToast(context, throwable.getMessage());
					if (showLoad) {
						NoNet();
					}
					// 加载更多失败：回到原页码，下次再请求这一页
					if (isUp) {
						pageNum--;
						loadMoreListViewContainer.loadMoreFinish(false, true);
					}
				}

				@Override
				public void onCancelled(Callback.CancelledException e) {
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					if (showLoad) {
						loadView.setVisibility(View.GONE);
					}
					ptrFrame.refreshComplete();
					if (StringUtils.isNull(result)) {
						ActivityUtils.showToast(context, "网络数据返回为空～");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = JSONUtils.findValueOfInt(jsonObject, "code");
							String msg = JSONUtils.findValue(jsonObject, "msg");
							// Code 0 is a server refusal. It is handled like a network error: a
							// failed load-more gives its page number back.
							if (code == 0) {
								ActivityUtils.showToast(context, msg);
								if (isUp) {
									pageNum--;
									loadMoreListViewContainer.loadMoreFinish(false, true);
								}
							} else if (code == 1) {
								Map<String, Object> map = ParseJson.PARSESALESLIST(jsonObject.getJSONObject("obj"));

								List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
								listAuth = (List<Map<String, Object>>) map.get("auth");

								checkedAuth();

								if (list != null && list.size() > 0) {
									// loadMoreFinish takes (emptyResult, hasMore). A full page of
									// 5 rows suggests more may follow; 3 rows means the end.
									loadMoreListViewContainer.loadMoreFinish(false, list.size() >= pageSize);
								} else {
									// An empty page 1 is reported as an empty result. An empty
									// later page just stops further loading.
									loadMoreListViewContainer.loadMoreFinish(pageNum == 1, false);
								}

								// A refresh replaces the rows, while load-more appends after the
								// existing ones.
								if (!isUp) {
									listData.clear();
								}
								listData.addAll(list);
								adapter.setList(listData);
								adapter.notifyDataSetChanged();
							} else {
								ActivityUtils.showToast(context, "未知错误～");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}));
		}
	}

	/**
	 * 判断添加权限
	 */
	private void checkedAuth() {
		boolean canAdd = false;
		if (listAuth != null) {
			for (Map<String, Object> object : listAuth) {
				// Any single auth entry whose url equals addAuthUrl is enough to show the add
				// entry.
				if (addAuthUrl.equals(String.valueOf(object.get("url")))) {
					canAdd = true;
				}
			}
		}
		// The add entry is hidden whenever the reply has no auth list or no matching url.
		ll_add.setVisibility(canAdd ? View.VISIBLE : View.GONE);
	}

	private void loading() {
		loadView.setVisibility(View.VISIBLE);
		netView.setVisibility(View.GONE);
	}

	private void NoNet() {
		loadView.setVisibility(View.GONE);
		netView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request made during the screen's life, including ones that already
		// finished.
		for (Callback.Cancelable cancelable : cancelables) {
			cancelable.cancel();
		}
		if (listAuth != null) {
			listAuth.clear();
		}
		if (listData != null) {
			listData.clear();
		}
		listAuth = null;
		listData = null;
		adapter = null;
		condition.clear();
		loadView.clearAnimation();
		setContentView(R.layout.empty_view);
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 14: AddSalesActivity added an order / a deposit
		if (requestCode == CodeConstant.REQUEST_SALES_ADD_CODE && resultCode == CodeConstant.RESULT_SALES_ADD_CODE) {
			initNet(true, false);
		}
	}

	@Override
	public void onRefresh() {
		// Retry from the no-network view reloads page 1 with the loading view.
		initNet(true, false);
	}

	@Override
	public void onGiveUp() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
	}

	/**
	 * 加载菜单：添加（无搜索）
	 */
	private void initMenue() {
		View contentView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popuwindow_action_menue, null);
		// The popup takes half the screen width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		menuePop = new PopupWindow(contentView, width / 2, WindowManager.LayoutParams.WRAP_CONTENT);

		ll_add = (LinearLayout) contentView.findViewById(R.id.ll_add);
		// This list has no search, so only the add row stays in the shared menu layout.
		contentView.findViewById(R.id.rl_search).setVisibility(View.GONE);

		ll_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuePop.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("action", addAction);
				ActivityUtils.gotoActivityForResult(context, AddSalesActivity.class, bundle,
						CodeConstant.REQUEST_SALES_ADD_CODE, true);
			}
		});

		// With a background set and outside-touch and focus on, a tap outside the popup or the
		// back key dismisses it.
		menuePop.setBackgroundDrawable(new BitmapDrawable());
		menuePop.setOutsideTouchable(true);
		menuePop.setFocusable(true);
	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onRightClick() {
		if (menuePop.isShowing()) {
			menuePop.dismiss();
		} else {
			// Offsetting by half the screen width minus 5dp aligns the half-width popup with the
			// right edge, inset by 5dp. For example, on a 1080 px screen at 3x density, x = 540 −
			// 15 = 525, so the popup ends 15 px from the edge and sits 2dp below the top bar.
			menuePop.showAsDropDown(topbar,
					getWindowManager().getDefaultDisplay().getWidth() / 2 - ActivityUtils.dip2px(context, 5),
					ActivityUtils.dip2px(context, 2));
		}
	}
}
