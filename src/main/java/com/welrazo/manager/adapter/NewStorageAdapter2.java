/*
 * Shows stock-in records in item_ruku_manager rows, like NewStorageAdapter, but decides for each
 * row whether to show the edit and delete buttons based on the permitted URLs in listAuth. Edit
 * opens RukuInfoEditorActivity with the record's fields as extras. Delete first asks for
 * confirmation in a dialog, then posts the record's wiId to URL_NEW_DELETESTORAGE. When the JSON
 * reply has code 1, the adapter removes that record from the shared list and refreshes. Both lists
 * are the caller's own objects, so removing a record here also removes it from the caller's list.
 */
package com.welrazo.manager.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.welrazo.manager.R;
import com.welrazo.manager.activity.RukuInfoEditorActivity;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.model.InputModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.ApiClient;
import com.welrazo.manager.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStorageAdapter2 extends BaseAdapter {

    private Context context;

    private List<InputModel.ObjBean.ListBean> list;
    /**
     * The entries whose URLs decide button visibility; they are read again on every getView call.
     */
    private List<InputModel.ObjBean.UrlAuth> listAuth;

    /**
     * The order of the parameters is list, context, listAuth, which is not the order of the
     * fields.
     */
    public NewStorageAdapter2(List<InputModel.ObjBean.ListBean> list, Context context,List<InputModel.ObjBean.UrlAuth> listAuth) {
        this.list = list;
        this.listAuth = listAuth;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InputModel.ObjBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        // Inflate and look up child views only when there is no recycled row; otherwise reuse the
        // holder from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_ruku_manager, null);

            viewHolder.stationName = convertView.findViewById(R.id.stationName);
            viewHolder.wi_card = convertView.findViewById(R.id.wi_card);
            viewHolder.wi_sell_user = convertView.findViewById(R.id.wi_sell_user);
            viewHolder.wi_goods = convertView.findViewById(R.id.wi_goods);
            viewHolder.wi_goods_num = convertView.findViewById(R.id.wi_goods_num);
            viewHolder.wi_goods_price = convertView.findViewById(R.id.wi_goods_price);
            viewHolder.wi_money = convertView.findViewById(R.id.wi_money);
            viewHolder.wi_pay_money = convertView.findViewById(R.id.wi_pay_money);
            viewHolder.wi_add_date = convertView.findViewById(R.id.wi_add_date);
            viewHolder.wi_status = convertView.findViewById(R.id.wi_status);
            viewHolder.edit_btn = convertView.findViewById(R.id.edit_btn);
            viewHolder.delete_btn = convertView.findViewById(R.id.delete_btn);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.stationName.setText(list.get(position).getStationName());
        viewHolder.wi_card.setText(list.get(position).getWi_card());
        viewHolder.wi_sell_user.setText(list.get(position).getWi_sell_user());
        viewHolder.wi_goods.setText(list.get(position).getWi_goods());
        viewHolder.wi_goods_num.setText(list.get(position).getWi_goods_num());
        viewHolder.wi_goods_price.setText(list.get(position).getWi_goods_price());
        viewHolder.wi_money.setText(list.get(position).getWi_money());
        viewHolder.wi_pay_money.setText(list.get(position).getWi_pay_money());
        viewHolder.wi_add_date.setText(list.get(position).getWi_add_date());
        // Codes "1" to "5" map to fixed labels; any other code leaves the label as it is.
        if (list.get(position).getWi_status().equals("1")) {
            viewHolder.wi_status.setText("提交申请");
        }
        if (list.get(position).getWi_status().equals("2")) {
            viewHolder.wi_status.setText("审核通过");
        }
        if (list.get(position).getWi_status().equals("3")) {
            viewHolder.wi_status.setText("审核拒绝");
        }
        if (list.get(position).getWi_status().equals("4")) {
            viewHolder.wi_status.setText("确认支付");
        }
        if (list.get(position).getWi_status().equals("5")) {
            viewHolder.wi_status.setText("已结清");
        }

        // Show edit/delete only when the user's permitted URLs include them
        String url="";
        // Joins every permitted URL into one string so that each button needs only one substring
        // test. If listAuth is empty, the string is empty and both buttons end up GONE.
        for (int i=0;i<listAuth.size();i++){
            url+=listAuth.get(i).getUrl();
        }
        // A match anywhere in the joined string is enough. For example, with entries
        // "/whInvest/update" and "/x/list", the edit button shows and the delete button is hidden.
        if(url.indexOf("whInvest/update")>=0){
            viewHolder.edit_btn.setVisibility(View.VISIBLE);
        }else{
            // GONE removes the button from the layout entirely. This differs from
            // NewStorageAdapter, which uses INVISIBLE.
            viewHolder.edit_btn.setVisibility(View.GONE);
        }
        if(url.indexOf("whInvest/del")>=0){
            viewHolder.delete_btn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.delete_btn.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because recycled rows keep the listener from the
        // position they last showed.
        viewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, RukuInfoEditorActivity.class);
                intent.putExtra("wi_Id", list.get(position).getWi_id());
                intent.putExtra("stationName", list.get(position).getStationName());
                intent.putExtra("wiStation", list.get(position).getWi_station());
                intent.putExtra("wi_goods", list.get(position).getWi_goods());
                intent.putExtra("wi_card", list.get(position).getWi_card());
                intent.putExtra("wi_goods_num", list.get(position).getWi_goods_num());
                intent.putExtra("wi_goods_price", list.get(position).getWi_goods_price());
                intent.putExtra("wi_money", list.get(position).getWi_money());
                intent.putExtra("wi_pay_money", list.get(position).getWi_pay_money());
                intent.putExtra("wi_sell_user", list.get(position).getWi_sell_user());
                intent.putExtra("wi_bank_name", list.get(position).getWi_bank_name());
                intent.putExtra("wi_bank_card", list.get(position).getWi_bank_card());
                intent.putExtra("wi_image", list.get(position).getWi_image());
                context.startActivity(intent);
            }
        });

        viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the record's id is sent; the map is final so that the dialog and request
                // callbacks can use it.
                final Map<String, String> param = new HashMap<>();
                // The record is captured as an object when the button is clicked, so a later
                // removal targets this exact record even if positions change before the reply
                // arrives.
                final InputModel.ObjBean.ListBean item = list.get(position);
                param.put("wiId", item.getWi_id());
                // Nothing is sent until the positive button is pressed; the negative button has a
                // null listener and only closes the dialog.
                new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ApiClient.Post(URLConstants.URL_NEW_DELETESTORAGE, context, param, new RequestManager.RequestListener() {
                                    @Override
                                    public void onRequest() {
                                    }

                                    @Override
                                    public void onSuccess(String data, String rawData, int responseCode) {
                                        try {
                                            // The body is trimmed before parsing. A body that is
                                            // not valid JSON lands in the catch below and shows
                                            // the generic error toast.
                                            JSONObject jsonObject = new JSONObject(data.trim());
                                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                                            // The server's msg is shown whatever the code is, so
                                            // failed deletes also show the server's text.
                                            ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                                            // Only code 1 counts as success. Any other code,
                                            // including a missing one, leaves the list unchanged.
                                            if (code == 1) {
                                                list.remove(item);
                                                // Refreshes the rows after the removal so that
                                                // positions and the count match the shortened list.
                                                notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "服务器出现异常", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(String error, String rawData, int responseCode) {
                                        // Network or HTTP failures show the same generic toast as
                                        // a bad reply, and the list is left unchanged.
                                        Toast.makeText(context, "服务器出现异常", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        return convertView;
    }

    private class ViewHolder {

        TextView stationName;
        TextView wi_card;
        TextView wi_sell_user;
        TextView wi_goods;
        TextView wi_goods_num;
        TextView wi_status;
        TextView wi_goods_price;
        TextView wi_money;
        TextView wi_pay_money;
        TextView wi_add_date;
        Button edit_btn;
        Button delete_btn;
    }

}
