/*
 * Loads one list page: it POSTs the filter conditions (menueId, num) to a URL the subclass gives,
 * then fills an adapter from the reply's "obj" array. A subclass supplies listUrl, parseList and
 * createAdapter. withCondition stores the conditions as fragment arguments, onCreate copies them
 * into condition, and onCreateView builds the views and the adapter before the first request in
 * initNet. The fragment owns listData and hands it to the adapter once, so each reload clears and
 * refills that same list. onDestroyView cancels a request that is still pending.
 */
package com.welrazo.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仓单质押-提货详情的一页（fragment_list_picking）：按条件（menueId, num）加载质押的一个列表（obj为数组），
 * 加载动画、空列表提示，离开页面时取消请求。子类给出列表的地址、解析和适配器
 */
public abstract class PledgeListFragment extends Fragment {
    protected Context context;
    protected ListView listView;
    private TextView tv_empty;
    private LinearLayout loadView;
    /**
     * Filled only from the arguments in onCreate, so a key that was never set makes condition.get
     * return null.
     */
    protected Map<String, String> condition = new HashMap<String, String>();   // menueId, num（批次编号）
    /**
     * The adapter gets this exact list instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old rows.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private MyBaseAdapter adapter;
    /**
     * Holds the handle of the latest post only, because each initNet call overwrites it;
     * onDestroyView cancels through it.
     */
    protected Callback.Cancelable cancelable;

    /**
     * 把条件放进fragment的参数
     */
    protected static Fragment withCondition(Fragment fragment, Map<String, String> condition) {
        Bundle bundle = new Bundle();
        // Copying into a new HashMap gives a serializable snapshot, so later changes to the
        // caller's map do not reach the fragment.
        bundle.putSerializable("condition", new HashMap<String, String>(condition));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 列表的地址
     */
    protected abstract String listUrl();

    /**
     * 解析列表（返回的obj）
     */
    protected abstract List<Map<String, Object>> parseList(JSONArray obj) throws JSONException;

    protected abstract MyBaseAdapter createAdapter(Context context, List<Map<String, Object>> list);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was not built through withCondition, and condition
        // then stays empty.
        Serializable serializable = getArguments() == null ? null : getArguments().getSerializable("condition");
        if (serializable != null) {
            // Expects the Map<String, String> that withCondition stored under "condition"; any
            // other type stored there fails here with a ClassCastException.
            condition.putAll((Map<String, String>) serializable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_list_picking, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        loadView = (LinearLayout) view.findViewById(R.id.loadView);
        // The adapter must exist before initNet runs, because the success callback notifies it and
        // uses loadView and tv_empty.
        adapter = createAdapter(context, listData);
        listView.setAdapter(adapter);
        initNet(true);
        return view;
    }

    /**
     * 请求参数：key、code和条件（menueId, num）
     */
    protected RequestParams pledgeParams(String url) {
        RequestParams params = new RequestParams(url);
        // The same two fixed strings go with every request, along with menueId and num from
        // condition.
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("menueId", condition.get("menueId"));
        params.addBodyParameter("num", condition.get("num"));
        return params;
    }

    /**
     * Without a network only a toast appears: no request is sent and loadView stays as it is;
     * showLoad false skips showing the loader.
     */
    protected void initNet(final boolean showLoad) {
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            if (showLoad) {
                loadView.setVisibility(View.VISIBLE);
            }
            RequestParams params = pledgeParams(listUrl());
            // userId is added here, after pledgeParams, so a subclass that overrides pledgeParams
            // still sends it.
            params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The loader is hidden as soon as any reply arrives, before its content is
                    // checked.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // A code of 0 shows the server's msg, 1 loads the list, and any other
                            // value shows a generic error.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                List<Map<String, Object>> list = parseList(JSONUtils.findValueOfJSONArray(jsonObject, "obj"));
                                // For example, with 3 old rows and a reply of 2, the list ends
                                // with 2 rows; an empty reply clears it and shows tv_empty.
                                listData.clear();
                                listData.addAll(list);
                                adapter.notifyDataSetChanged();
                                tv_empty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                ActivityUtils.showToast(context, "未知错误～");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadView.setVisibility(View.GONE);
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                // Cancellation from onDestroyView does nothing here, so no view is touched after
                // it is destroyed.
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only a request that has not already been cancelled.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        listView = null;
    }
}
