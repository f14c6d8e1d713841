/*
 * Loads the purchase orders for the menu id passed in and shows them with pull-to-refresh and a
 * left-edge swipe back. initNet is the only loader. The first load and the retry button use the
 * full-screen loading and no-network views, while a pull only stops the header or shows a toast. A
 * successful reply replaces the rows and toggles the popup's add entry according to the returned
 * permissions. The add and detail screens trigger a reload when they return their own result
 * codes. onDestroy cancels the requests and drops the held data.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.PermsConstant;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.PurchaseAdapter;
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
 * 功能: 采购订单列表（菜单"采购订单"，extras id、title）
 */
public class ListPurchaseActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
    private Activity context;
    private SwipeBackLayout swipeBackLayout;
    private LinearLayout loadView;
    private RefreshView netView;
    private TopBarView topbar;
    private PtrClassicFrameLayout ptrFrame;
    private ListView listView;
    private PurchaseAdapter adapter;
    // Every request the screen starts, so that onDestroy cancels each one still pending.
    private List<Callback.Cancelable> cancelables = new ArrayList<>();
    /**
     * Backing list shared with the adapter. Each load clears and refills it in place, and it is
     * only replaced when onDestroy nulls it.
     */
    private List<Map<String, Object>> listData = new ArrayList<>();
    /**
     * Permission entries from the last successful reply's "auth". It is null until then, which
     * keeps the add entry hidden.
     */
    private List<Map<String, Object>> listAuth;

    /**
     * Created once by initMenue. ll_add lives inside its content view.
     */
    private PopupWindow menuePop;

    private LinearLayout ll_add;
    /**
     * Menu id from the launching intent's "id". It is sent as menueId on each list request and
     * passed on to the detail screen.
     */
    private String menueId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);

        setContentView(R.layout.activity_list_purchase);
        // views must run before init, because init and the loaders use the views it looks up.
        views();

        swipeBackLayout = getSwipeBackLayout();
        // Only a drag from the left edge starts the swipe-back gesture.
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
        topbar.setOnBackClickListner(this);
        OverScrollDecoratorHelper.setUpOverScroll(listView);

        // 菜单要在第一次请求前创建，checkedAuth会切换其中的ll_add
        initMenue();

        adapter = new PurchaseAdapter(context, listData);
        listView.setAdapter(adapter);

        netView.setBtnClickListner(this);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Horizontal drags are left to the swipe-back layout instead of starting a pull.
        ptrFrame.disableWhenHorizontalMove(true);
        // 点击条目进入采购明细
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tp_id goes through String.valueOf, so a row without that key opens the detail
                // screen with the id "null".
                PurchaseAdapter.Holder holder = (PurchaseAdapter.Holder) view.getTag();
                if (holder != null && holder.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(holder.data.get("tp_id")));
                    bundle.putString("menueId", menueId);
                    ActivityUtils.gotoActivityForResult(context, PurchaseDetailActivity.class, bundle, CodeConstant.REQUEST_PURCHASE_DETAIL_CODE, true);
                }
            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top, as decided by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull passes false, so the rows stay visible while the header spins instead of
                // the full-screen loading view.
                initNet(false);
            }
        });
        initNet(true);
    }

    //网络请求
    private void initNet(final boolean showLoad) {
        // When offline, the header is stopped at once. The first load or a retry switches to the
        // no-network view, while a pull only shows a toast and keeps the current rows.
        if (!NetworkBroadcast.getNetState()) {
            ptrFrame.refreshComplete();
            if (showLoad) {
                NoNet();
            } else {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }
        } else {
            if (showLoad)
                loading();
            RequestParams params = new RequestParams(URLConstants.URL_LIST_PURCHASE);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("menueId", menueId);
            params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());

            // Handles are appended and never removed, so one entry accumulates per load for the
            // life of the screen.
            cancelables.add(x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (showLoad)
                        loadView.setVisibility(View.GONE);
                    // Called on every reply so that the pull header stops even when the body is
                    // empty or is not JSON.
                    ptrFrame.refreshComplete();
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server's msg, and code 1 carries the list. Any
                            // other code gets a generic toast and leaves the rows unchanged.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // The parser returns a map holding the rows under "list" and the
                                // permission entries under "auth". Both casts below are unchecked.
                                Map<String, Object> map = ParseJson.PARSEPURCHASELIST(jsonObject.getJSONObject("obj"));
                                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
                                listAuth = (List<Map<String, Object>>) map.get("auth");
                                // Permissions are re-evaluated on every successful load, before
                                // the rows are swapped in.
                                checkedAuth();
                                // The list is cleared and refilled in place, so the adapter keeps
                                // referring to the same list object.
                                listData.clear();
                                listData.addAll(list);
                                adapter.setList(listData);
                                adapter.notifyDataSetChanged();
                            } else {
                                ActivityUtils.showToast(context, "未知错误～");
                            }
                        } catch (JSONException e) {
                            // A JSON error is only logged, and the previous rows stay.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The exception's message is shown as a toast. With showLoad set, the
                    // no-network view replaces the spinner, so a failed first load offers the
                    // retry button.
                    ptrFrame.refreshComplete();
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
        // Each child screen causes a full reload only when it returns its matching result code. A
        // cancel or any other result changes nothing.
        switch (requestCode) {
            case CodeConstant.REQUEST_PURCHASE_ADD_CODE:
                if (resultCode == CodeConstant.RESULT_PURCHASE_ADD_CODE) {
                    initNet(true);
                }
                break;
            case CodeConstant.REQUEST_PURCHASE_DETAIL_CODE:
                if (resultCode == CodeConstant.RESULT_PURCHASE_DETAIL_CODE) {
                    initNet(true);
                }
                break;
        }
    }

    //判断权限：有"tzPurchase/add"才显示新增
    private void checkedAuth() {
        // Defaults to false, so a missing or empty permission list hides the add entry.
        boolean canAdd = false;
        if (listAuth != null) {
            for (int i = 0; i < listAuth.size(); i++) {
                // Each entry's "url" is compared as a string with ADD_PURCHASE, and the loop stops
                // at the first match.
                if (PermsConstant.ADD_PURCHASE.equals(String.valueOf(listAuth.get(i).get("url")))) {
                    canAdd = true;
                    break;
                }
            }
        }
        // ll_add already exists here, because init builds the menu before the first request.
        ll_add.setVisibility(canAdd ? View.VISIBLE : View.GONE);
    }

    //显示加载动画
    private void loading() {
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
        super.onDestroy();
        // Requests are cancelled first, since the callbacks above use listData, adapter and
        // loadView, and those are nulled just after.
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
        loadView.clearAnimation();
        loadView = null;

        // Swaps in an empty layout once the views and data have been released.
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onRefresh() {
        // The retry button on the no-network view reloads with the full-screen loading view.
        initNet(true);
    }

    @Override
    public void onBackClick() {
    }

    //回退
    @Override
    public void onGiveUp() {
        // Finishes with a fade-in and slide-out-top animation instead of the default transition.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    @Override
    public void onRightClick() {
        // The popup exists once init has run, and each tap toggles it.
        if (menuePop != null) {
            if (menuePop.isShowing()) {
                menuePop.dismiss();
            } else {
                // Drops below the top bar, shifted right by half the screen width minus 5dp and
                // down by 2dp. On a 1080 px screen at density 3 that is an x offset of 540 - 15 =
                // 525 px.
                menuePop.showAsDropDown(topbar, (getWindowManager().getDefaultDisplay().getWidth() / 2) - ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 2));
            }
        }
    }

    private void initMenue() {
        // Built only once, so ll_add and its listener stay tied to that single popup.
        if (menuePop == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mLayoutInflater.inflate(R.layout.popuwindow_purchase_menue, null);
            int mWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Half the screen width, e.g. 540 px on a 1080 px display, with a height that wraps
            // the content.
            menuePop = new PopupWindow(view, mWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
            ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuePop.dismiss();
                    ActivityUtils.gotoActivityForResult(context, AddPurchaseActivity.class, null, CodeConstant.REQUEST_PURCHASE_ADD_CODE, true);
                }
            });
        }
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // the popup, or the back key, dismiss it.
        menuePop.setBackgroundDrawable(new BitmapDrawable());
        menuePop.setOutsideTouchable(true);
        menuePop.setFocusable(true);
    }
}
