/*
 * Lists the goods of one purchase order and lets a user with the right permission confirm that an
 * item was received. getView binds each item and wires its button to action, which turns the
 * item's auth entries into a menu shown with LocationAdapter. Choosing 确认收货 and confirming leads
 * to netAction, which posts the request and on code 1 writes the returned statuses into the row
 * map, refreshes the list and updates the hosting PurchaseDetailActivity. All rows share one
 * loading dialog, and cancelable holds only the latest request.
 */
package com.welrazo.manager.adapter;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.PermsConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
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
import com.welrazo.manager.activity.PurchaseDetailActivity;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;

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
 * 采购明细的商品列表（tpo_*），操作：确认收货
 */
public class PurchaseDetailAdapter extends MyBaseAdapter {
    private ProgressDialog progressDialog;
    /**
     * Handle of the latest request; cancelled whenever the loading dialog is dismissed.
     */
    private Callback.Cancelable cancelable;

    public PurchaseDetailAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        progressDialog = DialogUtils.createLoadingDialog(context);
        // Any dismissal of the loading dialog, including one by the user, cancels the tracked
        // request.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.purchase_detail_list_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            holder.tv_cata = (TextView) convertView.findViewById(R.id.tv_cata);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.data = list.get(position);

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tpo_goods_name")))) {
            holder.tv_name.setText(String.valueOf(holder.data.get("tpo_goods_name")));
        } else {
            holder.tv_name.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tpo_goods_spec")))) {
            holder.tv_spec.setText(String.valueOf(holder.data.get("tpo_goods_spec")));
        } else {
            holder.tv_spec.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("cata")))) {
            holder.tv_cata.setText(String.valueOf(holder.data.get("cata")));
        } else {
            holder.tv_cata.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tpo_purchase_price")))) {
            holder.tv_price.setText("￥" + holder.data.get("tpo_purchase_price"));
        } else {
            holder.tv_price.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tpo_goods_num")))) {
            holder.tv_count.setText("x" + holder.data.get("tpo_goods_num"));
        } else {
            holder.tv_count.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("tpo_total")))) {
            holder.tv_total.setText("小计：￥" + holder.data.get("tpo_total"));
        } else {
            holder.tv_total.setText("");
        }
        // The received and outstanding counts are printed as stored, without the empty checks used
        // above; netAction overwrites both keys after a successful confirm.
        holder.tv_goods.setText("已收货：" + holder.data.get("tpo_getgoods") + "  未收货：" + holder.data.get("tpo_ungetgoods"));

        //状态 1 未收货  2 已收货
        if ("1".equals(String.valueOf(holder.data.get("tpo_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">未收货</font>"));
        } else if ("2".equals(String.valueOf(holder.data.get("tpo_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#008000\">已收货</font>"));
        } else {
            holder.tv_status.setText("");
        }

        // The permission list is read at bind time; the cast expects a List of maps under auth,
        // and a missing key gives null, which action treats as no permission.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) holder.data.get("auth");

        // The listener is replaced on every bind, so a recycled button acts on the row it
        // currently shows.
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(holder, authList);
            }
        });
        return convertView;
    }

    //操作
    public void action(final Holder holder, List<Map<String, Object>> authList) {
        // Each auth entry whose url equals PermsConstant.CONFIRM_PURCHASE_GOODS adds a 确认收货 option
        // with id 1, but only while tpo_status is "1"; a repeated entry adds the option twice.
        final List<Map<String, Object>> tList = new ArrayList<>();
        // A null or empty permission list ends here with a toast, before any menu is built.
        if (null == authList || authList.size() <= 0) {
            ActivityUtils.showToast(context, "您还没有操作的权限");
            return;
        }

        for (int j = 0; j < authList.size(); j++) {
            String url = String.valueOf(authList.get(j).get("url"));
            if (PermsConstant.CONFIRM_PURCHASE_GOODS.equals(url)) {//确认收货
                if ("1".equals(String.valueOf(holder.data.get("tpo_status")))) {
                    tList.add(getMap("1", "确认收货"));
                }
            }
        }

        // No option left, for example because the item is already received (tpo_status "2"), gives
        // a toast instead of an empty menu.
        if (tList.size() <= 0) {
            ActivityUtils.showToast(context, "当前条目无可操作选项");
            return;
        }

        DialogUtils.selectCityDialog(context, new LocationAdapter(context, tList), "请选择相应的操作", new LocationCallback() {
            @Override
            public void onCallback(Map<String, Object> data) {
                // The picked map is one made by getMap, so its id names the action; id 1 asks for
                // confirmation before any network call.
                if ("1".equals(String.valueOf(data.get("id")))) {//确认收货
                    DialogUtils.showConfirmDialog(context, "确定该商品已收货吗？", new ConfirmResultCallback() {
                        @Override
                        public void confirmCallback() {
                            netAction(holder);
                        }

                        @Override
                        public void cancelCallback() {

                        }
                    });
                }
            }
        });
    }

    //网络操作：确认收货，回复该商品的收货状态和采购单的新状态
    private void netAction(final Holder holder) {
        // With no network according to NetworkBroadcast, nothing is sent and no dialog appears.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败");
            return;
        }
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.URL_CONFIRM_PURCHASE_GOODS);
        // The server finds the item by tpo_id and the acting user by the logged-in user id; fixed
        // key and code parameters go with every request.
        params.addBodyParameter("id", String.valueOf(holder.data.get("tpo_id")));
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // An empty body is reported by a toast; otherwise the server's msg is shown
                // whatever the code is.
                if (TextUtils.isEmpty(result)) {
                    ActivityUtils.showToast(context, "返回数据为空");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result.trim());
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        String msg = JSONUtils.findValue(jsonObject, "msg");
                        ActivityUtils.showToast(context, msg);
                        // Only code 1 changes state: the returned tpo fields replace the row's
                        // values, and notifyDataSetChanged re-binds the row, so its status and
                        // counts update and, once the status is no longer "1", action stops
                        // offering the option.
                        if (code == 1) {
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            holder.data.put("tpo_status", JSONUtils.findValue(obj, "tpo_status"));
                            holder.data.put("tpo_getgoods", JSONUtils.findValue(obj, "tpo_getgoods"));
                            holder.data.put("tpo_ungetgoods", JSONUtils.findValue(obj, "tpo_ungetgoods"));
                            notifyDataSetChanged();
                            ((PurchaseDetailActivity) context).setOrderStatus(JSONUtils.findValue(obj, "tp_status"));
                            //采购单已改变，列表返回后刷新
                            ((Activity) context).setResult(CodeConstant.RESULT_PURCHASE_DETAIL_CODE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the dialog was already dismissed, so the
                        // screen stays usable.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the exception message; onCancelled and onFinished do
                // nothing.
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

    //创建map
    public Map<String, Object> getMap(String id, String val) {
        // Menu entry in the shape LocationAdapter reads: name is displayed and id comes back
        // through the selection callback.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("name", val);
        return map;
    }

    /**
     * Also captured by the row's click listener, so action and netAction read the row map through
     * holder.data.
     */
    public class Holder {
        public Map<String, Object> data;
        public TextView tv_name, tv_spec, tv_cata, tv_price, tv_count, tv_total, tv_goods, tv_status;
        public Button btn_action;
    }
}
