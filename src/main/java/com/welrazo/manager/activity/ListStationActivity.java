/*
 * Shows stations on five pager pages, one per status filter, each a ListStationFragment built from
 * the menu id and type that the launching intent carries. A TabView is kept in step with the pager
 * in both directions. The top bar's right icon toggles a half-width menu popup: its add entry
 * starts AddStationActivity for a result, and its search entry opens a full-screen search popup
 * whose submit reloads page 0 with the typed name, chosen status and chosen customer type.
 * Fragments report permission entries through auth, which decides whether the add entry shows;
 * results from the add, update and detail screens reload page 1 or 2 through refreshTab. The
 * current page is saved and restored across recreation.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.bean.MangerBean;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.callback.OnTopTabListener;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.fragment.ListStationFragment;
import com.welrazo.manager.model.YShiDataResultModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.views.TabView;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the top bar's click listener, the fragments' permission listener and the tab view's
 * selection listener, so all three route back into this activity's pager and popups.
 */
public class ListStationActivity extends FragmentActivity implements TopBarView.TopClickListner, ListStationFragment.OnAuthListner,OnTopTabListener {
    private Activity context;
	private TopBarView topbar;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private TabView tabView;
    private PopupWindow menuePop;
    private PopupWindow searchPop;
    private LinearLayout ll_add;
    /**
     * Permission entries from the first fragment that reports a non-empty list; each map is read
     * only for its "url" value.
     */
    private List<Map<String, Object>> listAuth;
    /**
     * menueId and type come from the intent once in init and go into every page condition and
     * every search condition.
     */
    private String menueId;
    private String title;
    private String type;
    /**
     * status and customerType hold the last picks from the search dialogs. They start null and
     * keep their value between searches, because the search popup is built once and reused.
     */
    private String status;
    private String customerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
		setContentView(R.layout.activity_list_station);
		// views must run before init, because init calls into topbar, tabView and viewPager.
		views();
		init();

    }

    private void views() {
    	topbar = (TopBarView) findViewById(R.id.topbar);
    	viewPager = (ViewPager) findViewById(R.id.viewPager);
    	tabView = (TabView) findViewById(R.id.tabView);
    }

    private void init() {
        menueId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // The 客户管理 tile passes no type: an absent type lists every customer type.
        type = TextUtils.isEmpty(getIntent().getStringExtra("type")) ? "" : getIntent().getStringExtra("type");
    	topbar.setMidlle_text(title);
        topbar.setRight_drawable(context.getResources().getDrawable(R.mipmap.icon_sandian));
        topbar.setOnBackClickListner(this);
        // initMenue assigns ll_add here, before any fragment exists, so checkedAuth has a view to
        // toggle when a fragment later calls auth.
        initMenue();
        initSearch();
    	tabView.setOnTopIndicatorListener(this);
        // 获取Fragment管理器
        fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<Fragment>();
        ListStationFragment fragment;
        // Page index i is also the status id: page 0 uses "" and pages 1 to 4 use "1" to "4".
        // These are the same ids the search status list offers, where "" is the 全部 entry.
        for(int i= 0;i<5;i++){
            if(i == 0){
                fragment = ListStationFragment.newInstance(getCondition(""));
            }else{
                fragment = ListStationFragment.newInstance(getCondition(String.valueOf(i)));
            }
            fragment.setOnAuthListner(this);
            fragments.add(fragment);
        }
        // A limit of 5 keeps all other pages alive on either side, so the five fragments stay
        // attached, and refreshTab's instantiateItem finds an existing fragment instead of
        // building a new one.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager, fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes, and also after any
                // programmatic page change.
                tabView.setTabsDisplay(context, position);
            }
        });
    }

    public void setCurrentItem(int index){
        // Smooth-scrolls and sets the tab display straight away; if the page actually changes,
        // onPageSelected repeats the same tab update.
        this.viewPager.setCurrentItem(index,true);
        tabView.setTabsDisplay(context, index);
    }

    /**
     * Builds the {id, name} rows that the selection dialogs list; the dialog callbacks read "name"
     * for the label and "id" for the value.
     */
    public Map<String,Object> getMap(String id,String name){
        Map<String ,Object> map = new HashMap<String, Object>();
        map.put("id",id);
        map.put("name",name);
        return map;
    }
    /**
     * Base filter for a page. Station name starts empty, and menu id and type come from the
     * launching intent (type "" when the intent has none).
     */
    public Map<String, String> getCondition(String status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("status", status);
        map.put("stationName", "");
        map.put("menueId",menueId);
        map.put("type",type);
        return map;
    }


    /**
     * The add entry ends visible if any entry's url is tzStation/add, and hidden otherwise. For
     * entries [a, tzStation/add, b], entry a hides it, the match shows it, and the break stops b
     * from hiding it again. A null or empty list hides it.
     */
    private void checkedAuth() {
       if(listAuth != null && listAuth.size() >0){
           for(int i= 0;i<listAuth.size();i++){
               if("tzStation/add".equals(String.valueOf(listAuth.get(i).get("url")))){
                   if(ll_add.getVisibility() == View.GONE){
                       ll_add.setVisibility(View.VISIBLE);
                   }
                   break;
               }else{
                   if(ll_add.getVisibility() == View.VISIBLE){
                       ll_add.setVisibility(View.GONE);
                   }
               }
           }
       }else{
           if(ll_add.getVisibility() == View.VISIBLE){
               ll_add.setVisibility(View.GONE);
           }
       }
    }

    @Override
    public void onTabSelected(int id){
        this.viewPager.setCurrentItem(id,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add or update reloads page 1 (status "1"); a result from the detail screen
        // reloads page 2. Both pass a null condition, so the fragment gets no new filter.
        switch (requestCode) {
            case CodeConstant.REQUEST_ADDSTATION_CODE:
                if(resultCode == CodeConstant.RESULT_ADDSTATION_CODE){
                    refreshTab(null,1);
                }
                break;
            case CodeConstant.REQUEST_UPDATESTATION_CODE:
                if(resultCode == CodeConstant.RESULT_UPDATESTATION_CODE){
                    refreshTab(null,1);
                }
                break;
            case CodeConstant.REQUEST_STATION_DETAIL_CODE:
                if(resultCode == CodeConstant.RESULT_STATION_DETAIL_CODE){
                    refreshTab(null,2);
                }
                break;
            default:
                break;
        }
    }
    public void refreshTab(Map<String, String> condition, int tab) {// 刷新某一个tab
        // tab is the pager's page, 0 to 4: after a recreate the page it restored, not the prebuilt
        // fragment. refreshData is told whether this page is already on screen, and the pager then
        // moves to it if it is not.
        ListStationFragment fragment  = (ListStationFragment) viewPager.getAdapter().instantiateItem(viewPager, tab);
        fragment.refreshData(condition,viewPager.getCurrentItem() == tab);
        if (viewPager.getCurrentItem() != tab) {
            setCurrentItem(tab);
        }
    }
    /**
     * Passes the bean straight to the tab view so it can show the per-type customer counts; the
     * pager is not touched.
     */
    public void refreshTab2(MangerBean mBean) {// 加载后台返回数据 设置TabView
        // 设置 管库客户数量 在途客户数量
        tabView.setTabsDisplay2(mBean);
    }

    @Override
    public void onBackClick() {
    }
    private void initMenue() {
    	// The popup and its click handlers are built only on the first call; the background,
    	// outside-touch and focus settings below are reapplied on every call.
    	if(menuePop == null){
            final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popuwindow_action_menue, null);
            int w = getWindowManager().getDefaultDisplay().getWidth();
            // The width is half the display width, which onRightClick's x offset relies on to
            // place the popup at the right-hand side.
            menuePop = new PopupWindow(view,w/2,ViewGroup.LayoutParams.WRAP_CONTENT);
            //add 操作
            ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
            RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
            ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuePop.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD");
                    // This request code pairs with the REQUEST_ADDSTATION_CODE branch of
                    // onActivityResult, which reloads page 1.
                    ActivityUtils.gotoActivityForResult(context, AddStationActivity.class, bundle, CodeConstant.REQUEST_ADDSTATION_CODE,true);
                }
            });
            //search操作
            rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuePop.dismiss();
                    // searchPop is read when the click happens, so initSearch has run by then,
                    // since init calls it right after initMenue.
                    searchPop.showAsDropDown(topbar);
                }
            });
        
    	}
        // A background drawable, with outside touch and focus enabled, lets a touch outside the
        // popup or the back key dismiss it.
        menuePop.setBackgroundDrawable(new BitmapDrawable());
        menuePop.setOutsideTouchable(true);
        menuePop.setFocusable(true);
    }

    @Override
    public void onRightClick() {  // 显示添加操作的按钮控件
        // Toggles the menu: a tap while it shows dismisses it, and otherwise shows it under the
        // top bar.
        if(menuePop != null){
            if(menuePop.isShowing()){
                menuePop.dismiss();
            }else{
                // The x offset is half the display width less a small dip2px margin. On a
                // 1080-pixel-wide display the popup is 540 wide and starts 540 minus the margin
                // from the anchor's left edge, so its right edge sits that margin inside the
                // display's edge when the top bar spans the full width.
                menuePop.showAsDropDown(topbar,getWindowManager().getDefaultDisplay().getWidth()/2 - ActivityUtils.dip2px(context, 5),ActivityUtils.dip2px(context, 2));
            }
        }
    }

    @Override
    public void auth(List<Map<String,Object>> listAuth) { //授权数据
        // Only the first non-empty list is kept. Later calls are ignored once one is stored, while
        // a null or empty list is stored and hides the add entry through checkedAuth.
        if(this.listAuth == null || this.listAuth.isEmpty()){
            this.listAuth = listAuth;
            checkedAuth();
        }
    }

    private void initSearch(){
        // These lists are captured by the dialog click handlers below and filled only when the
        // popup is first built.
        final List<Map<String, Object>> listStatus = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> listCustomerType = new ArrayList<Map<String, Object>>();
        if(searchPop == null){
            final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popuwindow_search_station, null);
            // The popup fills the window; the space view acts as the dimmed area that closes it.
            searchPop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            //search
            View space = view.findViewById(R.id.space);
            Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
            final EditText et_name = (EditText) view.findViewById(R.id.et_name);
            final TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            final TextView tv_status2 = (TextView) view.findViewById(R.id.tv_status2);
            // A tap on the empty area dismisses the popup without searching, and any picks already
            // made stay in status and customerType.
            space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchPop.dismiss();
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Search results always go to page 0. The "type" key takes the chosen customer
                    // type, not the intent's type. status and customerType stay null until picked in
                    // their dialogs and are sent that way.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("stationName", et_name.getText().toString());
                    map.put("status", status);
                    map.put("type",customerType);
                    map.put("menueId", menueId);
                    searchPop.dismiss();
                    refreshTab(map, 0);
                }
            });
            listStatus.add(getMap("", "全部"));
            listStatus.add(getMap("1", "申请中"));
            listStatus.add(getMap("2", "待评审"));
            listStatus.add(getMap("3", "通过"));
            listStatus.add(getMap("4", "拒绝"));
            // Customer types offer only "2" and "3" with no all entry, unlike the status list,
            // which starts with "".
            listCustomerType.add(getMap("2","管库客户"));
            listCustomerType.add(getMap("3","在途客户"));
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pick updates both the label and the status field at once, so the label
                    // always shows the value the next submit will send.
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStatus), "请选择分站状态", new LocationCallback() {
                        @Override
                        public void onCallback(Map<String, Object> location) {
                            tv_status.setText((String) location.get("name"));
                            status = (String) location.get("id");
                        }
                    });
                }
            });
            tv_status2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context,listCustomerType), "请选择客户类型", new LocationCallback() {
                        @Override
                        public void onCallback(Map<String, Object> location) {
                            tv_status2.setText((String) location.get("name"));
                            customerType = (String) location.get("id");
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
     * Serves the five prebuilt fragments by position. FragmentStatePagerAdapter calls getItem only
     * when it holds no fragment for that position, such as after its saved state is dropped.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragmentList;
        ListStationFragment mCurrentFragment;
        public MyPagerAdapter(FragmentManager fm,
                              List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = (ListStationFragment) object;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so onRestoreInstanceState can return to it after recreation.
        outState.putInt("position",viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 when the key is absent. The page is set without animation and the tab
        // display is synced directly, instead of waiting for onPageSelected.
        int index = savedInstanceState.getInt("position");
        viewPager.setCurrentItem(index);
        tabView.setTabsDisplay(context, index);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        if(listAuth != null){
            listAuth.clear();
        }
        listAuth = null;
        viewPager.removeAllViews();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            fragments.clear();
        }
        viewPager = null;
        fragmentManager = null;
        tabView.removeAllViews();
        tabView = null;
        setContentView(R.layout.empty_view);
        System.gc();
    }

    private void requestToaken() {
        RequestParams requestParams = new RequestParams(URLConstants.URL_YINGSHI);
        requestParams.addBodyParameter("appKey", Constants.APP_KEY);
        requestParams.addBodyParameter("appSecret", Constants.APP_PUSH_SECRETE);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                if(TextUtils.isEmpty(result)){
                    ActivityUtils.showToast(context,"返回数据为空");
                }else{
                    try{
                        Gson gson = new Gson();
                        YShiDataResultModel bean = gson.fromJson(result, YShiDataResultModel.class);
                        String code = bean.getCode();
                        String token = bean.getData().getAccessToken();
                        if (code.equals("200")) {
                            DMApplication.getOpenSDK().setAccessToken(token);
                        } else {
                            ActivityUtils.showToast(context,"错误");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
            }
        });


    }
}
