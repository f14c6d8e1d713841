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
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;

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
 * 仓单质押-提货详情：质押的提货记录（whInvest/whRecordList），每次显示该页时重新加载
 */
public class ListPickingRecordsFragment extends Fragment {
    private Context context;
    private ListView listView;
    private TextView tv_empty;
    private LinearLayout loadView;
    private Map<String, String> condition = new HashMap<String, String>();   // menueId, num（批次编号）
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private RecordAdapter adapter;
    private Callback.Cancelable cancelable;

    public static Fragment newInstance(Map<String, String> condition) {
        ListPickingRecordsFragment fragment = new ListPickingRecordsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("condition", new HashMap<String, String>(condition));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable = getArguments() == null ? null : getArguments().getSerializable("condition");
        if (serializable != null) {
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
        adapter = new RecordAdapter(context, listData);
        listView.setAdapter(adapter);
        initNet(true);
        return view;
    }

    /**
     * 切换到提货记录页时重新加载，显示提货页刚产生的记录
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listView != null) {
            initNet(false);
        }
    }

    private void initNet(final boolean showLoad) {
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            if (showLoad) {
                loadView.setVisibility(View.VISIBLE);
            }
            RequestParams params = new RequestParams(URLConstants.URL_LIST_WAREHOUSE_RECORD);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("menueId", condition.get("menueId"));
            params.addBodyParameter("num", condition.get("num"));
            params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                List<Map<String, Object>> list = ParseJson.PARSEPICKINGRECORDLIST(JSONUtils.findValueOfJSONArray(jsonObject, "obj"));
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
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        listView = null;
    }

    /**
     * 提货记录行：商品、数量、金额、提货人、时间
     */
    private class RecordAdapter extends MyBaseAdapter {

        RecordAdapter(Context context, List<Map<String, Object>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.picking_record_item, null);
                holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Map<String, Object> data = list.get(position);
            holder.tv_goods.setText(String.valueOf(data.get("goods")));
            holder.tv_count.setText(String.valueOf(data.get("wr_goods_num")));
            if (!StringUtils.isNull(String.valueOf(data.get("wr_goods_money")))) {
                holder.tv_money.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(data.get("wr_goods_money")))));
            } else {
                holder.tv_money.setText("");
            }
            holder.tv_name.setText(String.valueOf(data.get("wr_name")));
            if (!StringUtils.isNull(String.valueOf(data.get("wr_add_date")))) {
                holder.tv_date.setText(dateFormatNoTime(String.valueOf(data.get("wr_add_date"))));
            } else {
                holder.tv_date.setText("");
            }
            return convertView;
        }

        class Holder {
            TextView tv_goods, tv_count, tv_money, tv_name, tv_date;
        }
    }
}
