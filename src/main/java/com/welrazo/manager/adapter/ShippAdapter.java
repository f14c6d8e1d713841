/*
 * Shows storage or shipping records from ListBean objects inside ShippingActivityNew. Records in
 * status "1" get edit and delete buttons according to the "whRecord/update" and "whRecord/del"
 * permission urls, and all other records have both buttons hidden. Edit opens EditorActivity for a
 * result with request code 1101, passing the record's fields as extras. Delete asks for
 * confirmation, posts the record id, then calls the Fresh callback so the owner can reload. That
 * callback must be set through setFresh before any delete succeeds.
 */
package com.welrazo.manager.adapter;

import com.welrazo.manager.constants.URLConstants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.EditorActivity;
import com.welrazo.manager.activity.ShippingActivityNew;
import com.welrazo.manager.model.ListBean;
import com.welrazo.manager.model.Shipping;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShippAdapter extends BaseAdapter {
    private List<ListBean> list;
    private ShippingActivityNew context;
    private Fresh fresh;
    /**
     * Permission entries whose urls decide which buttons appear; shownButtons reads the list on
     * every call, so it must not be null.
     */
    private List<Shipping.ObjBean.AuthBean> auth;

    public Fresh getFresh() {
        return fresh;
    }

    public void setFresh(Fresh fresh) {
        this.fresh = fresh;
    }

    /**
     * Lets the owner reload the data after a delete; it is called from the delete request's
     * success callback.
     */
    public interface Fresh {
        public void fresh();
    }

    /**
     * Collects the permission urls and maps them to a code: 1 means delete only, 2 means edit
     * only, 3 means both and 0 means neither. For example, urls [whRecord/del, whRecord/update]
     * give 3, and an empty list gives 0.
     */
    private int shownButtons() {
        List<String> listString = new ArrayList<>();
        for (int j = 0; j < auth.size(); j++) {
            Shipping.ObjBean.AuthBean authBean = auth.get(j);
            String url = authBean.getUrl();
            listString.add(url);
        }
        if (listString.contains("whRecord/del") && !listString.contains("whRecord/update")) {
            //只显示删除按钮
            return 1;
        } else if (!listString.contains("whRecord/del") && listString.contains("whRecord/update")) {
            //只显示编辑按钮
            return 2;
        } else if (listString.contains("whRecord/del") && listString.contains("whRecord/update")) {
            //显示删除和编辑按钮
            return 3;
        }
        return 0;
    }

    public ShippAdapter(List<ListBean> list, ShippingActivityNew context, List<Shipping.ObjBean.AuthBean> auth) {
        this.list = list;
        this.context = context;
        this.auth = auth;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row view is inflated and its views are looked up once; recycled views reuse the
        // ViewHolder stored in their tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shipping, null);
            viewHolder.text_view_client_name = view.findViewById(R.id.text_view_client_name);
            viewHolder.text_view_form_number = view.findViewById(R.id.text_view_form_number);
            viewHolder.text_view_goods_Name = view.findViewById(R.id.text_view_goods_Name);
            viewHolder.text_view_goods_number = view.findViewById(R.id.text_view_goods_number);
            viewHolder.text_view_goods_all_price = view.findViewById(R.id.text_view_goods_all_price);
            viewHolder.text_view_goods_pay_money = view.findViewById(R.id.text_view_goods_pay_money);
            viewHolder.text_view_goods_time = view.findViewById(R.id.text_view_goods_time);
            viewHolder.text_view_people_add = view.findViewById(R.id.text_view_people_add);
            viewHolder.text_view_state = view.findViewById(R.id.text_view_state);
            viewHolder.edit_btn = view.findViewById(R.id.edit_btn);
            viewHolder.delete_btn = view.findViewById(R.id.delete_btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.text_view_client_name.setText(list.get(i).getStationName());
        viewHolder.text_view_form_number.setText(list.get(i).getWr_card());
        viewHolder.text_view_goods_Name.setText(list.get(i).getGoodsName());
        viewHolder.text_view_goods_number.setText(list.get(i).getWr_goods_num());
        viewHolder.text_view_goods_all_price.setText(list.get(i).getWr_goods_money());
        viewHolder.text_view_goods_pay_money.setText(list.get(i).getWr_pay_money());
        viewHolder.text_view_goods_time.setText(list.get(i).getWr_add_date());
        viewHolder.text_view_people_add.setText(list.get(i).getUserName());
        // The permission check is repeated on every bind for each "1" row, so buttons follow the
        // current auth list.
        if ("1".equals(list.get(i).getWr_status())) {
            viewHolder.text_view_state.setText("申请中");
            //判断删除编辑是否可用
            if (shownButtons() == 1) {
                //只显示删除按钮
                viewHolder.delete_btn.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden button's space in the layout, so rows stay aligned
                // whichever buttons are visible.
                viewHolder.edit_btn.setVisibility(View.INVISIBLE);
            } else if (shownButtons() == 2) {
                //只显示编辑按钮
                viewHolder.delete_btn.setVisibility(View.INVISIBLE);
                viewHolder.edit_btn.setVisibility(View.VISIBLE);
            } else if (shownButtons() == 3) {
                //删除和编辑按钮都显示
                viewHolder.delete_btn.setVisibility(View.VISIBLE);
                viewHolder.edit_btn.setVisibility(View.VISIBLE);
            } else {
                // 删除和编辑按钮都隐藏
                viewHolder.delete_btn.setVisibility(View.INVISIBLE);
                viewHolder.edit_btn.setVisibility(View.INVISIBLE);
            }
        } else if ("2".equals(list.get(i).getWr_status())) {
            viewHolder.text_view_state.setText("通过");
            viewHolder.edit_btn.setVisibility(View.INVISIBLE);
            viewHolder.delete_btn.setVisibility(View.INVISIBLE);
        } else {
            // 其他状态：不沿用上一条记录的状态和按钮
            viewHolder.text_view_state.setText("");
            viewHolder.edit_btn.setVisibility(View.INVISIBLE);
            viewHolder.delete_btn.setVisibility(View.INVISIBLE);
        }
        // Both listeners are reassigned on every bind so a recycled view acts on the record at the
        // current position i.
        viewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到修改页面
                Intent intent = new Intent(context, EditorActivity.class);
                // The record id is passed under the key "re"; the other extras let the editor
                // prefill its fields.
                intent.putExtra("re", list.get(i).getWr_id());
                intent.putExtra("wr_card", list.get(i).getWr_card());
                intent.putExtra("stationName", list.get(i).getStationName());
                intent.putExtra("goodsName", list.get(i).getGoodsName());
                intent.putExtra("wr_goods_num", list.get(i).getWr_goods_num());
                intent.putExtra("wr_goods_money", list.get(i).getWr_goods_money());
                intent.putExtra("wr_pay_money", list.get(i).getWr_pay_money());
                // The editor's result returns to ShippingActivityNew under request code 1101.
                context.startActivityForResult(intent, 1101);
            }
        });
        viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击时记下这条记录，确认前列表可能已刷新
                final String wrId = list.get(i).getWr_id();
                new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage("确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the record id captured at click time is sent, together with key and
                        // code.
                        RequestParams requestParams = new RequestParams(URLConstants.URL_OLD_DELETESTORAGE);
                        requestParams.addBodyParameter("wrId", wrId);
                        requestParams.addBodyParameter("key", "YOUR_API_KEY");
                        requestParams.addBodyParameter("code", "YOUR_API_CODE");
                        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    // The list is refreshed before the message is toasted. A
                                    // response that is not JSON or has no "msg" throws
                                    // JSONException, so neither the refresh nor the toast happens.
                                    JSONObject jsonObject = new JSONObject(result);
                                    String msg = jsonObject.getString("msg");
                                    fresh.fresh();
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Every failure shows the same fixed message, and the list is not
                                // refreshed.
                                Toast.makeText(context, "出现未知错误", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
        return view;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView text_view_client_name;
        TextView text_view_form_number;
        TextView text_view_goods_Name;
        TextView text_view_goods_number;
        TextView text_view_goods_all_price;
        TextView text_view_goods_pay_money;
        TextView text_view_goods_time;
        TextView text_view_people_add;
        TextView text_view_state;
        Button edit_btn;
        Button delete_btn;
    }
}
