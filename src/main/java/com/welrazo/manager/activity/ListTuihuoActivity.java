/*
 * Shows a paged list of return orders fetched from the server, with pull-to-refresh, automatic
 * load-more, a top-bar menu and a full-screen search popup. onCreate finds the views, then init
 * reads the intent extras, fills the filter map, builds both popups and calls initNet for page 1.
 * initNet posts the page number and every filter entry; its callback either replaces or appends
 * listData, sets the load-more footer state, and runs checkedAuth to show or hide the menu's add
 * entry. The search popup writes its choices into condition and reloads, and initStation fetches
 * the station options the first time they are needed. Each request is kept in cancelables so that
 * onDestroy can cancel it before the lists are cleared.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.adapter.SalesReturnGoodsAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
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
import java.util.Iterator;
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
 * 分销商退货列表
 */
public class ListTuihuoActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
	/**
	 * The activity itself, kept as the Context for toasts, dialogs, adapters and navigation.
	 */
	private Activity context;
	private SwipeBackLayout swipeBackLayout;
	/**
	 * ll_add is not in the activity layout but in the menu popup's layout, so it stays null until
	 * initMenue has run.
	 */
	private LinearLayout loadView, ll_add;
	private RefreshView netView;
	/**
	 * menueId comes from the intent extra "id". It is posted with each list request and passed on
	 * to the detail screen.
	 */
	private String menueId, title;
	private TopBarView topbar;
	/**
	 * Each popup is built once by initMenue or initSearch and reused every time it is shown.
	 */
	private PopupWindow menuePop, searchPop;
	/**
	 * Every request the screen starts, so that onDestroy cancels each one still pending.
	 */
	private List<Callback.Cancelable> cancelables = new ArrayList<>();
	private ProgressDialog progressDialog;
	/**
	 * Pending filter choices from the search popup. They reach condition only when submit is
	 * pressed, so picking a station or status on its own reloads nothing.
	 */
	private String stationId = "", status = "";
	/**
	 * Filter parameters posted with every list request under the keys stationId, status and num.
	 */
	private Map<String, String> condition = new HashMap<>();
	private PtrClassicFrameLayout ptrFrame;
	private ListView listView;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * pageNum is the 1-based page most recently requested. pageSize also sets the end-of-data
	 * test: a page with fewer than 5 rows means there are no more.
	 */
	private int pageNum = 1, pageSize = 5;
	private SalesReturnGoodsAdapter adapter;
	/**
	 * listData backs the adapter. listStation is loaded on first use, listStatus holds fixed
	 * options, and listAuth is replaced by each successful response.
	 */
	private List<Map<String, Object>> listData = new ArrayList<>(), listStation = new ArrayList<>(), listStatus = new ArrayList<>(), listAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before views(), and views() must run before init(), because init
		// uses every view found there.
		super.onCreate(savedInstanceState);
		context = this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_list_common);
		views();
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		progressDialog = DialogUtils.createLoadingDialog(context);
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

		// Only the middle text and the right icon are set; onRightClick toggles the menu popup
		// from that icon.
		topbar.setMidlle_text(title);
		topbar.setRight_drawable(context.getResources().getDrawable(R.mipmap.icon_sandian));
		topbar.setOnBackClickListner(this);

		// 初始化请求条件
		stationId = UserInfo.getInstance().getStationId() + "";
		// The filters start with the user's own station and empty status and order number,
		// matching the "全部" status option added below.
		condition.put("stationId", stationId);
		condition.put("status", "");
		condition.put("num", "");
		// 初始化菜单和搜索弹窗
		initMenue();
		initSearch();

		// Each option is an id/name map from getMap; the empty id stands for no status filter.
		listStatus.add(getMap("", "全部"));
		listStatus.add(getMap("6", "申请退货"));

		// 列表
		adapter = new SalesReturnGoodsAdapter(context, listData);
		listView.setAdapter(adapter);

		netView.setBtnClickListner(this);

		loadMoreListViewContainer.useDefaultFooter();
		loadMoreListViewContainer.setAutoLoadMore(true);

		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.disableWhenHorizontalMove(true);
		// Pull-down refreshes page 1 without the full-screen loader, and only starts when the list
		// is scrolled to its top.
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				initNet(false, false);

			}
		});

		// Load-more requests the next page and appends it; see initNet's isUp branch.
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// 加载更多
				initNet(false, true);
			}
		});

		// 列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag is the adapter's holder, whose data map supplies ts_id as the id
				// sent to the detail screen.
				SalesReturnGoodsAdapter.Holder holder = (SalesReturnGoodsAdapter.Holder) view
						.getTag();

				Bundle bundle = new Bundle();
				bundle.putString("id", String.valueOf(holder.data.get("ts_id")));
				bundle.putString("menueId", menueId);
				ActivityUtils.gotoActivity(context, TuihuoDetailActivity.class,
						bundle, true);
			}
		});
		// 请求
		initNet(true, false);
	}

	/**
	 * showLoad picks the full-screen loading and error views over toasts; isUp true means fetch
	 * the next page and append, false means reload from page 1 and replace.
	 */
	public void initNet(final boolean showLoad, final boolean isUp) {
		// With no connection nothing is sent and pageNum is unchanged; only the pull header is
		// stopped.
		if (!NetworkBroadcast.getNetState()) {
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

			// pageNum changes before the request is sent, so the callbacks must roll it back when
			// a load-more fails. Example: with two pages shown pageNum is 2; load-more makes it 3,
			// and an error makes it 2 again.
			if (isUp == true) {
				pageNum++;
			} else {
				pageNum = 1;
			}

			RequestParams params = new RequestParams(URLConstants.URL_LIST_TUIHUO);
			params.addBodyParameter("key", "YOUR_API_KEY");
			params.addBodyParameter("code", "YOUR_API_CODE");
			// 数据
			params.addBodyParameter("pageNum", pageNum + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("menueId", menueId);
			params.addBodyParameter("type", "2");

			// Every condition entry is posted, so a new filter only needs a put into condition.
			Iterator<String> iterator = condition.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.addBodyParameter(key, condition.get(key));
			}

			params.addBodyParameter("memberId", UserInfo.getInstance().getUserId() + "");

			cancelables.add(x.http().post(params,
					new Callback.CommonCallback<String>() {

						@Override
						public void onError(Throwable throwable, boolean isOnCallback) {
							// The pull header is stopped on every outcome so it never stays
							// spinning.
							ptrFrame.refreshComplete();
							ActivityUtils.showToast(context,
									throwable.getMessage());
							if (showLoad) {
								NoNet();
							}
							// A failed load-more goes back to the page it asked for, so the next
							// one asks for that page again.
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
							// The loader is hidden only when this call showed it.
							if (showLoad) {
								loadView.setVisibility(View.GONE);
							}
							ptrFrame.refreshComplete();
							// An empty body leaves the list as it is.
							if (StringUtils.isNull(result)) {
								ActivityUtils
										.showToast(context, "网络数据返回为空～");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(result);
									int code = JSONUtils.findValueOfInt(
											jsonObject, "code");
									String msg = JSONUtils.findValue(
											jsonObject, "msg");
									// Code 0 is a refusal carrying a message; a load-more is
									// rolled back as in onError.
									if (code == 0) {
										ActivityUtils.showToast(context, msg);
										if (isUp) {
											pageNum--;
											loadMoreListViewContainer.loadMoreFinish(false, true);
										}
									} else if (code == 1) {

										// The "obj" object is parsed into a map that holds the
										// rows under "list" and the permission entries under
										// "auth".
										Map<String, Object> map = ParseJson.PARSESALESLIST(jsonObject.getJSONObject("obj"));

										List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
										listAuth = (List<Map<String, Object>>) map.get("auth");

										// Runs on every successful load, so the add entry follows
										// the most recent permission list.
										checkedAuth();



										// The arguments are emptyResult and hasMore. With pageSize
										// 5, 3 rows end paging, while 5 rows leave it open; if the
										// next page is then empty, the branch for later pages
										// closes it without marking the list empty.
										if (list != null && list.size() > 0) {
											if (list.size() < pageSize) {
												loadMoreListViewContainer
														.loadMoreFinish(false,
																false);
											} else {
												loadMoreListViewContainer
														.loadMoreFinish(false,
																true);
											}
										} else {
											// Only an empty first page marks the whole list as
											// empty.
											if (pageNum == 1) {
												loadMoreListViewContainer
														.loadMoreFinish(true,
																false);
											} else {
												loadMoreListViewContainer
														.loadMoreFinish(false,
																false);
											}
										}

										// A refresh replaces the rows and a load-more appends
										// them.
										if (!isUp) {
											listData.clear();
										}

										listData.addAll(list);
										// The adapter is handed the same list object again before
										// redrawing.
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
	 * 判断提交权限
	 */
	private void checkedAuth() {
		// ll_add ends up visible only if some entry's url is "tzSales/addReturn": each
		// non-matching entry hides it, and the match shows it and stops the scan. Example: for [x,
		// tzSales/addReturn] the first hides it and the second shows it.
		if(listAuth != null && listAuth.size()>0){
			for (int i = 0; i < listAuth.size(); i++) {
				Map<String, Object> object = listAuth.get(i);
				String url =String.valueOf(object.get("url"));

				if("tzSales/addReturn".equals(url)){
					if (ll_add.getVisibility() == View.GONE) {
						ll_add.setVisibility(View.VISIBLE);
					}
					return;
				}else{
					if(ll_add.getVisibility()==View.VISIBLE){
						ll_add.setVisibility(View.GONE);
					}
				}
			}
		}else{
			if(ll_add.getVisibility()==View.VISIBLE){
				ll_add.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取网络第一次加载
	 */
	private void loading() {
		// Shows the full-screen loader and hides the retry view.
		loadView.setVisibility(View.VISIBLE);
		netView.setVisibility(View.GONE);
	}

	/**
	 * 网络错误提示
	 */
	private void NoNet() {
		// Shows the retry view, whose button calls onRefresh.
		loadView.setVisibility(View.GONE);
		netView.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onDestroy() {
		// Besides cancelling requests, this clears and drops the lists, the adapter and the filter
		// map, then swaps in an empty layout.
		super.onDestroy();
		// Cancels the pending requests before the lists and the adapter below are cleared and set
		// to null, which their callbacks would otherwise use.
		for (Callback.Cancelable cancelable : cancelables) {
			cancelable.cancel();
		}

		if (listAuth != null) {
			listAuth.clear();
		}
		if (listData != null) {
			listData.clear();
		}
		if (listStatus != null) {
			listStatus.clear();
		}
		if (listStation != null) {
			listStation.clear();
		}

		listAuth = null;
		listData = null;
		listStatus = null;
		listStation = null;
		adapter = null;

		if (condition != null) {
			condition.clear();
		}

		condition = null;

		loadView.clearAnimation();
		loadView = null;

		setContentView(R.layout.empty_view);

		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the add screen reports a new record, the list reloads from page 1 with the
		// full-screen loader.
		switch (requestCode) {
			case CodeConstant.REQUEST_TUIHUO_ADD_CODE:
				if (resultCode == CodeConstant.RESULT_TUIHUO_ADD_CODE) {
					initNet(true, false);
				}

				break;
		}
	}

	/**
	 * Replaces only the field; the adapter gets the new list at the next successful load, which
	 * calls setList.
	 */
	public void setListData(List<Map<String, Object>> listData) {
		this.listData = listData;
	}

	@Override
	public void onRefresh() {
		initNet(true, false);
	}


	@Override
	public void onGiveUp() {
		// Closes the screen with the given exit animation.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
	}

	/**
	 * 加载菜单
	 */
	private void initMenue() {
		// The popup is half the screen wide; ll_add and rl_search are looked up in the popup's own
		// content view.
		if (menuePop == null) {
			View contentView = ((LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popuwindow_action_menue, null);

			int width = getWindowManager().getDefaultDisplay().getWidth();

			menuePop = new PopupWindow(contentView, width / 2,
					WindowManager.LayoutParams.WRAP_CONTENT);

			ll_add = (LinearLayout) contentView.findViewById(R.id.ll_add);
			RelativeLayout rl_search = (RelativeLayout) contentView
					.findViewById(R.id.rl_search);

			ll_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					menuePop.dismiss();

					// An empty station id or "0" blocks the add screen with a toast.
					if (StringUtils.isNull(UserInfo.getInstance()
							.getStationId())
							|| "0".equals(UserInfo.getInstance().getStationId())) {
						ActivityUtils.showToast(context, "非分站业务员不可添加退货单");
					} else {

						Bundle bundle = new Bundle();
						bundle.putString("action", "ADD");
						// The request code is the one onActivityResult checks before reloading.
						ActivityUtils.gotoActivityForResult(context,
								AddTuiHuoActivity.class, bundle, CodeConstant.REQUEST_TUIHUO_ADD_CODE, true);
					}
				}
			});

			rl_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					menuePop.dismiss();

					// The search popup is shown anchored below the top bar.
					searchPop.showAsDropDown(topbar);
				}
			});
		}

		// A background drawable together with outside-touch and focus lets a touch outside the
		// popup dismiss it.
		menuePop.setBackgroundDrawable(new BitmapDrawable());
		menuePop.setOutsideTouchable(true);
		menuePop.setFocusable(true);
	}

	/**
	 * 搜索
	 */
	private void initSearch() {
		if (searchPop == null) {
			View contentView = ((LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popuwindow_search_tuihuo, null);
			// The popup fills the screen; the space view acts as the area that dismisses it when
			// tapped.
			searchPop = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			View space = contentView.findViewById(R.id.space);
			Button btn_submit = (Button) contentView
					.findViewById(R.id.btn_submit);
			final TextView tv_name = (TextView) contentView
					.findViewById(R.id.tv_name);
			final TextView tv_status = (TextView) contentView
					.findViewById(R.id.tv_status);
			final EditText et_order = (EditText) contentView
					.findViewById(R.id.et_order);

			space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchPop.dismiss();
				}
			});
			// Copies the typed order number and the pending station and status into condition,
			// then reloads page 1 with the loader.
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchPop.dismiss();
					condition.put("num", et_order.getText().toString());
					condition.put("stationId", stationId);
					condition.put("status", status);

					initNet(true, false);
				}
			});
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Station options are fetched once; later taps reuse listStation.
					if (listStation != null && listStation.size() > 0) {

						DialogUtils.selectCityDialog(
								context,
								new LocationAdapter(context, listStation),
								"选择所属分站",
								new LocationCallback() {
									@Override
									public void onCallback(Map<String, Object> map) {
										tv_name.setText((String) map.get("name"));
										stationId = (String) map.get("id");
									}
								});
					} else {
						// initStation both loads the options and opens the picker itself.
						initStation();
					}
				}
			});
			tv_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Status options come from the fixed listStatus, so this picker never needs a
					// request.
					DialogUtils.selectCityDialog(context,
							new LocationAdapter(context, listStatus),
							"请选择状态", new LocationCallback() {
						@Override
						public void onCallback(Map<String, Object> map) {
							tv_status.setText((String) map.get("name"));
							status = (String) map.get("id");
						}
					});
				}
			});
		}

		searchPop.setBackgroundDrawable(new BitmapDrawable());
		searchPop.setOutsideTouchable(true);
		searchPop.setFocusable(true);
	}

	/**
	 * 请求分站列表
	 */
	private void initStation() {
		// Fetches the station list, stores it in listStation and opens the station picker, behind
		// the progress dialog.
		if (!NetworkBroadcast.getNetState()) {
			ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
			params.addBodyParameter("key", "YOUR_API_KEY");
			params.addBodyParameter("code", "YOUR_API_CODE");
			// 数据
			params.addBodyParameter("userId", UserInfo.getInstance()
					.getUserId() + "");

			cancelables.add(x.http().post(params,
					new Callback.CommonCallback<String>() {

						@Override
						public void onError(Throwable throwable, boolean isOnCallback) {
							ActivityUtils.showToast(context,
									throwable.getMessage());
							progressDialog.dismiss();
						}

						@Override
						public void onCancelled(Callback.CancelledException e) {

						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(String result) {
							progressDialog.dismiss();
							if (StringUtils.isNull(result)) {
								ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
							} else {

								try {
									JSONObject jsonObject = new JSONObject(result);
									int code = JSONUtils.findValueOfInt(
											jsonObject, "code");
									String msg = JSONUtils.findValue(
											jsonObject, "msg");
									if (code == 0) {
										ActivityUtils.showToast(context, msg);
									} else if (code == 1) {

										Map<String, Object> map = ParseJson
												.PARSECATAFACTORY(jsonObject
														.getJSONObject("obj"));

										// The parsed "station" list replaces listStation. A "全部"
										// entry is put first with the user's own station id, so
										// choosing it filters by that station again.
										listStation = (List<Map<String, Object>>) map
												.get("station");

										if (listStation != null
												&& listStation.size() > 0) {
											listStation
													.add(0,
															getMap(UserInfo
																	.getInstance()
																	.getStationId(),
																	"全部"));

											// The picker is opened at once, and the callback finds
											// tv_name through the popup's content view because the
											// local from initSearch cannot be reached here.
											DialogUtils.selectCityDialog(
													context,
													new LocationAdapter(
															context,
															listStation),
													"选择所属分站",
													new LocationCallback() {
														@Override
														public void onCallback(
																Map<String, Object> map) {
															((TextView) searchPop
																	.getContentView()
																	.findViewById(
																			R.id.tv_name))
																	.setText((String) map
																			.get("name"));
															stationId = (String) map
																	.get("id");
														}
													});
										} else {
											// With no stations listStation stays empty, so the
											// next tap on the name field requests it again.
											ActivityUtils.showToast(context,
													"请先添加分站");
										}
									} else {
										ActivityUtils.showToast(context,
												"未知错误！");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}));
		}
	}

	/**
	 * 添加一条数据
	 * 
	 * @param id
	 * @param name
	 * @return map
	 */
	private Map<String, Object> getMap(String id, String name) {
		// Builds one picker option; the pickers read "id" and "name" from it.
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("name", name);

		return map;
	}

	@Override
	public void onBackClick() {

	}

	@Override
	public void onRightClick() {
		// Toggles the menu. The x offset is half the screen width minus 5dp, so the half-width
		// popup ends 5dp from the anchor's right side. Example: on a 1080px screen at density 3
		// the offset is 540 - 15 = 525, so the popup spans 525 to 1065.
		if (menuePop != null) {
			if (menuePop.isShowing()) {
				menuePop.dismiss();
			} else {
				menuePop.showAsDropDown(topbar,
						getWindowManager().getDefaultDisplay().getWidth() / 2
								- ActivityUtils.dip2px(context, 5),
						ActivityUtils.dip2px(context, 2));
			}
		}
	}
}
