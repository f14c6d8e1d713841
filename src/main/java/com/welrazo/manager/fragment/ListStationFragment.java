/*
 * Shows one tab of the customer list: a paged, pull-to-refresh list of stations loaded from
 * station/list with the tab's filter map. initNet is the single loader. Pulling down resets to
 * page 1, reaching the end loads the next page, and refreshData or the retry button reload. Each
 * successful reply also feeds the host: the auth array goes to OnAuthListner and the status counts
 * go to ListStationActivity.refreshTab2. Tapping a row opens StationDetailActivity with that row's
 * data.
 */
package com.welrazo.manager.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.ListStationActivity;
import com.welrazo.manager.activity.StationDetailActivity;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.bean.MangerBean;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;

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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: 客户列表的一页（ListStationActivity 的一个 tab），按条件加载 station/list
 */
public class ListStationFragment extends Fragment implements RefreshView.BtnClickListner {

    /**
     * 列表返回的权限数据交给 activity（决定是否显示添加）
     */
    public interface OnAuthListner {
        void auth(List<Map<String, Object>> listAuth);
    }

    /**
     * Set in onCreateView from getActivity; used for toasts, for the adapter and for finishing the
     * host on give-up.
     */
    private Activity context;
    private View rootView;
    private LinearLayout loadView;
    private RefreshView netView;
    private PtrClassicFrameLayout ptrFrame;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private StationAdapter adapter;
    /**
     * Handle of the request in flight; a new load cancels it first, and onDestroyView cancels it
     * too.
     */
    private Callback.Cancelable cancelable;
    private OnAuthListner onAuthListner;
    /**
     * Filters sent as body fields; filled from the arguments in onCreate and replaced by
     * refreshData.
     */
    private HashMap<String, String> condition = new HashMap<String, String>();
    /**
     * The adapter's backing list; cleared on a first-page load and appended to on paging.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Counts from 1: a load-more increments it and every other load resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Also serves as the threshold for more data: a page shorter than 10 rows ends load-more.
     */
    private int pageSize = 10;

    public static ListStationFragment newInstance(Map<String, String> condition) {
        ListStationFragment fragment = new ListStationFragment();
        Bundle bundle = new Bundle();
        // The map is copied into a HashMap because putSerializable needs a Serializable value; a
        // null condition throws NullPointerException here.
        bundle.putSerializable("condition", new HashMap<String, String>(condition));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnAuthListner(OnAuthListner onAuthListner) {
        this.onAuthListner = onAuthListner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the first load in init already uses these restored
        // filters.
        if (getArguments() != null && getArguments().getSerializable("condition") != null) {
            condition.putAll((Map<String, String>) getArguments().getSerializable("condition"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_list_station, container, false);
        loadView = (LinearLayout) rootView.findViewById(R.id.loadView);
        netView = (RefreshView) rootView.findViewById(R.id.netView);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
        listView = (ListView) rootView.findViewById(R.id.listView);
        loadMoreListViewContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container);
        init();
        return rootView;
    }

    private void init() {
        adapter = new StationAdapter(context, listData);
        listView.setAdapter(adapter);
        netView.setBtnClickListner(this);
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setAutoLoadMore(true);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads page 1 without the loading view.
                initNet(false, false);
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Auto load-more fetches the next page and appends it.
                initNet(false, true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder set by StationAdapter carries the row map; a view without one is
                // ignored.
                StationAdapter.Holder holder = (StationAdapter.Holder) view.getTag();
                if (holder == null || holder.data == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(holder.data.get("tz_id")));
                MyMap myMap = new MyMap();
                // A copy of the row goes into MyMap so the detail screen receives the whole
                // customer record through putSerializable.
                myMap.setMap(new HashMap<String, Object>(holder.data));
                bundle.putSerializable("customer", myMap);
                // 通过 activity 启动，返回时 ListStationActivity 收到原样的请求码 6
                ActivityUtils.gotoActivityForResult(context, StationDetailActivity.class, bundle,
                        CodeConstant.REQUEST_STATION_DETAIL_CODE, true);
            }
        });
        // The first load shows the loading view.
        initNet(true, false);
    }

    /**
     * 刷新本页：condition 不为空时替换查询条件；isCurrentPage 为 true 时显示加载动画
     */
    public void refreshData(Map<String, String> condition, boolean isCurrentPage) {
        // The condition is cleared first, so keys missing from the new map are dropped rather than
        // kept.
        if (condition != null) {
            this.condition.clear();
            this.condition.putAll(condition);
        }
        // rootView is null before onCreateView and after onDestroyView; in that case only the
        // condition changes.
        if (rootView != null) {
            initNet(isCurrentPage, false);
        }
    }

