/*
 * Base for the paged lists. onCreate wires up the views, the optional add button and row clicks,
 * pull-to-refresh and auto load-more, and then loads page 1 behind a loading overlay. initNet is
 * the single request path: showLoad picks the overlay and no-network view over a toast, and isUp
 * appends the next page instead of replacing from page 1. Each successful reply also refreshes the
 * station arrays before the subclass parses its rows. Both the add and detail screens are started
 * for result, so returning from either reloads page 1.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrazo.manager.R;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: the lists of 在途管理 (activity_delivery_manager): pull to refresh, load more by pages of
 * pageSize, the stations that come with the list (obj.station) kept as the "name" / "id" arrays for
 * the add and edit screens, and a reload whenever a screen answers on 1002. A subclass gives its URL,
 * its title, its adapter, how to read its rows and, if it has them, its add and detail screens.
 */
public abstract class TransitListActivity<T extends Serializable> extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
    /**
     * Set in onCreate and used by the callbacks for toasts and intents.
     */
    protected Activity context;
    private LinearLayout loadView;
    private RefreshView netView;
    private TopBarView topbar;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Holds only the latest request, which onDestroy cancels.
     */
    private Callback.Cancelable cancelable;
    /**
     * Rows of every page loaded so far, in order. Row clicks index into this list by position.
     */
    protected List<T> listData = new ArrayList<>();
    /**
     * names and ids are parallel arrays of equal length, replaced together by readStations. They
     * start empty, so the add screen gets empty arrays if it opens before any reply.
     */
    protected String[] names = new String[0];
    protected String[] ids = new String[0];
    /**
     * Comes from the intent's "id" extra and is sent unchanged with every page request; it may be
     * null.
     */
    private String menueId;
    /**
     * The page last requested: 1 after a first load or refresh, and one higher for each load-more.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /** The list's request, e.g. URLConstants.URL_DELIVERYLIST. */
    protected abstract String listUrl();

    /** The title when the intent brings none. */
    protected abstract String defaultTitle();

    protected abstract BaseAdapter createAdapter();

    /** The rows of one page (obj.list), null if there are none. */
    protected abstract List<T> parseList(String result);

    /** The screen 新增 opens with the stations, or null: then the right button is hidden. */
    protected Class<? extends Activity> addActivity() {
        return null;
    }

    /** The screen a row opens with the row as "bean", or null: then rows don't open anything. */
    protected Class<? extends Activity> detailActivity() {
        return null;
    }

    /** More extras for the detail screen, after the row's "bean". */
    protected void putDetailExtras(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_delivery_manager);
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        listView = (ListView) findViewById(R.id.listView);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        menueId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        topbar.setMidlle_text(title == null ? defaultTitle() : title);
        topbar.setOnBackClickListner(this);
        // With no add screen the right button is hidden; onRightClick checks again in case it is
        // still clicked.
        if (addActivity() == null) {
            topbar.getRightView().setVisibility(View.GONE);
        }
        netView.setBtnClickListner(this);

        adapter = createAdapter();
        listView.setAdapter(adapter);
        // The detail screen is read once. Without one, no click listener is set at all.
        final Class<? extends Activity> detail = detailActivity();
        if (detail != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions past the loaded rows, such as a footer view below them, are
                    // ignored.
                    if (position >= listData.size()) {
                        return;
                    }
                    Intent intent = new Intent(context, detail);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", listData.get(position));
                    putDetailExtras(bundle);
                    intent.putExtras(bundle);
                    // Started with 1002 so that returning reloads the list from page 1 in
                    // onActivityResult.
                    startActivityForResult(intent, 1002);
                }
            });
        }
        loadMoreListViewContainer.useDefaultFooter();
        // Reaching the end of the list calls onLoadMore, which requests the next page and appends
        // it.
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                initNet(false, true);
            }
        });
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh reloads page 1 without the loading overlay; the pull header shows
                // the progress instead.
                initNet(false, false);
            }
        });
        // The first load uses the overlay, and if offline it shows the no-network view.
        initNet(true, false);
    }

    //网络请求
    private void initNet(final boolean showLoad, final boolean isUp) {
        // When offline, the pull header is still closed so it does not stay open. An overlay load
        // switches to the retry view, while a pull or load-more only shows a toast.
        if (!NetworkBroadcast.getNetState()) {
            ptrFrame.refreshComplete();
            if (showLoad) {
                NoNet();
            } else {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }
            return;
        }
        if (showLoad)
            loading();
        // After pages 1 and 2 have loaded, a load-more sends 3, and any refresh sends 1 again. The
        // count moves before the request is sent.
        pageNum = isUp ? pageNum + 1 : 1;
        RequestParams params = new RequestParams(listUrl());
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", "" + pageNum);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("menueId", menueId);
        params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The overlay is hidden on any reply, even an empty one.
                if (showLoad)
                    loadView.setVisibility(View.GONE);
                ptrFrame.refreshComplete();
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    // Code 0 carries a message, code 1 carries data, and any other code gets a
                    // generic toast.
                    if (code == 0) {
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    } else if (code == 1) {
                        // Stations are read before the rows. A reply without a station array keeps
                        // the previous names and ids.
                        readStations(jsonObject.getJSONObject("obj"));
                        // The subclass parses the whole raw reply, not just obj.
                        List<T> list = parseList(result);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // The arguments are (empty, hasMore). With pageSize 10, a page of 10 rows
                        // leaves more to load, while a page of 7 ends loading. An empty page 1
                        // marks the list empty, and an empty later page just stops loading.
                        if (list.size() > 0) {
                            loadMoreListViewContainer.loadMoreFinish(false, list.size() >= pageSize);
                        } else {
                            loadMoreListViewContainer.loadMoreFinish(pageNum == 1, false);
                        }
                        // A refresh or first load replaces the rows; a load-more appends them.
                        if (!isUp) {
                            listData.clear();
                        }
                        listData.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ActivityUtils.showToast(context, "未知错误～");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ptrFrame.refreshComplete();
                ActivityUtils.showToast(context, ex.getMessage());
                // Only an overlay load switches to the retry view. After a pull or load-more the
                // rows already shown stay.
                if (showLoad)
                    NoNet();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //分站: obj.station = [{id, name}]
    private void readStations(JSONObject obj) throws JSONException {
        // For example, [{id:"3",name:"A"},{id:"5",name:"B"}] gives names {"A","B"} and ids
        // {"3","5"}, with index i of one array matching index i of the other.
        JSONArray station = JSONUtils.findValueOfJSONArray(obj, "station");
        if (station == null) {
            return;
        }
        names = new String[station.length()];
        ids = new String[station.length()];
        for (int i = 0; i < station.length(); i++) {
            names[i] = JSONUtils.findValue(station.getJSONObject(i), "name");
            ids[i] = JSONUtils.findValue(station.getJSONObject(i), "id");
        }
    }

    /**
     * Returns the array itself, not a copy; it is replaced, not changed in place, on each reply.
     */
    public String[] getName() {
        return names;
    }

    public String[] getId() {
        return ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the add or detail screen reloads page 1
        // behind the overlay.
        if (requestCode == 1002) {
            initNet(true, false);
        }
    }

    //显示加载动画
    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    //显示无网络
    private void NoNet() {
        // The retry view's buttons come back as onRefresh, which reloads, and onGiveUp, which
        // finishes.
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onRefresh() {
        initNet(true, false);
    }

    @Override
    public void onGiveUp() {
        finish();
    }

    @Override
    public void onBackClick() {
    }

    //新增
    @Override
    public void onRightClick() {
        Class<? extends Activity> add = addActivity();
        if (add == null) {
            return;
        }
        Intent intent = new Intent(context, add);
        Bundle bundle = new Bundle();
        // The stations go to the add screen as two index-aligned arrays under "name" and "id".
        bundle.putStringArray("name", names);
        bundle.putStringArray("id", ids);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }
}
