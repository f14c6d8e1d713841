/*
 * Turns a list of return-request maps into list rows showing order number, buyer, total, buyer
 * type and a coloured status label. Each row's button offers only the actions that both the row's
 * "auth" entries and its current status permit. After the user picks and confirms an action,
 * netAction posts it to the server. One loading dialog and one cancel handle are shared by all
 * rows, and dismissing that dialog cancels the request. When the server answers with code 1, the
 * adapter asks the hosting ListTuihuoActivity to reload, so the context must be that activity.
 */
package com.welrazo.manager.adapter;

import com.welrazo.manager.constants.URLConstants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.ListTuihuoActivity;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 退货
 */
public class SalesReturnGoodsAdapter extends MyBaseAdapter {
    /**
     * Created once in the constructor and shared by every row, so it covers whichever request
     * netAction started last.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle of the most recent post; each netAction call overwrites it, and the dismiss listener
     * cancels whatever it holds.
     */
    private Callback.Cancelable cancelable;

    public SalesReturnGoodsAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        progressDialog = DialogUtils.createLoadingDialog(context);
        // Both user dismissal and the dismiss() calls in the request callbacks run this listener,
        // so closing the dialog always cancels the stored request.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != cancelable) {
                    cancelable.cancel();
                }
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A new row view is inflated and its views are looked up once; recycled views reuse the
        // Holder stored in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.sales_return_goods_list_item, null);

            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The row's map is rebound on every call, so the click listener set below reads the data
        // now shown rather than that of an earlier, recycled row.
        holder.data = list.get(position);

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_order_number")))) {
            holder.tv_num.setText("订单编号:" + holder.data.get("ts_order_number"));
        } else {
            holder.tv_num.setText("订单编号:");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_buyer_name")))) {
            holder.tv_name.setText(String.valueOf(holder.data.get("ts_buyer_name")));
        } else {
            holder.tv_name.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_buyer_phone")))) {
            holder.tv_phone.setText(String.valueOf(holder.data.get("ts_buyer_phone")));
        } else {
            holder.tv_phone.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_total")))) {
            holder.tv_amount.setText("￥" + holder.data.get("ts_total"));
        } else {
            holder.tv_amount.setText("￥0");
        }

        // Only the value "1" selects the first label; any other value, including a missing key,
        // shows the second.
        if ("1".equals(String.valueOf(holder.data.get("ts_buyer_job")))) {
            holder.tv_type.setText("(经销商)");
        } else {
            holder.tv_type.setText("(种植户)");
        }

        //状态 6 提交退款申请  7 同意退款  8 拒绝退款  5.完成交易
        if ("6".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">申请退款</font>"));
        } else if ("7".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF8C00\">同意退款</font>"));
        } else if ("8".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#D9D9D9\">拒绝退款</font>"));
        } else if ("5".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#8A2BE2\">交易完成</font>"));
        } else {
            holder.tv_status.setText("");
        }

        // The row's permission entries, each carrying a "url"; the list may be absent, and action
        // handles a null list.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) holder.data.get("auth");

        // The listener is replaced on every bind, so it captures this call's holder and position.
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(holder, authList, position);
            }
        });
        return convertView;
    }

    //操作
    public void action(final Holder holder, List<Map<String, Object>> authList, int position) {
        final List<Map<String, Object>> tList = new ArrayList<>();
        if (null == authList || authList.size() <= 0) {
            ActivityUtils.showToast(context, "您还没有操作的权限");
            return;
        }

        // Each permission entry is matched by its url, and unknown urls are ignored. If an entry
        // appears twice, its option is added twice.
        for (int j = 0; j < authList.size(); j++) {
            Map<String, Object> map = authList.get(j);
            String url = String.valueOf(map.get("url"));
            switch (url) {
                case "tzSales/okReturn"://同意退货
                    if ("6".equals(String.valueOf(holder.data.get("ts_status")))) {
                        tList.add(getMap("1", "同意退货"));
                    }
                    break;
                case "tzSales/refuseReturn"://拒绝退货
                    if ("6".equals(String.valueOf(holder.data.get("ts_status")))) {
                        tList.add(getMap("2", "拒绝退货"));
                    }
                    break;
                case "tzSales/okReturnGoods"://确认完成收货
                    if ("7".equals(String.valueOf(holder.data.get("ts_status")))) {
                        tList.add(getMap("3", "确认完成收货"));
                    }
                    break;
            }
        }

        if (tList.size() <= 0) {
            ActivityUtils.showToast(context, "当前条目无可操作选项");
            return;
        }

        // Shows the options through a LocationAdapter; the chosen map's "id" decides which
        // confirmation dialog opens next.
        DialogUtils.selectCityDialog(context, new LocationAdapter(context, tList), "请选择相应的操作", new LocationCallback() {
            @Override
            public void onCallback(Map<String, Object> data) {
                switch (String.valueOf(data.get("id"))) {
                    case "1"://同意退货
                        DialogUtils.showConfirmDialog(context, "确定同意退货吗？", new ConfirmResultCallback() {
                            @Override
                            public void confirmCallback() {
                                // "cata" records which action was taken so the success handler can
                                // branch on it, and "url" is the endpoint; netAction sends neither
                                // as a body field.
                                Map<String, String> params = new HashMap<>();
                                params.put("cata", "1");
                                params.put("url", URLConstants.URL_ACTION_TUIHUO);//同意退货
                                params.put("status", "7");//7 同意退款
                                params.put("id", String.valueOf(holder.data.get("ts_id")));
                                netAction(params, holder);
                            }

                            @Override
                            public void cancelCallback() {

                            }
                        });
                        break;
                    case "2"://拒绝退货
                        DialogUtils.showConfirmDialog(context, "确定拒绝退货吗？", new ConfirmResultCallback() {
                            @Override
                            public void confirmCallback() {
                                Map<String, String> params = new HashMap<>();
                                params.put("cata", "2");
                                params.put("url", URLConstants.URL_ACTION_TUIHUO);//拒绝退货
                                params.put("status", "8");//8 拒绝退款
                                params.put("id", String.valueOf(holder.data.get("ts_id")));
                                netAction(params, holder);
                            }

                            @Override
                            public void cancelCallback() {

                            }
                        });
                        break;
                    case "3"://确认完成收货
                        DialogUtils.showConfirmDialog(context, "确定完成收货吗？", new ConfirmResultCallback() {
                            @Override
                            public void confirmCallback() {
                                // Confirming receipt sends no status value, only the record id, to
                                // a separate endpoint.
                                Map<String, String> params = new HashMap<>();
                                params.put("cata", "3");
                                params.put("url", URLConstants.CONFIRM_RETURN_GOODS);//确认完成收货
                                params.put("id", String.valueOf(holder.data.get("ts_id")));
                                netAction(params, holder);
                            }

                            @Override
                            public void cancelCallback() {

                            }
                        });
                        break;
                }
            }
        });
    }

    //网络操作
    private void netAction(final Map<String, String> param, final Holder holder) {
        // Exits before the dialog is shown, so no request or cancel handle is created while
        // offline.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败");
            return;
        }
        progressDialog.show();
        if (null != param) {
            // The "url" entry becomes the endpoint, and every other key except url, cata and
            // position becomes a body field. For example, {cata:1, url, status:7, id} posts status
            // and id plus key and code.
            RequestParams params = new RequestParams(param.get("url"));
            Iterator<String> iterator = param.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!"url".equals(key) && !"cata".equals(key) && !"position".equals(key)) {
                    params.addBodyParameter(key, param.get(key));
                }
            }

            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            // Storing the handle lets the dialog's dismiss listener cancel this request.
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Dismissing here also runs the dismiss listener, which calls cancel on the
                    // request that has just completed.
                    progressDialog.dismiss();
                    if (TextUtils.isEmpty(result)) {
                        ActivityUtils.showToast(context, "返回数据为空");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result.trim());
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // The server message is toasted whatever the code is.
                            ActivityUtils.showToast(context, msg);
                            // Only code 1 reloads the list, and all three actions reload it the
                            // same way. The cast requires the adapter to have been built with a
                            // ListTuihuoActivity.
                            switch (code) {
                                case 1:
                                    switch (String.valueOf(param.get("cata"))) {
                                        case "1"://同意退货
                                            ((ListTuihuoActivity) context).initNet(true, false);
                                            break;
                                        case "2"://拒绝退货
                                            ((ListTuihuoActivity) context).initNet(true, false);
                                            break;
                                        case "3"://确认完成收货
                                            ((ListTuihuoActivity) context).initNet(true, false);
                                            break;
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON only prints a stack trace; the
                            // dialog has already been dismissed.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or server failures close the dialog and toast the exception's
                    // message.
                    progressDialog.dismiss();
                    ActivityUtils.showToast(context, ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    //创建map
    public Map<String, Object> getMap(String id, String val) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("name", val);
        return map;
    }

    /**
     * Caches the row views and the bound data map; getView stores it in each row view's tag.
     */
    public class Holder {
        public TextView tv_num;
        public TextView tv_amount;
        public Map<String, Object> data;
        public Button btn_action;
        public TextView tv_status;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_phone;
    }
}
