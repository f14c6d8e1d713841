/*
 * A goods list screen that loads rows page by page from a POST endpoint, with pull-to-refresh for
 * page one and automatic load-more for later pages. The action extra selects the mode: the three
 * picking modes open a quantity and price dialog on item tap and return the tapped row, merged
 * with the entered values, as the activity result. Browse mode (empty action) instead offers a
 * top-bar menu with an add entry, shown or hidden by the auth list each response returns, and a
 * station-filtered search. initNet, the popups and the dialog share action, stationId, condition,
 * pageNum and listData, and init must set action before initDialog reads it.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.welrazo.manager.adapter.GoodsAdater;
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

public class ListGoodsActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
	private Activity context;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private ListView listView;
	private GoodsAdater adapter;
	private LinearLayout loadView;
	private Dialog confirmDialog;
	private PopupWindow menuePop;
	private LinearLayout ll_add;
	private RefreshView netView;
	private TopBarView topbar;
	private ProgressDialog progressDialog;
	private PopupWindow searchPop;
	private PtrClassicFrameLayout ptrFrame;
	/**
	 * Every request handle goes here so onDestroy can cancel whatever is still pending; entries
	 * are never removed while the screen lives.
	 */
	private List<Callback.Cancelable> cancelables = new ArrayList<Callback.Cancelable>();
	/**
	 * Replaced on each item tap in a picking mode and called by the confirm dialog's submit
	 * button, so it always refers to the most recently tapped row.
	 */
	public OnSelectListner selectListner;
	private SwipeBackLayout swipeBackLayout;
	private String factoryId="";
	private String stationId="";
	private String menueId;
	private String title;
	/**
	 * Extra body parameters sent with every list request; the shown code only ever stores the
	 * stationId key here.
	 */
	private Map<String, String> condition = new HashMap<>();
	/**
	 * Page number is 1-based; load-more raises it before sending and error paths lower it again.
	 */
	private int pageNum = 1;
	/**
	 * Also the threshold for deciding whether more pages exist: a page shorter than this ends
	 * load-more.
	 */
	private int pageSize = 6;
	private String action;
	private List<Map<String, Object>> listAuth;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listStation = new ArrayList<Map<String, Object>>();

	public interface OnSelectListner {
		public void select(Map<String, Object> selectData);
	}

	/**
	 * views must run before init because init wires listeners onto those views and starts the
	 * first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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

	private void views() {
		loadView = (LinearLayout) findViewById(R.id.loadView);
		netView = (RefreshView) findViewById(R.id.netView);
		topbar = (TopBarView) findViewById(R.id.topbar);
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		listView = (ListView) findViewById(R.id.listView);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
	}

	/**
	 * A missing action becomes "" because a switch on a null String throws NullPointerException,
	 * and "" is what selects browse mode.
	 */
	private void init() {
		action = getIntent().getStringExtra("action");
		if (StringUtils.isNull(action)) {
			action = "";
		}
		// In the picking branches initDialog reads action, which is why action is assigned first;
		// ADD_SALES leaves factoryId at its "" default.
		switch (action) {
		case "ADD_PURCHASE":
			menueId = "";
			title = "选择进货商品";
			factoryId = getIntent().getStringExtra("factory");
			stationId = getIntent().getStringExtra("stationId");
			initDialog();
			break;
		case "ADD_SALES":
			menueId = "";
			title = "选择销售商品";
			initDialog();
			stationId = getIntent().getStringExtra("stationId");
			break;
		case "ADD_TUIHUO":
			menueId = "";
			title = "选择退货商品";
			initDialog();
			factoryId = getIntent().getStringExtra("factory");
			stationId = getIntent().getStringExtra("stationId");
			break;
		// Browse mode takes its menu id and title from the intent and filters by the logged-in
		// user's station.
		case "":
			menueId = getIntent().getStringExtra("id");
			title = getIntent().getStringExtra("title");
			factoryId = "";
			stationId = UserInfo.getInstance().getStationId();
			break;
		// An unknown action builds no dialog and leaves menueId and title unset.
		default:
			break;
		}
		// Seeding the condition here makes even the first request filter by the chosen station.
		condition.put("stationId", stationId);
		topbar.setMidlle_text(title);
		topbar.setRight_drawable(context.getResources().getDrawable(R.mipmap.icon_sandian));
		topbar.setOnBackClickListner(this);
		// initMenue creates ll_add, which checkedAuth touches on every successful response, so it
		// has to run before the first request.
		initMenue();
		initSearch();
		adapter = new GoodsAdater(context, listData);
		listView.setDividerHeight(ActivityUtils.dip2px(context, 1));
		listView.setAdapter(adapter);
		netView.setBtnClickListner(this);
		loadMoreListViewContainer.useDefaultFooter();
		loadMoreListViewContainer.setAutoLoadMore(true);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.disableWhenHorizontalMove(true);
		// Pull-down is allowed only when the list is scrolled to its top; a refresh reloads page
		// one without the full-screen loading view.
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initNet(false, false);
			}
		});
		// Fired when the list nears its end; requests the next page and appends it.
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				initNet(false, true);
			}
		});
		// In picking modes the tap shows the confirm dialog and installs a listener that merges
		// the entered values into the row's own map (the same object held in listData), wraps it
		// in MyMap under "myMap", and finishes with RESULT_SELECT_GOODS_CODE. Browse mode ignores
		// taps.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final GoodsAdater.Holder holder = (GoodsAdater.Holder) view.getTag();
				final MyMap myMap = new MyMap();
				final Bundle bundle = new Bundle();
				final Intent intent = new Intent();
				switch (action) {
				case "ADD_PURCHASE":
					confirmDialog.show();
					selectListner = new OnSelectListner() {
						@Override
						public void select(Map<String, Object> selectData) {
							holder.data.putAll(selectData);
							myMap.setMap(holder.data);
							bundle.putSerializable("myMap", myMap);
							intent.putExtras(bundle);
							setResult(CodeConstant.RESULT_SELECT_GOODS_CODE, intent);
							finish();
							overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
						}
					};
					break;
				case "ADD_SALES":
					confirmDialog.show();
					selectListner = new OnSelectListner() {
						@Override
						public void select(Map<String, Object> selectData) {
							holder.data.putAll(selectData);
							myMap.setMap(holder.data);
							bundle.putSerializable("myMap", myMap);
							intent.putExtras(bundle);
							setResult(CodeConstant.RESULT_SELECT_GOODS_CODE, intent);
							finish();
							overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
						}
					};
					break;
				case "ADD_TUIHUO":
					confirmDialog.show();
					selectListner = new OnSelectListner() {
						@Override
						public void select(Map<String, Object> selectData) {
							holder.data.putAll(selectData);
							myMap.setMap(holder.data);
							bundle.putSerializable("myMap", myMap);
							intent.putExtras(bundle);
							setResult(CodeConstant.RESULT_SELECT_GOODS_CODE, intent);
							finish();
							overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
						}
					};
					break;
				case "":

					break;
				default:
					break;
				}
			}
		});
		// First load uses the full-screen loading view, so a failure here shows the no-network
		// view rather than only a toast.
		initNet(true, false);
	}

	/**
	 * showLoad chooses between the full-screen loading/no-network views and a toast, and isUp
	 * chooses appending the next page over reloading page one. pageNum moves before the request
	 * and is moved back on error or code 0, so a failed load-more retries the same page: after
	 * page 2 is shown, load-more sets 3, an error returns it to 2.
	 */
	public void initNet(final boolean showLoad, final boolean isUp) {
		// The pull header is closed even when no request is sent, so it does not stay spinning.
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
			if (isUp) {
				pageNum += 1;
			} else {
				pageNum = 1;
			}
			RequestParams params = new RequestParams(URLConstants.URL_LIST_GOODS);
			params.addBodyParameter("key", "API_KEY_PLACEHOLDER");
			params.addBodyParameter("code", "API_CODE_PLACEHOLDER");
			params.addBodyParameter("pageNum", "" + pageNum);
			params.addBodyParameter("pageSize", "" + pageSize);
			params.addBodyParameter("menueId", menueId);
			params.addBodyParameter("factoryId", factoryId);
			// Every condition entry is appended after the fixed parameters, so adding a key to
			// condition adds a filter with no change here.
			Iterator<String> iterator = condition.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.addBodyParameter(key, condition.get(key));
			}
			params.addBodyParameter("memberId", "" + UserInfo.getInstance().getUserId());
			// The returned handle is kept so onDestroy can cancel this request.
			cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On error, load-more is marked as still having pages so the user can try
					// again.
					ptrFrame.refreshComplete();
					ActivityUtils.showToast(context, ex.getMessage());
					if (showLoad){
						NoNet();
					}
					if (isUp) {
						pageNum -= 1;
						loadMoreListViewContainer.loadMoreFinish(false, true);
					}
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
							final JSONObject jsonObject = new JSONObject(result);
							final int code = JSONUtils.findValueOfInt(jsonObject, "code");
							final String msg = JSONUtils.findValue(jsonObject, "msg");
							// Code 0 is a server-side refusal carrying a message to show, code 1
							// is success with data under "obj", and any other code only shows a
							// generic toast.
							if (code == 0) {
								ActivityUtils.showToast(context, msg);
								if (isUp) {
									pageNum -= 1;
									loadMoreListViewContainer.loadMoreFinish(false, true);
								}
							} else if (code == 1) {
								// The parsed object yields both the page rows and the auth list
								// that controls the add menu entry.
								final Map<String, Object> map = ParseJson.PARSEGOODSLIST(jsonObject.getJSONObject("obj"));
								final List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
								listAuth = (List<Map<String, Object>>) map.get("auth");
								checkedAuth();
								// loadMoreFinish takes (emptyResult, hasMore). With pageSize 6, a
								// 4-row page gives (false, false) and stops loading; a 6-row page
								// gives (false, true) even if no rows follow, and the next empty
								// page then gives (false, false). An empty first page gives (true,
								// false), the empty state.
								if (list != null && list.size() > 0) {
									if (list.size() < pageSize) {
										loadMoreListViewContainer.loadMoreFinish(false, false);
									} else {
										loadMoreListViewContainer.loadMoreFinish(false, true);
									}
								} else {
									if (pageNum == 1) {
										loadMoreListViewContainer.loadMoreFinish(true, false);
									} else {
										loadMoreListViewContainer.loadMoreFinish(false, false);
									}
								}
								// A refresh replaces the rows; a load-more appends to them.
								if (!isUp) {
									listData.clear();
								}
								listData.addAll(list);
								adapter.setList(listData);
								adapter.notifyDataSetChanged();
							} else {
								ActivityUtils.showToast(context,"未知错误～");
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
	 * The add entry ends up visible exactly when some auth entry's url equals "tzGoods/add":
	 * non-matching entries hide it, and the first match shows it and returns. For example, [other,
	 * tzGoods/add] hides it at index 0 and shows it at index 1. A null or empty list hides it.
	 */
	private void checkedAuth() {
		if (listAuth != null && listAuth.size() > 0) {
			for (int i = 0; i < listAuth.size(); i++) {
				if ("tzGoods/add".equals(String.valueOf(listAuth.get(i).get("url")))){
					if (ll_add.getVisibility() == View.GONE){
						ll_add.setVisibility(View.VISIBLE);
					}
					return;
				} else {
					if (ll_add.getVisibility() == View.VISIBLE){
						ll_add.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (ll_add.getVisibility() == View.VISIBLE){
				ll_add.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Full-screen loading view and no-network view are shown one at a time; these two methods
	 * switch between them.
	 */
	private void loading() {
		loadView.setVisibility(View.VISIBLE);
		netView.setVisibility(View.GONE);
	}

	private void NoNet() {
		loadView.setVisibility(View.GONE);
		netView.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels every pending request so no callback runs against the cleared state, then empties
	 * and drops the lists and the condition map and swaps in an empty layout.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Callback.Cancelable cancelable : cancelables) {
			cancelable.cancel();
		}
		if (listAuth != null) {
			listAuth.clear();
		}
		if (listData != null) {
			listData.clear();
		}
		if (listStation != null) {
			listStation.clear();
		}
		listAuth = null;
		listData = null;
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

	/**
	 * Reloads page one with the loading view only when the add or update screen reports success
	 * through its matching result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CodeConstant.REQUEST_GOODS_ADD_CODE:// 添加成功
			if (resultCode == CodeConstant.RESULT_GOODS_ADD_CODE) {
				initNet(true, false);
			}
			break;

		case CodeConstant.REQUEST_GOODS_UPDATE_CODE:
			if (resultCode == CodeConstant.RESULT_GOODS_UPDATE_CODE) {
				initNet(true, false);
			}
			break;
		}
	}

	/**
	 * Retry from the no-network view behaves like the first load.
	 */
	@Override
	public void onRefresh() {
		initNet(true, false);
	}

	/**
	 * Closes with the same exit animation as a finished selection.
	 */
	@Override
	public void onGiveUp() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
	}

	/**
	 * The menu popup is built once, half the screen wide; the null check keeps repeated calls from
	 * creating a second one.
	 */
	private void initMenue() {
		if (menuePop == null) {
			final View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popuwindow_action_menue, null);
			int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
			menuePop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
			final RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
			ll_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuePop.dismiss();
					// Adding goods needs the user's station id to be neither empty nor "0";
					// otherwise only a toast is shown.
					if (!StringUtils.isNull(UserInfo.getInstance().getStationId())
							&& !"0".equals(UserInfo.getInstance().getStationId())) {
						Bundle bundle = new Bundle();
						bundle.putString("action", "ADD");
						ActivityUtils.gotoActivityForResult(context, AddGoodsActivity.class, bundle, CodeConstant.REQUEST_GOODS_ADD_CODE, true);
					} else {
						ActivityUtils.showToast(context, "非分站业务员不可添加商品");
					}
				}
			});
			// The search entry opens the search popup only in browse mode; in picking modes it
			// just closes the menu.
			rl_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuePop.dismiss();
					if ("".equals(action)) {
						searchPop.showAsDropDown(topbar);
					}
				}
			});
		}
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		menuePop.setBackgroundDrawable(new BitmapDrawable());
		menuePop.setOutsideTouchable(true);
		menuePop.setFocusable(true);
	}

	/**
	 * Full-screen search popup built once. Picking a station only updates stationId; it is copied
	 * into condition and page one reloaded only when submit is pressed, and tapping the blank area
	 * dismisses without searching.
	 */
	private void initSearch() {
		if (searchPop == null) {
			final View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popuwindow_search_goods, null);
			searchPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			View space = view.findViewById(R.id.space);
			Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchPop.dismiss();
				}
			});
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchPop.dismiss();
					condition.put("stationId", stationId);
					initNet(true, false);
				}
			});
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The station list is fetched on the first tap only; after a successful fetch
					// later taps reuse the cached list.
					if (listStation != null && listStation.size() > 0) {
						DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "选择所属分站",
								new LocationCallback() {
									@Override
									public void onCallback(Map<String, Object> location) {
										tv_name.setText((String) location.get("name"));
										stationId = (String) location.get("id");
									}
								});
					} else {
						initStation();
					}
				}
			});
		}
		searchPop.setBackgroundDrawable(new BitmapDrawable());
		searchPop.setOutsideTouchable(true);
		searchPop.setFocusable(true);
	}

	/**
	 * Fetches the stations, puts an entry carrying the user's own station id at the front as the
	 * "all" choice, caches the list in listStation and opens the chooser. An empty result shows a
	 * toast and leaves nothing usable cached, so the next tap fetches again.
	 */
	private void initStation() {
		if (!NetworkBroadcast.getNetState()) {
			ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
			params.addBodyParameter("key", "API_KEY_PLACEHOLDER");
			params.addBodyParameter("code", "API_CODE_PLACEHOLDER");
			params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
			cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ActivityUtils.showToast(context, ex.getMessage());
					progressDialog.dismiss();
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
							final JSONObject jsonObject = new JSONObject(result);
							final int code = JSONUtils.findValueOfInt(jsonObject, "code");
							final String msg = JSONUtils.findValue(jsonObject, "msg");
							if (code == 0) {
								ActivityUtils.showToast(context, msg);
							} else if (code == 1) {
								final Map<String, Object> map = ParseJson
										.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
								listStation = (List<Map<String, Object>>) map.get("station");
								if (listStation != null && listStation.size() > 0) {
									// Because the list is cached with this entry already inserted,
									// later taps through the cached path do not add it a second
									// time.
									listStation.add(0, getMap(UserInfo.getInstance().getStationId(), "全部"));
									DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation),
											"选择所属分站", new LocationCallback() {
												@Override
												public void onCallback(Map<String, Object> location) {
													((TextView) searchPop.getContentView().findViewById(R.id.tv_name))
															.setText((String) location.get("name"));
													stationId = (String) location.get("id");
												}
											});
								} else {
									ActivityUtils.showToast(context, "请先添加分站");
								}
							} else {
								ActivityUtils.showToast(context, "未知错误！");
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
	 * Builds a row shaped like the station entries, with the keys the chooser reads for the id and
	 * display name.
	 */
	private Map<String, Object> getMap(String id, String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		return map;
	}

	/**
	 * The top bar's back arrow is wired to this empty handler, so tapping it does nothing here.
	 */
	@Override
	public void onBackClick() {
	}

	/**
	 * Toggles the menu. The x offset of half the screen width minus 5dp puts the half-width popup
	 * against the right edge below the top bar, and the y offset of 2dp leaves a small gap.
	 */
	@Override
	public void onRightClick() {
		if (menuePop != null) {
			if (menuePop.isShowing()) {
				menuePop.dismiss();
			} else {
				menuePop.showAsDropDown(topbar, getWindowManager().getDefaultDisplay().getWidth() / 2
						- ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 2));
			}
		}
	}

	/**
	 * Replaces only the field; the adapter keeps its old list until the next successful load calls
	 * setList.
	 */
	public void setListData(List<Map<String, Object>> listData) {
		this.listData = listData;
	}

	/**
	 * Builds the quantity and price dialog used by the picking modes, at 95% of the screen width.
	 * requestWindowFeature is called before setContentView, since Android rejects window features
	 * once content is set.
	 */
	private void initDialog() {
		confirmDialog = new Dialog(context);
		Window window = confirmDialog.getWindow();
		final View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_confirm_goods_count, null);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(view);
		window.setBackgroundDrawable(new BitmapDrawable());
		android.view.WindowManager.LayoutParams wlp = window.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		wlp.width = (int) (d.getWidth() * 0.95);
		window.setAttributes(wlp);
		final EditText et_count = (EditText) view.findViewById(R.id.et_count);
		final EditText et_price = (EditText) view.findViewById(R.id.et_price);
		final TextView tv_price_left = (TextView) view.findViewById(R.id.tv_price_left);
		// Only the hint and label texts differ between the picking modes.
		switch (action) {
		case "ADD_PURCHASE":
			et_count.setHint("请输入该商品的进货数量");
			et_price.setHint("请输入进货单价");
			tv_price_left.setText("进货单价：");
			break;
		case "ADD_SALES":
			et_count.setHint("请输入该商品的出售数量");
			et_price.setHint("请输入销售单价");
			tv_price_left.setText("销售单价：");
			break;
		case "ADD_TUIHUO":
			et_count.setHint("请输入该商品的退货数量");
			et_price.setHint("请输入退货单价");
			tv_price_left.setText("退货单价：");
			break;
		case "":

			break;
		default:
			break;
		}
		Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> selectData = new HashMap<>();
				// Values are passed as raw text; the dialog does no numeric check.
				selectData.put("goodsCount", et_count.getText().toString());
				// 只输入小数点不算单价：各添加页把空单价算作0
				selectData.put("price", ".".equals(et_price.getText().toString()) ? "" : et_price.getText().toString());
				// Purchases also record the whole entered count as received and zero as not yet
				// received.
				if (action.equals("ADD_PURCHASE")) {
					selectData.put("tpo_ungetgoods", "0");
					selectData.put("tpo_getgoods", et_count.getText().toString());
				}
				// The dialog is shown only from an item tap, and that tap sets selectListner
				// first, so the listener here belongs to the row just tapped.
				selectListner.select(selectData);
				confirmDialog.dismiss();
			}
		});
	}
}
