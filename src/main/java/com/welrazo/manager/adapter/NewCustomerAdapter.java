/*
 * Lists customers with their address, contact, applicant and approval status, and offers delete
 * and edit actions for each row. The urls list acts as a permission list: the delete and edit
 * buttons are made visible when it contains "whInvest/del" or "whInvest/update". Delete asks for
 * confirmation and posts the station id through ApiClient; on a success code it removes the
 * customer from the shared list and refreshes. Edit opens AddCustomerActivity with action "UPDATE"
 * and the customer attached.
 */
package com.welrazo.manager.adapter;

import com.welrazo.manager.constants.URLConstants;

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
import com.welrazo.manager.activity.AddCustomerActivity;
import com.welrazo.manager.bean.Customer;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.ApiClient;
import com.welrazo.manager.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCustomerAdapter extends BaseAdapter {
    private Context context;
    private List<Customer> list;
    /**
     * Endpoint names checked on every bind to decide which action buttons to show; the same list
     * applies to all rows.
     */
    List<String> urls;
    public static final String TAG = "PaymentAdapter";
    String type;

    public NewCustomerAdapter(Context context, List<Customer> list, List<String> urls) {
        this.context = context;
        this.list = list;
        this.urls = urls;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_choice_address, null);
            viewHolder.user_name_textview = (TextView) view.findViewById(R.id.user_name_textview);
            viewHolder.user_number_textview = (TextView) view.findViewById(R.id.user_number_textview);
            viewHolder.user_address_textview = (TextView) view.findViewById(R.id.user_address_textview);
            viewHolder.user_contacts_textview = (TextView) view.findViewById(R.id.user_contacts_textview);
            viewHolder.user_applicant_textview = (TextView) view.findViewById(R.id.user_applicant_textview);
            viewHolder.isadopt_textview = (TextView) view.findViewById(R.id.isadopt_textview);
            viewHolder.delete_btn = (Button) view.findViewById(R.id.delete_btn);
            viewHolder.edit_btn = (Button) view.findViewById(R.id.edit_btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.user_name_textview.setText(list.get(position).getTz_name());
        viewHolder.user_number_textview.setText(list.get(position).getTz_phone());
        // The full address joins province, city, county and street names with no separator between
        // them.
        viewHolder.user_address_textview.setText(list.get(position).getTzProName() + list.get(position).getTzCityName() + list.get(position).getTzCountyName() + list.get(position).getTz_address());
        viewHolder.user_contacts_textview.setText(list.get(position).getTz_people());
        viewHolder.user_applicant_textview.setText(list.get(position).getAddUserName());
        // Only status "3" shows 通过; any other value, including an empty one, shows 不通过.
        // getTz_status() must not return null here, since equals is called on it.
        if (list.get(position).getTz_status().equals("3")) {
            viewHolder.isadopt_textview.setText("通过");

        } else {
            viewHolder.isadopt_textview.setText("不通过");
        }
        // Each url is compared with the two endpoint names and other entries are ignored; this
        // loop only ever makes buttons visible.
        for (int i = 0; i < urls.size(); i++) {
            switch (String.valueOf(urls.get(i))) {
                case "whInvest/del":
                    viewHolder.delete_btn.setVisibility(View.VISIBLE);
                    break;
                case "whInvest/update":
                    viewHolder.edit_btn.setVisibility(View.VISIBLE);
                    break;
            }
        }
        viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request body holds only stationId, taken from the customer's tz_id when the
                // button is clicked, before the dialog opens.
                final Map<String, String> param = new HashMap<>();
                final Customer customer = list.get(position);
                param.put("stationId", String.valueOf(customer.getTz_id()));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示")
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The post runs only after the positive button is pressed; the
                                // negative handler is empty, so cancelling just closes the dialog.
                                ApiClient.Post(URLConstants.URL_NEW_DELETE, context, param, new RequestManager.RequestListener() {
                                    @Override
                                    public void onRequest() {

                                    }

                                    @Override
                                    public void onSuccess(String data, String rawData, int responseCode) {

                                        try {
                                            // The body is trimmed before parsing, and malformed
                                            // JSON falls to the catch and its server-error toast.
                                            // The server's msg is toasted for every code, success
                                            // or not.
                                            JSONObject jsonObject = new JSONObject(data.trim());
                                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                                            ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                                            // Only code 1 removes the row locally (the customer
                                            // asked for, wherever it is now) and refreshes the list.
                                            if (code == 1) {
                                                list.remove(customer);
                                                notifyDataSetChanged();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "服务器出现异常", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                    @Override
                                    public void onError(String error, String rawData, int responseCode) {
                                        // Network or HTTP failures show the same generic toast and
                                        // leave the list unchanged.
                                        Toast.makeText(context, "服务器出现异常", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
        viewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer goes in as an extra, so Customer must be Serializable or
                // Parcelable; because this uses plain startActivity, no result comes back to this
                // adapter.
                Intent intent = new Intent(context, AddCustomerActivity.class);
                intent.putExtra("action", "UPDATE");
                intent.putExtra("customer", list.get(position));
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView user_name_textview;
        TextView user_number_textview;
        TextView user_address_textview;
        TextView user_contacts_textview;
        TextView user_applicant_textview;
        TextView isadopt_textview;
        Button delete_btn, edit_btn;
    }

}
