/*
 * Shows a pull-to-refresh list of factories loaded by a POST request and lets the user search by
 * name or open the add screen from a drop-down menu. onCreate binds the views, then init builds
 * both popups and starts the first load through initNet. Each successful response replaces
 * listData in place, updates the adapter and decides from the returned permission entries whether
 * the menu's add row is shown. The search text is kept in the condition map, so every later
 * request, whether from a pull, the retry button or a returning child screen, sends the same
 * filter.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.FactoryAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: 工厂列表
 */
public class ListFactoryActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
    private Activity context;
    private SwipeBackLayout swipeBackLayout;
    private LinearLayout loadView;
    private RefreshView netView;
    private TopBarView topbar;
    private PtrClassicFrameLayout ptrFrame;
    private ListView listView;
    private FactoryAdapter adapter;
    // Every request the screen starts, so that onDestroy cancels each one still pending.
    private List<Callback.Cancelable> cancelables = new ArrayList<>();
    /**
     * Filter fields sent as extra body parameters on every request; "name" is always present,
     * starting empty and later holding the last submitted search text.
     */
    private Map<String, String> condition = new HashMap<>();
    /**
     * Backing list shared with the adapter; responses clear and refill this same list instead of
     * replacing it.
     */
    private List<Map<String, Object>> listData = new ArrayList<>();
    /**
     * Permission entries from the last successful response; checkedAuth reads them to show or hide
     * the add row.
     */
    private List<Map<String, Object>> listAuth;

    private PopupWindow menuePop;
    private PopupWindow searchPop;

    private LinearLayout ll_add;
    /**
     * Menu id taken from the launching intent's "id" extra and sent with every request.
     */
    private String menueId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);

        setContentView(R.layout.activity_list_factory);
        // The view fields must be bound before init, which uses topbar, listView, netView and
        // ptrFrame.
        views();

        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        init();
    }

    private void views() {
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void init() {
        menueId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        topbar.setMidlle_text(title);
        topbar.setRight_drawable(context.getResources().getDrawable(R.mipmap.icon_sandian));
        topbar.setOnBackClickListner(this);
        OverScrollDecoratorHelper.setUpOverScroll(listView);

        // initMenue must run before the first request because checkedAuth, called from the success
        // handler, changes ll_add, which only exists once the menu is inflated.
        initMenue();
        initSearch();
        condition.put("name", "");

        adapter = new FactoryAdapter(context, listData);
        listView.setAdapter(adapter);

        netView.setBtnClickListner(this);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.disableWhenHorizontalMove(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FactoryAdapter.Holder holder = (FactoryAdapter.Holder) view.getTag();
                if (holder != null && holder.data == null) {

                }
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list itself can be pulled down, that is when it is
                // scrolled to its first row.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull loads without the full-screen loading view, since the pull header already
                // shows progress.
                initNet(false);
            }
        });
        initNet(true);
    }

    //网络请求
    private void initNet(final boolean showLoad) {
        // Each path below calls refreshComplete so that a pull started by the user always ends,
        // whether the load fails at once, succeeds or errors.
        if (!NetworkBroadcast.getNetState()) {
            ptrFrame.refreshComplete();
            // Only the first load or an explicit reload replaces the screen with the no-network
            // view; a failed pull just shows a toast and keeps the current list.
            if (showLoad) {
                NoNet();
            } else {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }
        } else {
            if (showLoad)
                loading();
            RequestParams params = new RequestParams(URLConstants.URL_LIST_FACTORY);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");

            // Copies each filter entry into the body, so after a search for "abc" the request
            // carries name=abc.
            Iterator<String> iterator = condition.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.addBodyParameter(key, condition.get(key));
            }

            params.addBodyParameter("menueId", menueId);
            // Prefixing an empty string turns the user id into its text form for the body
            // parameter.
            params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());

            // The returned handle is kept in cancelables so onDestroy can stop this request.
            cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The loading view was only shown when showLoad was true, so only then does it
                    // need hiding.
                    if (showLoad)
                        loadView.setVisibility(View.GONE);
                    ptrFrame.refreshComplete();
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server's own message, code 1 carries the data under
                            // "obj", and any other code gets a generic error toast.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                Map<String, Object> map = ParseJson.PARSEFACTORYLIST(jsonObject.getJSONObject("obj"));
                                // PARSEFACTORYLIST returns a map whose "list" entry holds the rows
                                // and whose "auth" entry holds the permission entries.
                                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
                                listAuth = (List<Map<String, Object>>) map.get("auth");
                                // Permissions are checked before the rows are shown, so the add
                                // row matches the latest response.
                                checkedAuth();
                                listData.clear();
                                listData.addAll(list);
                                adapter.setList(listData);
                                adapter.notifyDataSetChanged();
                            } else {
                                ActivityUtils.showToast(context, "未知错误～");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ActivityUtils.showToast(context, "未知错误～");
                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ptrFrame.refreshComplete();
                    // The error's message is shown in every case; an initial load or explicit
                    // reload also swaps to the no-network view with its retry button.
                    ActivityUtils.showToast(context, ex.getMessage());
                    if (showLoad)
                        NoNet();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen started with either request code triggers a full reload only when it
        // returns the matching result code, so backing out without saving leaves the list as it
        // is.
        switch (requestCode) {
            case CodeConstant.REQUEST_FACTORY_ADD_CODE:
                if (resultCode == CodeConstant.RESULT_FACTORY_ADD_CODE) {
                    initNet(true);
                }
                break;
            case CodeConstant.REQUEST_FACTORY_UPDATE_CODE:
                if (resultCode == CodeConstant.RESULT_FACTORY_UPDATE_CODE) {
                    initNet(true);
                }
                break;
        }
    }

    //判断权限
    private void checkedAuth() {
        // No permission entries, or an empty list, hides the add row.
        if (listAuth == null || listAuth.size() <= 0) {
            if (ll_add.getVisibility() == View.VISIBLE) ll_add.setVisibility(View.GONE);
        } else {
            // Walks the entries, hiding the row for each entry that does not match and showing it
            // at the first "tzFactory/add" entry, where the loop stops; the row ends up visible
            // only if some entry matches, so for urls "x" then "tzFactory/add" it is hidden and
            // then shown.
            loop:for (int i = 0; i < listAuth.size(); i++) {
                String url = String.valueOf(listAuth.get(i).get("url"));
                if ("tzFactory/add".equals(url)) {
                    if (ll_add.getVisibility() == View.GONE) ll_add.setVisibility(View.VISIBLE);
                    break loop;
                } else {
                    if (ll_add.getVisibility() == View.VISIBLE) ll_add.setVisibility(View.GONE);
                }
            }
        }
    }

    //显示加载动画
    private void loading() {
        // Shows the loading view and hides the retry view; NoNet below does the reverse.
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    //显示无网络
    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the requests are cancelled, so the cancel loop comes after
        // it.
        super.onDestroy();
        // Cancel the pending requests before the fields below are nulled, since their success
        // handlers use loadView, adapter and listData.
        for (Callback.Cancelable cancelable : cancelables) {
            cancelable.cancel();
        }
        if (listAuth != null)
            listAuth.clear();
        if (listData != null)
            listData.clear();
        listAuth = null;
        listData = null;
        adapter = null;
        if (condition != null) {
            condition.clear();
        }
        condition = null;
        loadView.clearAnimation();
        loadView = null;

        // Swapping in an empty layout detaches the old view tree from the window before a garbage
        // collection is requested.
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onRefresh() {
        // Retry button of the no-network view; it reloads with the loading view, using the current
        // search filter.
        initNet(true);
    }

    @Override
    public void onBackClick() {
    }

    //回退
    @Override
    public void onGiveUp() {
        // overridePendingTransition is called right after finish so that the exit uses the fade
        // and slide animations.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    @Override
    public void onRightClick() {
        if (menuePop != null) {
            if (menuePop.isShowing()) {
                menuePop.dismiss();
            } else {
                // The menu is half the screen width and is placed relative to the top bar's left
                // edge, shifted right by half the screen width minus 5dp and down by 2dp; on a
                // 1080px screen at density 3 it spans 525px to 1065px.
                menuePop.showAsDropDown(topbar, (getWindowManager().getDefaultDisplay().getWidth() / 2) - ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 2));
            }
        }
    }

    private void initMenue() {
        // The menu view and its click handlers are built only once; the settings after this block
        // run on every call.
        if (menuePop == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.popuwindow_action_menue, null);
            int mWidth = getWindowManager().getDefaultDisplay().getWidth();
            menuePop = new PopupWindow(view, mWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
            RelativeLayout rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
            ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuePop.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD");
                    // Opens the add screen for a result, so onActivityResult can reload the list
                    // when a factory was added.
                    ActivityUtils.gotoActivityForResult(context, AddFactoryActivity.class, bundle, CodeConstant.REQUEST_FACTORY_ADD_CODE, true);
                }
            });
            rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuePop.dismiss();
                    // searchPop is already built by initSearch, which init calls right after this
                    // method, before any click can reach this handler.
                    searchPop.showAsDropDown(topbar);
                }
            });
        }
        // A background drawable together with outside touch and focus lets a tap outside the menu
        // or the back key close it.
        menuePop.setBackgroundDrawable(new BitmapDrawable());
        menuePop.setOutsideTouchable(true);
        menuePop.setFocusable(true);
    }

    private void initSearch() {
        if (searchPop == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.popuwindow_search_factory, null);
            // The search popup covers the whole screen, and its "space" view acts as the area that
            // closes it on a tap.
            searchPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View space = view.findViewById(R.id.space);
            Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
            final EditText et_name = (EditText) view.findViewById(R.id.et_name);
            space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPop.dismiss();
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the typed name in the filter map before reloading, so this and every
                    // later request, including pulls, searches by it; submitting empty text clears
                    // the filter.
                    condition.put("name", et_name.getText().toString());
                    searchPop.dismiss();
                    initNet(true);
                }
            });
        }
        searchPop.setBackgroundDrawable(new BitmapDrawable());
        searchPop.setOutsideTouchable(true);
        searchPop.setFocusable(true);
    }

    public void setListData(List<Map<String, Object>> listData) {
        // Only replaces this field's reference; the adapter keeps the list it was given in init,
        // and later responses fill whichever list this field then holds.
        this.listData = listData;
    }
}
