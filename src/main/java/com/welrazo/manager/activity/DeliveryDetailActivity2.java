/*
 * Shows one transport read from the intent, then loads its goods and tools from the server and
 * lists them under the header. initViews fills the header fields from the row, keeps its id in
 * ttId and builds the goods adapter. detailUrl, addIdParam and showDetail are hooks called from
 * TransitDetailActivity: addIdParam sends ttId, and showDetail fills the goods list and rebuilds
 * the tool rows. showDetail uses the adapter created in initViews, so initViews must run first.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrazo.manager.R;
import com.welrazo.manager.adapter.DeliveryGoodsAdapter;
import com.welrazo.manager.model.DeliveryModel2;
import com.welrazo.manager.model.GoodsListModel;
import com.welrazo.manager.model.ToolsListModel;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 功能: 运输详情. One transport (extra "bean", DeliveryModel2's row, with the list's "auth") and what
 * transport/detail1 gives for it: its goods (DeliveryGoodsAdapter, 修改 opens
 * DeliveryUpdateGoodsActivity) and its tools (修改 opens DeliveryUpadteToolActivity). Both answer on
 * 1002 and the detail reloads.
 */
public class DeliveryDetailActivity2 extends TransitDetailActivity {
    private ListView goodsListView;
    private LinearLayout ll_tools;
    private TextView tv_nogoods, tv_notools;
    private DeliveryGoodsAdapter adapter;
    /**
     * The one list the goods adapter holds, so it is refilled in place and never replaced.
     */
    private List<GoodsListModel> goodsList = new ArrayList<>();
    /**
     * Set from the row's tt_id in initData; stays null when the intent carries no bean.
     */
    private String ttId;

    @Override
    protected int layoutId() {
        return R.layout.activity_delivery_detail2;
    }

    @Override
    protected String title() {
        return "运输详情";
    }

    @Override
    protected void initViews() {
        goodsListView = (ListView) findViewById(R.id.goodsListView);
        ll_tools = (LinearLayout) findViewById(R.id.ll_tools);
        tv_nogoods = (TextView) findViewById(R.id.tv_nogoods);
        tv_notools = (TextView) findViewById(R.id.tv_notools);

        DeliveryModel2.ObjBean.ListBean bean = (DeliveryModel2.ObjBean.ListBean) getIntent().getSerializableExtra("bean");
        // Unchecked cast of the "auth" extra; it is null if the extra is missing and is passed to
        // the adapter as it is.
        ArrayList<DeliveryModel2.ObjBean.AuthBean> auth = (ArrayList<DeliveryModel2.ObjBean.AuthBean>) getIntent().getSerializableExtra("auth");
        initData(bean);
        adapter = new DeliveryGoodsAdapter(goodsList, this, auth);
        goodsListView.setAdapter(adapter);
    }

    private void initData(DeliveryModel2.ObjBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        // Appending "" turns the id into the string that addIdParam sends as tt_id, e.g. 15
        // becomes "15".
        ttId = bean.getTt_id() + "";
        setText(R.id.tv_station, bean.getTz_name());
        setText(R.id.tv_deliverycard, bean.getTt_delivery_card());
        setText(R.id.tv_deliverymoney, bean.getTt_delivery_money());
        String time = bean.getTt_delivery_date();
        // The delivery date arrives as a numeric string; a null or empty value leaves the field as
        // it is, and a non-numeric one makes Long.parseLong throw.
        if (!TextUtils.isEmpty(time)) {
            setText(R.id.tv_deliverydate, SimpleDateUtil.convert2String(Long.parseLong(time), null));
        }
        setText(R.id.tv_transportcard, bean.getTt_transport_card());
        setText(R.id.tv_address, bean.getTt_delivery_addr());
        setText(R.id.tv_address2, bean.getTt_delivery_destination());
        // 查看照片: the transport's three photo groups in the photo pager
        final StringBuilder photos = new StringBuilder();
        // Joins the non-empty photo groups with commas, so an empty group adds no stray comma,
        // e.g. "a.jpg", "" and "b.jpg,c.jpg" give "a.jpg,b.jpg,c.jpg".
        for (String group : new String[] {bean.getTt_delivery_image(), bean.getTt_delivery_insurimage(), bean.getTt_transport_image()}) {
            if (!TextUtils.isEmpty(group)) {
                photos.append(photos.length() > 0 ? "," : "").append(group);
            }
        }
        findViewById(R.id.tv_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is built before the click and read when the click comes; if every
                // group is empty the pager gets "".
                startActivity(new Intent(context, ManagePhoneActivity.class).putExtra("photoUrl", photos.toString()));
            }
        });
        // Index 0 is an empty placeholder so status codes 1 to 9 index the array directly, e.g. 6
        // gives 提货确认.
        String[] status = {"", "交货申请", "交货确认", "交货拒绝", "交货已支付", "提货申请", "提货确认", "提货拒绝", "提货结清", "提货未结清"};
        // Codes of 0 or less, or 10 and above, leave tv_status unchanged.
        if (bean.getTt_status() > 0 && bean.getTt_status() < status.length) {
            setText(R.id.tv_status, status[bean.getTt_status()]);
        }
    }

    //货物与运输工具: transport/detail1 -> obj.goods, obj.tools
    @Override
    protected String detailUrl() {
        return URLConstants.UR_TRANSPORTDETAIL;
    }

    @Override
    protected void addIdParam(RequestParams params) {
        params.addBodyParameter("tt_id", ttId);
    }

    @Override
    protected void showDetail(JSONObject obj) throws JSONException {
        Gson gson = new Gson();
        // Each array is turned back into JSON text and parsed by Gson into a typed list.
        List<GoodsListModel> goods = gson.fromJson(JSONUtils.findValueOfJSONArray(obj, "goods").toString(),
                new TypeToken<List<GoodsListModel>>() {}.getType());
        List<ToolsListModel> tools = gson.fromJson(JSONUtils.findValueOfJSONArray(obj, "tools").toString(),
                new TypeToken<List<ToolsListModel>>() {}.getType());
        // Clearing and refilling the adapter's own list is what makes notifyDataSetChanged show
        // the new goods.
        goodsList.clear();
        goodsList.addAll(goods);
        adapter.notifyDataSetChanged();
        tv_nogoods.setVisibility(goodsList.size() > 0 ? View.GONE : View.VISIBLE);
        showTools(tools);
    }

    //运输工具: name, plate number and 修改
    private void showTools(List<ToolsListModel> tools) {
        // Removes the old rows so that a reload does not add the tools a second time.
        ll_tools.removeAllViews();
        tv_notools.setVisibility(tools.size() > 0 ? View.GONE : View.VISIBLE);
        for (final ToolsListModel tool : tools) {
            // Inflated with ll_tools as parent but not attached, so the row takes the container's
            // layout params and is added once by addView below.
            View row = LayoutInflater.from(context).inflate(R.layout.item_delivery_tool, ll_tools, false);
            ((TextView) row.findViewById(R.id.tv_tool_name)).setText(tool.getTtt_name() == null ? "" : tool.getTtt_name());
            ((TextView) row.findViewById(R.id.tv_tool_card)).setText(tool.getTtt_card() == null ? "" : tool.getTtt_card());
            row.findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeliveryUpadteToolActivity.class);
                    intent.putExtra("tttId", tool.getTtt_id());
                    intent.putExtra("tttName", tool.getTtt_name());
                    intent.putExtra("tttCard", tool.getTtt_card());
                    // Opened for a result with request code 1002.
                    startActivityForResult(intent, 1002);
                }
            });
            ll_tools.addView(row);
        }
    }
}
