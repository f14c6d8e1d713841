/*
 * Shows a paged list of warehouse records fetched by POST, with pull-to-refresh, automatic
 * load-more, and a detail screen opened on row tap. onCreate finds the views and then calls init.
 * init builds both popups, the status options, the adapter and the list handlers, then loads page
 * one through initNet. initNet sends the page number together with the filter map `condition`. On
 * success it replaces or appends rows in listData, sets the load-more footer state, and shows the
 * add entry if a permission allows it. The search popup edits stationId and status, and these
 * reach `condition` only on submit. Results returning from the add and detail screens reload page
 * one.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.welrazo.manager.adapter.WareHouseAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.CodeConstant;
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
import java.util.Set;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListWarehouseActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner
{
	/**
	 * The activity itself, passed to every toast, dialog and navigation helper.
	 */
	private Activity context;
	@ViewInject(R.id.loadView) private LinearLayout loadView;
	@ViewInject(R.id.netView) private RefreshView netView;
	@ViewInject(R.id.topbar) private TopBarView topbar;
	private ProgressDialog progressDialog;//中间加载
	@ViewInject(R.id.store_house_ptr_frame) private PtrClassicFrameLayout ptrFrame; 	//刷新控件
	@ViewInject(R.id.listView) private ListView listView;
	@ViewInject(R.id.load_more_list_view_container) private LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * Permission entries from the latest successful list response; checkedAuth reads their "url"
	 * values.
	 */
	private List<Map<String,Object>> listAuth;
	/**
	 * The 1-based page requested next. A refresh resets it to 1, a load-more raises it before
	 * sending, and a failed load-more lowers it again.
	 */
	private int pageNum=1;
	/**
	 * Also the threshold for the footer: a returned page shorter than this means no further pages.
	 */
	private int pageSize=5;
	/**
	 * The same list instance is handed to the adapter. It is cleared on refresh and appended to on
	 * load-more.
	 */
	private List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
	private String menueId;//权限id
	private SwipeBackLayout swipeBackLayout;
	private WareHouseAdapter adapter;
	private LinearLayout ll_add;
	private PopupWindow menuePop,searchPop;
	private String title;
	/**
	 * Handles of every request started here, so onDestroy can cancel them.
	 */
	private List<Callback.Cancelable> cancelables=new ArrayList<Callback.Cancelable>();
	/**
	 * Empty until initStation fills it, which happens on the first tap of the station field.
	 */
	private List<Map<String,Object>> listStation=new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> listStatus=new ArrayList<Map<String,Object>>();
	/**
	 * Filter values added as body parameters to every list request, under the keys stationId,
	 * status and num.
	 */
	private Map<String,String> condition=new HashMap<String, String>();
	/**
	 * Pending choices from the search popup, copied into condition only when the user submits.
	 */
	private String stationId;
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context=this;
		ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_list_common);
		// Must run before init, which uses topbar, listView, ptrFrame and the load-more container.
		views();
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		// Shown only while initStation fetches stations.
		progressDialog=DialogUtils.createLoadingDialog(context);
		init();
	}
	
	private void views()
	{
		loadView=(LinearLayout) findViewById(R.id.loadView);
		netView=(RefreshView) findViewById(R.id.netView);
		topbar=(TopBarView) findViewById(R.id.topbar);
		ptrFrame=(PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		listView=(ListView) findViewById(R.id.listView);
		loadMoreListViewContainer=(LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
	}
	
	private void init()
	{
		menueId=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		// The default filter is the user's own station.
		stationId=UserInfo.getInstance().getStationId();
		topbar.setMidlle_text(title);
		topbar.setRight_drawable(context.getResources().getDrawable(R.mipmap.icon_sandian));
		topbar.setOnBackClickListner(this);
		condition.put("stationId", stationId);
		// Empty strings let the first request send all three filter keys before any search is
		// made.
		condition.put("status", "");
		condition.put("num", "");
		// Both popups are built before the first request, so ll_add already exists when
		// checkedAuth runs on the response.
		initMenue();
		initSearch();
		
		// The first option has an empty id, so picking "全部" (all) sends an empty status filter.
		listStatus.add(0, getMap("","全部"));
		listStatus.add(getMap("1","申请中"));
		listStatus.add(getMap("2","审核通过"));
		listStatus.add(getMap("3","未通过"));
		listStatus.add(getMap("4","已支付"));
		listStatus.add(getMap("5","已结清"));
		
		adapter=new WareHouseAdapter(context, listData);
		listView.setDividerHeight(ActivityUtils.dip2px(context, 5));
		listView.setAdapter(adapter);
		
		netView.setBtnClickListner(this);
		loadMoreListViewContainer.useDefaultFooter();
		loadMoreListViewContainer.setAutoLoadMore(true);
		//下拉刷新,上拉加载
		ptrFrame.setLastUpdateTimeRelateObject(this);
		// Keeps horizontal drags, such as the left-edge swipe-back gesture, from starting a pull.
		ptrFrame.disableWhenHorizontalMove(true);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,View header) {
				// A pull may begin only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,listView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh reloads page one without the full-screen loading view.
				initNet(false,false);
			}
		});
		
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Asks for the next page and appends it.
				initNet(false,true);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reads the row's record from the holder stored in the view tag. Its wi_id becomes
				// the detail screen's id.
				WareHouseAdapter.Holder holder=(WareHouseAdapter.Holder) view.getTag();
				Bundle bundle=new Bundle();
				bundle.putString("id",String.valueOf(holder.data.get("wi_id")));
				bundle.putString("menueId", menueId);
				ActivityUtils.gotoActivityForResult(context, WareHouseDetailActivity.class,bundle, CodeConstant.REQUEST_WAREHOUSE_DETAIL_CODE, true);
			}
		});
		
		// The first load shows the loading view, and falls back to the retry view on failure.
		initNet(true,false);
	}
	
	/**
	 * @param showLoad:是否显示loading动画
	 * @param isUp:是否为上拉加载
	 */
	public void initNet(final boolean showLoad,final boolean isUp)
	{
		// When offline, the pull indicator is stopped right away, because no callback will arrive
		// to stop it.
		if(!NetworkBroadcast.getNetState())
		{
			ptrFrame.refreshComplete();
			// A pull-up load ends so the footer can be tapped again.
			if(isUp){loadMoreListViewContainer.loadMoreFinish(false, true);}
			// Only loads that show the loading view switch to the full-screen retry view; pulls
			// get a toast instead.
			if(showLoad){NoNet();}
			else{ActivityUtils.showToast(context, "网络连接失败，请稍后重试");}
		}
		else
		{
			if(showLoad){loading();}
			// Example: after two load-mores pageNum is 3; a pull or search then resets it to 1.
			if(isUp){pageNum++;}else{pageNum=1;}
			RequestParams params=new RequestParams(URLConstants.URL_LIST_WAREHOUSE);
			params.addBodyParameter("key", "YOUR_API_KEY");
			params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
			params.addBodyParameter("pageNum", pageNum+"");
			params.addBodyParameter("pageSize", pageSize+"");
			params.addBodyParameter("menueId", menueId);
			// Each filter entry is appended. After a search, num carries the text typed into the
			// order field.
			Set<String> keys=condition.keySet();
			Iterator<String> iterator=keys.iterator();
			while(iterator.hasNext())
			{
				String key=iterator.next();
				params.addBodyParameter(key, condition.get(key));
			}
			params.addBodyParameter("userId",UserInfo.getInstance().getUserId()+"");
			// The returned handle is kept so the request can be cancelled if the activity is
			// destroyed first.
			cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) 
				{
					ptrFrame.refreshComplete();
					// A failed pull-up load gives its page back and ends, so the next one asks for it again.
					if(isUp){pageNum--;loadMoreListViewContainer.loadMoreFinish(false, true);}
					ActivityUtils.showToast(context, ex.getMessage());
					if(showLoad){NoNet();}
				}
				@Override
				public void onFinished() {}
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(String result) 
				{
					if(showLoad){loadView.setVisibility(View.GONE);}
					ptrFrame.refreshComplete();
					if(StringUtils.isNull(result))
					{
						ActivityUtils.showToast(context, "网络数据返回为空～");
					}
					else
					{
						try
						{
							JSONObject jsonObject=new JSONObject(result);
							int code=JSONUtils.findValueOfInt(jsonObject, "code");
							String msg=JSONUtils.findValue(jsonObject, "msg");
							// Code 0 shows the server's message (and ends a pull-up load as a failure does), code 1
							// carries data, and any other code gets a generic toast.
							if(code==0){ActivityUtils.showToast(context, msg);if(isUp){pageNum--;loadMoreListViewContainer.loadMoreFinish(false, true);}}
							else if(code==1)
							{
								// The parser turns "obj" into a map whose "list" holds the rows
								// and whose "auth" holds permissions.
								Map<String,Object> map=ParseJson.PARSEWAREHOUSEIST(jsonObject.getJSONObject("obj"));
								List<Map<String,Object>> list=(List<Map<String,Object>>) map.get("list");
								listAuth=(List<Map<String,Object>>) map.get("auth");
								// Permissions are rechecked on every successful page, so the add
								// entry follows the latest response.
								checkedAuth();
								if(list!=null&&list.size()>0)
								{
									// loadMoreFinish takes (emptyResult, hasMore). Example: with
									// pageSize 5, 3 rows give hasMore false and the footer stops,
									// while 5 rows keep it active. An empty page 1 marks the list
									// as empty.
									if(list.size()<pageSize){loadMoreListViewContainer.loadMoreFinish(false, false);}
									else{loadMoreListViewContainer.loadMoreFinish(false, true);}
								}
								else
								{
									if(pageNum==1){loadMoreListViewContainer.loadMoreFinish(true, false);}
									else{loadMoreListViewContainer.loadMoreFinish(false, false);}
								}
								// A refresh replaces the rows; a load-more keeps the earlier pages
								// and appends.
								if(!isUp){listData.clear();}
								listData.addAll(list);
								adapter.setList(listData);
								adapter.notifyDataSetChanged();
							}
							else{ActivityUtils.showToast(context, "未知错误～");}
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}));
		}
	}
	
	//检查权限
		private void checkedAuth()
		{
			// The loop hides ll_add at each non-matching entry but shows it and returns at the
			// first "whInvest/add". So it ends visible exactly when some entry matches; an empty
			// or null list hides it.
			if(listAuth!=null&&listAuth.size()>0)
			{
				for (int i = 0; i < listAuth.size(); i++) 
				{
					if("whInvest/add".equals(String.valueOf(listAuth.get(i).get("url"))))
					{
						if(ll_add.getVisibility()==View.GONE){ll_add.setVisibility(View.VISIBLE);}
						return;
					}
					else{if(ll_add.getVisibility()==View.VISIBLE){ll_add.setVisibility(View.GONE);}}
				}
			}
			else{if(ll_add.getVisibility()==View.VISIBLE){ll_add.setVisibility(View.GONE);}}
		}
			
	private void loading()
	{
		// The loading view and the retry view are shown in turn; each helper hides the other one.
		loadView.setVisibility(View.VISIBLE);
		netView.setVisibility(View.GONE);
	}
	
	private void NoNet()
	{
		loadView.setVisibility(View.GONE);
		netView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cancels every request still running (list pages and stations) so no callback touches the
		// lists and views torn down below.
		for(Callback.Cancelable c:cancelables){c.cancel();}
		if (listAuth!=null) {listAuth.clear();}
		if(listData!=null){listData.clear();}
		if(listStatus!=null){listStatus.clear();}
		if(listStation!=null){listStation.clear();}
		listAuth=null;
		listData=null;
		listStatus=null;
		listStation=null;
		adapter=null;
		if(condition!=null){condition.clear();}
		condition=null;
		loadView.clearAnimation();
		loadView=null;
		// Swaps in an empty layout once the view and list references above have been dropped.
		setContentView(R.layout.empty_view);
		System.gc();
	}
	
	//初始化menue面板
	private void initMenue()
	{
		// The popup is built only once; later calls just reapply the dismiss settings below.
		if(menuePop==null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popuwindow_action_menue, null);
			// The menu is half the display wide. onRightClick positions it using this same width.
			int width=this.getWindowManager().getDefaultDisplay().getWidth();
			menuePop = new PopupWindow(view, width/2, LayoutParams.WRAP_CONTENT);
			// This add entry is the view that checkedAuth shows or hides according to the server's
			// permissions.
			ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
			RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
			
			ll_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					menuePop.dismiss();
					Bundle bundle=new Bundle();
					bundle.putString("action", "ADD");
					// The add screen's result comes back to onActivityResult and reloads page one
					// on success.
					ActivityUtils.gotoActivityForResult(context, AddWareHouseActivity.class,bundle, CodeConstant.REQUEST_WAREHOUSE_ADD_CODE, true); 
				}
			});
			
			rl_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					menuePop.dismiss();
					// The search popup drops down beneath the top bar.
					searchPop.showAsDropDown(topbar);
				}
			});
		}
		// The background drawable, outside touch and focus together let a touch outside or the
		// back key dismiss the popup.
		menuePop.setBackgroundDrawable(new BitmapDrawable());
		menuePop.setOutsideTouchable(true);
		menuePop.setFocusable(true);  	
	}
	
	private void initSearch()
	{
		if(searchPop==null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popuwindow_search_warehouse, null);
			// The popup fills the screen; its "space" view acts as the tap-to-close area around
			// the form.
			searchPop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			View space=view.findViewById(R.id.space);
			Button btn_submit=(Button) view.findViewById(R.id.btn_submit);
			final TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			final TextView tv_status=(TextView) view.findViewById(R.id.tv_status);
			final EditText et_order=(EditText) view.findViewById(R.id.et_order);
			space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					searchPop.dismiss();
				}
			});
			
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					searchPop.dismiss();
					// Submit copies the pending order number, station and status into condition,
					// then reloads page one with the loading view.
					condition.put("num", et_order.getText().toString());
					condition.put("stationId", stationId);
					condition.put("status", status);
					initNet(true, false);
				}
			});
			
			tv_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Picking a status only updates the label and the pending field; no request is
					// made until submit.
					DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStatus), "请选择状态", new LocationCallback() {
						@Override
						public void onCallback(Map<String, Object> location) 
						{
							tv_status.setText((String)location.get("name"));
							status=(String) location.get("id");
						}
						});
				}
			});
			
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// Stations are fetched the first time this field is tapped, and the fetch
					// itself opens the picker. Later taps reuse the loaded list.
					if(listStation!=null&&listStation.size()>0)
					{
						DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "选择所属分站", new LocationCallback() {
							@Override
							public void onCallback(Map<String, Object> location) 
							{
								tv_name.setText((String)location.get("name"));
								stationId=(String) location.get("id");
							}
						});
					}
					else{initStation();}
				}
			});
		}
		searchPop.setBackgroundDrawable(new BitmapDrawable());
		searchPop.setOutsideTouchable(true);
		searchPop.setFocusable(true);
	}
	
	//获取所有分站信息
	private void initStation()
	{
		// Offline, only a toast appears and no station request is made.
		if(!NetworkBroadcast.getNetState()){ActivityUtils.showToast(context, "网络连接失败，请稍后重试");}
		else
		{
			progressDialog.show();
			RequestParams params=new RequestParams(URLConstants.URL_CATA_FACTORY);
			params.addBodyParameter("key", "YOUR_API_KEY");
			params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
			params.addBodyParameter("userId", UserInfo.getInstance().getUserId()+"");
			cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() 
			{
				@Override
				public void onCancelled(Callback.CancelledException cex) {}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) 
				{
					ActivityUtils.showToast(context, ex.getMessage());
					progressDialog.dismiss();
				}
				@Override
				public void onFinished() {}
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(String result) 
				{
					progressDialog.dismiss();
					if(StringUtils.isNull(result))
					{
						ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
					}
					else
					{
						try 
						{
							JSONObject jsonObject=new JSONObject(result);
							int code=JSONUtils.findValueOfInt(jsonObject, "code");
							String msg=JSONUtils.findValue(jsonObject, "msg");
							if(code==0){ActivityUtils.showToast(context, msg);}
							else if(code==1)
							{
								Map<String,Object> map=ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
								// Replaces the station list with the parsed "station" entries.
								listStation=(List<Map<String, Object>>) map.get("station");
								if(listStation!=null&&listStation.size()>0)
								{
									// The prepended "全部" (all) option uses the user's own station
									// id. Choosing it therefore restores the default filter rather
									// than removing it.
									listStation.add(0, getMap(UserInfo.getInstance().getStationId(),"全部"));
									DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "选择所属分站", new LocationCallback() {
										@Override
										public void onCallback(Map<String, Object> location) 
										{
											((TextView)searchPop.getContentView().findViewById(R.id.tv_name)
													).setText((String)location.get("name"));
											stationId=(String) location.get("id");
										}
									});
								}
								else{ActivityUtils.showToast(context, "请先添加分站");}
							}
							else{ActivityUtils.showToast(context, "未知错误！");}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
			}));
		}
	}
	
	/**
	 * Builds the id and name entry that LocationAdapter shows and that the picker callbacks read
	 * back.
	 */
	private Map<String,Object> getMap(String id,String name)
	{
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		return map;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code reloads page one only on its matching result code; any other result
		// leaves the list unchanged.
		switch(requestCode)
		{
			case CodeConstant.REQUEST_UPDATE_WAREHOUSE_CODE:
				if(resultCode==CodeConstant.RESULT_UPDATE_WAREHOUSE_CODE){initNet(true,false);}
				break;
			case CodeConstant.REQUEST_WAREHOUSE_DETAIL_CODE:
				if(resultCode==CodeConstant.RESULT_WAREHOUSE_DETAIL_CODE){initNet(true,false);}
				break;
			case CodeConstant.REQUEST_WAREHOUSE_ADD_CODE:
				if(resultCode==CodeConstant.RESULT_WAREHOUSE_ADD_CODE){initNet(true,false);}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() 
	{
		// The retry button on the no-network view reloads page one with the full loading view.
		initNet(true,false);
	}

	@Override
	public void onBackClick() 
	{
	}

	@Override
	public void onGiveUp() 
	{
		finish();
		// Closes the screen with a fade-in and slide-out-top transition.
		overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
	}

	@Override
	public void onRightClick() 
	{
		if(menuePop!=null)
		{
			if(menuePop.isShowing()){menuePop.dismiss();}
			else
			{
				// The x offset puts the half-width menu flush with the right side, 5dp in.
				// Example: on a 1080px display at density 3, the offset is 540-15=525px, so the
				// 540px popup ends at 1065px.
				menuePop.showAsDropDown(topbar, this.getWindowManager().getDefaultDisplay().getWidth()/2-ActivityUtils.dip2px(context, 5),ActivityUtils.dip2px(context, 2));
			}
		}
	}

	public void setListData(List<Map<String, Object>> listData) {
		// Only the field changes. The adapter receives the new list on the next successful load,
		// when onSuccess calls setList.
		this.listData = listData;
	}
	
}
