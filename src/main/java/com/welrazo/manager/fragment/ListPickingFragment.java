/*
 * Lists the goods of a warehouse-receipt pledge and lets the user take delivery of one of them.
 * Paging and loading come from PledgeListFragment, which this class supplies with the list URL,
 * the JSON parser and a row adapter. Each row's button opens a dialog that asks for a quantity,
 * and picking posts it with the pledge request parameters. A reply code of 1 closes the dialog and
 * reloads the list. The dialog is kept in a field so that onDestroyView can dismiss it together
 * with the view.
 */
package com.welrazo.manager.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;
import java.util.Map;

/**
 * 仓单质押-提货详情：质押的商品列表（whInvest/whGoodsList），每个商品可提货（whInvest/recordGoods）
 */
public class ListPickingFragment extends PledgeListFragment {
    /**
     * Holds only the latest dialog; each button press builds a new one and replaces this
     * reference.
     */
    private Dialog pickingDialog;

    public static Fragment newInstance(Map<String, String> condition) {
        return withCondition(new ListPickingFragment(), condition);
    }

    @Override
    protected String listUrl() {
        return URLConstants.URL_LIST_WAREHOUSE_GOODS;
    }

    @Override
    protected List<Map<String, Object>> parseList(JSONArray obj) throws JSONException {
        return ParseJson.PARSEWAREHOUSEGOODSLIST(obj);
    }

    @Override
    protected MyBaseAdapter createAdapter(Context context, List<Map<String, Object>> list) {
        return new GoodsAdapter(context, list);
    }

    /**
     * 重新加载商品列表
     *
     * @param condition     新的条件，null时沿用原条件
     * @param isCurrentPage 是否为当前显示的页面，是则显示加载动画
     */
    public void refreshData(Map<String, String> condition, boolean isCurrentPage) {
        // New entries are merged into the existing condition, so keys absent from the new map keep
        // their earlier values; null leaves the condition unchanged.
        if (condition != null) {
            this.condition.putAll(condition);
        }
        // listView is null before the view exists; in that case only the condition is updated and
        // no request is made.
        if (listView != null) {
            initNet(isCurrentPage);
        }
    }

    /**
     * 提货：输入数量后提交
     */
    private void showPickingDialog(final Map<String, Object> goods) {
        // A new Dialog is built on each call; the confirm listener captures goods, so the request
        // uses this row's wg_id.
        pickingDialog = new Dialog(context);
        pickingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picking_goods, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final EditText et_count = (EditText) view.findViewById(R.id.et_count);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        // The title shows name and stock; for example, a name of A with stock 20 reads A（库存20）,
        // and a missing key prints as null.
        tv_title.setText(goods.get("wg_name") + "（库存" + goods.get("wg_stock_num") + "）");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickingDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked before the quantity text is sent as
                // entered.
                String count = et_count.getText().toString().trim();
                if (StringUtils.isNull(count)) {
                    ActivityUtils.showToast(context, "请输入提货数量");
                } else {
                    picking(String.valueOf(goods.get("wg_id")), count);
                }
            }
        });
        pickingDialog.setContentView(view);
        pickingDialog.show();
    }

    private void picking(String goodsId, String count) {
        // Without a connection the request is skipped with a toast and the dialog stays open.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            return;
        }
        // pledgeParams supplies the shared request for the given URL; the goods id, quantity and
        // current user id are added as body fields.
        RequestParams params = pledgeParams(URLConstants.URL_WAREHOUS_TIHUO);
        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("count", count);
        params.addBodyParameter("userId", "" + UserInfo.getInstance().getUserId());
        // Stored in the inherited cancelable, replacing any earlier handle held there.
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (StringUtils.isNull(result)) {
                    ActivityUtils.showToast(context, "数据返回为空");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        String msg = JSONUtils.findValue(jsonObject, "msg");
                        // Code 0 shows the server message and keeps the dialog open. Code 1 shows
                        // it, closes the dialog and reloads the goods without the loading
                        // animation, so the stock figures update.
                        if (code == 0) {
                            ActivityUtils.showToast(context, msg);
                        } else if (code == 1) {
                            ActivityUtils.showToast(context, msg);
                            pickingDialog.dismiss();
                            initNet(false);
                        } else {
                            ActivityUtils.showToast(context, "未知错误！");
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure message goes to a toast; the dialog remains open.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps an open dialog from outliving the view it was started from.
        if (pickingDialog != null && pickingDialog.isShowing()) {
            pickingDialog.dismiss();
        }
    }

    /**
     * 商品行：名称、分类、型号规格、单价、数量、库存、已提货，以及提货按钮
     */
    private class GoodsAdapter extends MyBaseAdapter {

        GoodsAdapter(Context context, List<Map<String, Object>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.picking_goods_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
                holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
                holder.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
                holder.btn_picking = (Button) convertView.findViewById(R.id.btn_picking);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // holder.data is rebound on every call because rows are recycled. The button listener
            // reads holder.data at click time, so it acts on the row currently shown.
            holder.data = list.get(position);
            holder.tv_name.setText(String.valueOf(holder.data.get("wg_name")));
            holder.tv_cata.setText(String.valueOf(holder.data.get("cata")));
            // Type and spec are joined by a space; string concatenation prints a missing value as
            // null.
            holder.tv_spec.setText(holder.data.get("wg_type") + " " + holder.data.get("wg_spec"));
            // When present, wg_price must parse with Double.valueOf before StringUtils formats it;
            // an absent price clears the recycled text.
            if (!StringUtils.isNull(String.valueOf(holder.data.get("wg_price")))) {
                holder.tv_price.setText(StringUtils.getTwoFloatFormatByGroup(Double.valueOf(String.valueOf(holder.data.get("wg_price")))));
            } else {
                holder.tv_price.setText("");
            }
            holder.tv_total.setText(String.valueOf(holder.data.get("wg_total_num")));
            holder.tv_stock.setText(String.valueOf(holder.data.get("wg_stock_num")));
            holder.tv_sell.setText(String.valueOf(holder.data.get("wg_sell_num")));
            holder.btn_picking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPickingDialog(holder.data);
                }
            });
            return convertView;
        }

        class Holder {
            TextView tv_name, tv_cata, tv_spec, tv_price, tv_total, tv_stock, tv_sell;
            Button btn_picking;
            Map<String, Object> data;
        }
    }
}
