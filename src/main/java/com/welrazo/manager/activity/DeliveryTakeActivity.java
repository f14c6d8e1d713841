package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welrazo.manager.R;
import com.welrazo.manager.adapter.DeliveryTakeAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.DeliveryTakeModel;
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
 * 功能: 提货管理 (delivery/listtake). The stations that come with the list (obj.station) are handed
 * to DeliveryUpdateTakeActivity (DeliveryTakeAdapter's 修改) as the "name" / "id" arrays; it answers
 * on 1002 and the list reloads.
 */
public class DeliveryTakeActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
    private Activity context;
    private LinearLayout loadView;
    private RefreshView netView;
    private TopBarView topbar;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView listView;
    private DeliveryTakeAdapter adapter;
    private Callback.Cancelable cancelable;
    private List<DeliveryTakeModel.ObjBean.ListBean> listData = new ArrayList<>();
    private String[] names = new String[0];
    private String[] ids = new String[0];
    private String menueId;
    private int pageNum = 1;
    private int pageSize = 10;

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
        topbar.setMidlle_text(title == null ? "提货管理" : title);
        topbar.setOnBackClickListner(this);
        topbar.getRightView().setVisibility(View.GONE);
        netView.setBtnClickListner(this);

        adapter = new DeliveryTakeAdapter(listData, this);
        listView.setAdapter(adapter);
        loadMoreListViewContainer.useDefaultFooter();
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initNet(false, false);
            }
        });
        initNet(true, false);
    }

    //网络请求
    private void initNet(final boolean showLoad, final boolean isUp) {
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
        pageNum = isUp ? pageNum + 1 : 1;
        RequestParams params = new RequestParams(URLConstants.URL_DELIVERYLISTTAKE);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", "" + pageNum);
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("menueId", menueId);
        params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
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
                    if (code == 0) {
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                    } else if (code == 1) {
                        readStations(jsonObject.getJSONObject("obj"));
                        DeliveryTakeModel model = new Gson().fromJson(result, DeliveryTakeModel.class);
                        List<DeliveryTakeModel.ObjBean.ListBean> list = model.getObj().getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (list.size() > 0) {
                            loadMoreListViewContainer.loadMoreFinish(false, list.size() >= pageSize);
                        } else {
                            loadMoreListViewContainer.loadMoreFinish(pageNum == 1, false);
                        }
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

    public String[] getName() {
        return names;
    }

    public String[] getId() {
        return ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    @Override
    public void onRightClick() {
    }
}