    /**
     * @param showLoad:是否显示loading动画
     * @param isUp:是否为上拉加载
     */
    private void initNet(final boolean showLoad, final boolean isUp) {
        // When offline, any pull animation is ended, then a visible load shows the retry view and
        // other loads get a toast. pageNum is untouched, so an offline load-more does not skip a
        // page.
        if (!NetworkBroadcast.getNetState()) {
            ptrFrame.refreshComplete();
            if (showLoad) {
                NoNet();
            } else {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }
            return;
        }
        if (showLoad) {
            loading();
        }
        // For example, two load-mores after a refresh request pages 2 and 3, and a pull then
        // returns to page 1.
        if (isUp) {
            pageNum++;
        } else {
            pageNum = 1;
        }
        // Cancelling the previous request keeps a late reply from mixing into the list.
        if (cancelable != null) {
            cancelable.cancel();
        }
        RequestParams params = new RequestParams(URLConstants.URL_LIST_STATION);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageSize", pageSize + "");
        // 条件里未选的值（null）按空串发送，即不按该项筛选
        for (Map.Entry<String, String> entry : condition.entrySet()) {
            params.addBodyParameter(entry.getKey(), StringUtils.isNull(entry.getValue()) ? "" : entry.getValue());
        }
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String result) {
                // rootView is nulled in onDestroyView, so a reply that arrives after the view is
                // gone is dropped.
                if (rootView == null) {
                    return;
                }
                loadView.setVisibility(View.GONE);
                ptrFrame.refreshComplete();
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "网络数据返回为空～");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                    String msg = JSONUtils.findValue(jsonObject, "msg");
                    // Code 0 carries a server message to show; code 1 carries obj with the list,
                    // the auth array and the per-status counts.
                    if (code == 0) {
                        ActivityUtils.showToast(context, msg);
                    } else if (code == 1) {
                        JSONObject obj = jsonObject.getJSONObject("obj");
                        Map<String, Object> map = ParseJson.PARSESTATIONLIST(obj);
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
                        if (onAuthListner != null) {
                            onAuthListner.auth((List<Map<String, Object>>) map.get("auth"));
                        }
                        // 各状态数量：设置 tab 角标
                        MangerBean bean = new MangerBean();
                        bean.setIsAdmin(JSONUtils.findValue(obj, "isAdmin"));
                        bean.setApplyNum(JSONUtils.findValue(obj, "applyNum"));
                        bean.setCheckNum(JSONUtils.findValue(obj, "checkNum"));
                        bean.setAgreeNum(JSONUtils.findValue(obj, "agreeNum"));
                        bean.setRefuseNum(JSONUtils.findValue(obj, "refuseNum"));
                        // Counts reach the tabs only when the host is ListStationActivity.
                        if (context instanceof ListStationActivity) {
                            ((ListStationActivity) context).refreshTab2(bean);
                        }
                        // A full page keeps load-more enabled. An empty first page reports an
                        // empty result, and an empty later page just ends paging. For example,
                        // with pageSize 10, a reply of 7 rows ends load-more and a reply of 10
                        // keeps it on.
                        if (list.size() > 0) {
                            loadMoreListViewContainer.loadMoreFinish(false, list.size() >= pageSize);
                        } else {
                            loadMoreListViewContainer.loadMoreFinish(pageNum == 1, false);
                        }
                        // Refreshes replace the data; load-mores append to it.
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
                    // Malformed JSON is only logged; the loading view was already hidden above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (rootView == null) {
                    return;
                }
                // The retry view appears only for loads that showed the loading view; pulls and
                // paging get just the toast.
                ptrFrame.refreshComplete();
                ActivityUtils.showToast(context, ex.getMessage());
                if (showLoad) {
                    NoNet();
                }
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
     * The loading view and the retry view exclude each other: each helper shows one and hides the
     * other.
     */
    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The RefreshView retry button reloads page 1 with the loading view.
        initNet(true, false);
    }

    @Override
    public void onGiveUp() {
        // Giving up closes the host activity.
        context.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is cancelled before rootView is cleared; the null rootView also stops
        // callbacks that were already queued.
        if (cancelable != null) {
            cancelable.cancel();
        }
        rootView = null;
    }

    /**
     * 客户行：名称、状态、联系人、客户类型、地区地址、添加时间
     */
    public static class StationAdapter extends MyBaseAdapter {

        public StationAdapter(Context context, List<Map<String, Object>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_list_station, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // holder.data is rebound on each call, so the item click handler in init reads the row
            // actually shown.
            holder.data = list.get(position);
            holder.tv_name.setText(String.valueOf(holder.data.get("tz_name")));
            // A missing tz_status becomes the text "null", which gets an empty label and the apply
            // color.
            String status = String.valueOf(holder.data.get("tz_status"));
            holder.tv_status.setText(statusName(status));
            holder.tv_status.setTextColor(context.getResources().getColor(statusColor(status)));
            holder.tv_people.setText("联系人：" + holder.data.get("tz_people") + "  " + holder.data.get("tz_phone"));
            holder.tv_type.setText("客户类型：" + typeName(String.valueOf(holder.data.get("tz_station_type"))));
            // Province, city, county and street parts are concatenated without separators.
            holder.tv_address.setText("地址：" + holder.data.get("pname") + holder.data.get("cname")
                    + holder.data.get("oname") + holder.data.get("tz_address"));
            holder.tv_add_time.setText("添加时间：" + holder.data.get("tz_add_time"));
            return convertView;
        }

        public class Holder {
            public Map<String, Object> data;
            public TextView tv_name, tv_status, tv_people, tv_type, tv_address, tv_add_time;
        }
    }

    /**
     * tz_status：1 申请中，2 待评审，3 通过，4 拒绝
     */
    public static String statusName(String status) {
        if ("1".equals(status)) {
            return "申请中";
        } else if ("2".equals(status)) {
            return "待评审";
        } else if ("3".equals(status)) {
            return "通过";
        } else if ("4".equals(status)) {
            return "拒绝";
        }
        // Any other value, including null, yields an empty label.
        return "";
    }

    public static int statusColor(String status) {
        if ("2".equals(status)) {
            return R.color.station_status_check;
        } else if ("3".equals(status)) {
            return R.color.station_status_agree;
        } else if ("4".equals(status)) {
            return R.color.station_status_refuse;
        }
        // Status 1 and every unlisted value share the apply color.
        return R.color.station_status_apply;
    }

    /**
     * tz_station_type：2 管库客户，3 在途客户
     */
    public static String typeName(String type) {
        if ("2".equals(type)) {
            return "管库客户";
        } else if ("3".equals(type)) {
            return "在途客户";
        }
        // Other types, including 1 or a missing value, show no label.
        return "";
    }
}
