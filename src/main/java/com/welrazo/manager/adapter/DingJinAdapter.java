/*
 * Binds order rows, each a map of ts_-prefixed fields, into list items and lets the user confirm a
 * repayment on one of them. getView fills a recycled Holder and wires the row button to action,
 * which builds options from the row's auth list and status, shows a chooser and then a confirm
 * dialog. Confirming hands a parameter map to netAction, which posts the row's ts_id with xUtils
 * and, when the reply carries code 1, asks the hosting ListDingjinActivity to reload. The loading
 * dialog and the stored request are shared by all rows, and dismissing the dialog cancels whatever
 * request is stored.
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
import com.welrazo.manager.activity.ListDingjinActivity;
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

public class DingJinAdapter extends MyBaseAdapter {

    public OnResultListner resultListner;

    public interface OnResultListner {
        void result(Map<String, String> map);
    }

    /**
     * Holds the request most recently started by netAction so that dismissing the loading dialog
     * can cancel it; each new post overwrites it, so only the newest request is reachable.
     */
    private Callback.Cancelable cancelable;
    private ProgressDialog progressDialog;

    public DingJinAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        // One loading dialog is created per adapter and reused for every row's request.
        progressDialog = DialogUtils.createLoadingDialog(context);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check covers a dialog dismissed before any request has been started.
                if (cancelable != null)
                    cancelable.cancel();
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A null convertView means no recycled row exists, so the layout is inflated once and its
        // views are cached in the Holder through the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.dingjin_order_list_item, null);
            holder.tv_near = (TextView) convertView.findViewById(R.id.tv_near);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The holder is rebound on every call because a recycled view may have shown another row;
        // the click closure reads holder.data at click time, so it always sees the row currently
        // bound.
        holder.data = list.get(position);

        // String.valueOf turns a missing value into the text "null", which is not empty, so the
        // else branch runs only when the stored value is an empty string.
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_order_number")))) {
            holder.tv_num.setText("订单编号" + " " + holder.data.get("ts_order_number"));
        } else {
            holder.tv_num.setText("");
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

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_buyer_phone")))) {
            holder.tv_phone.setText(String.valueOf(holder.data.get("ts_buyer_phone")));
        } else {
            holder.tv_phone.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_total")))) {
            holder.tv_total.setText(String.valueOf(holder.data.get("ts_total")));
        } else {
            holder.tv_total.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_near_paid")))) {
            // Html.fromHtml renders the amount in red, for example ts_near_paid 300 shows the
            // label followed by a red "300元".
            holder.tv_near.setText(Html.fromHtml("近期付款额：<font color=\"#ff0000\">" + holder.data.get("ts_near_paid") + "元</font>"));
        } else {
            holder.tv_near.setText("");
        }

        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_add_date")))) {
            // dateFormatNoTime is inherited from MyBaseAdapter and shortens the stored ts_add_date
            // before it is shown.
            holder.tv_date.setText("添加日期" + " " + dateFormatNoTime(String.valueOf(holder.data.get("ts_add_date"))));
        } else {
            holder.tv_date.setText("");
        }

        // Each status code from "1" to "10" maps to a coloured label; any other value, including a
        // missing one, clears the text so a recycled view shows no stale status.
        if ("1".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">未付款</font>"));
        } else if ("2".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">未结清</font>"));
        } else if ("3".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">申请结清</font>"));
        } else if ("4".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#A3A3A3\">近期付款</font>"));
        } else if ("5".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#6959CD\">已完成</font>"));
        } else if ("6".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#A3A3A3\">退货</font>"));
        } else if ("7".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">同意退货</font>"));
        } else if ("8".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">拒绝退货</font>"));
        } else if ("9".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">审核中</font>"));
        } else if ("10".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">审核拒绝</font>"));
        } else {
            holder.tv_status.setText("");
        }

        // Unchecked cast of the row's "auth" entry; it is null when the key is absent, which
        // action reports as having no permission.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) list.get(position).get("auth");
        // The listener is set on every bind so a recycled button never acts on the position it was
        // first bound to.
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(holder, authList, position);
            }
        });

        return convertView;
    }

    public class Holder {
        public Button btn_action;
        public TextView tv_near, tv_status, tv_total, tv_phone, tv_name, tv_num, tv_date;
        public Map<String, Object> data;
    }

    /**
     * 操作
     *
     * @param holder
     */
    public void action(final Holder holder, final List<Map<String, Object>> authList, final int position) {
        // Collects the options this row offers; the auth list gates which actions exist and the
        // row status gates whether they apply.
        List<Map<String, Object>> tList = new ArrayList<>();
        if (authList != null && authList.size() > 0) {
            for (int i = 0; i < authList.size(); i++) {
                // String.valueOf keeps the switch from throwing on a missing url, since "null"
                // matches no case.
                switch (String.valueOf(authList.get(i).get("url"))) {
                    case "tzSales/okRepay":
                        // The repayment option is offered only while the status is "4"; a repeated
                        // auth entry would add the option twice.
                        if ("4".equals(String.valueOf(holder.data.get("ts_status"))))
                            tList.add(getMap("1", "确认收款"));
                        break;
                }
            }
            // An auth list that exists but yields no option gets a different toast from an absent
            // or empty auth list.
            if (tList.size() <= 0) {
                ActivityUtils.showToast(context, "当前条目无可操作选项");
            } else {
                DialogUtils.selectCityDialog(context, new LocationAdapter(context, tList),
                        "请选择相应的操作", new LocationCallback() {
                            @Override
                            public void onCallback(Map<String, Object> map) {
                                // The id matched here is the one given to getMap when the option
                                // was built.
                                switch (String.valueOf(map.get("id"))) {
                                    case "1":
                                        DialogUtils.showConfirmDialog(context, "确认要收款吗？", new ConfirmResultCallback() {
                                            @Override
                                            public void confirmCallback() {
                                                Map<String, String> param = new HashMap<String, String>();
                                                // "url" is the endpoint and "cata" selects the reply
                                                // handling in netAction; both are stripped before
                                                // the body is sent, leaving only id as a form field.
                                                param.put("id", String.valueOf(holder.data.get("ts_id")));
                                                param.put("cata", "1");
                                                param.put("url", URLConstants.URL_CONFIRM_REPAY_DINGJIN);
                                                netAction(param, holder);
                                            }

                                            @Override
                                            public void cancelCallback() {

                                            }
                                        });
                                        break;
                                }
                            }
                        }
                );
            }
        } else {
            ActivityUtils.showToast(context, "您还没有操作的权限");
        }
    }

    private void netAction(final Map<String, String> param, final Holder holder) {
        // The network check runs before the dialog is shown, so an offline tap only shows a toast.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败");
            return;
        }
        progressDialog.show();
        if (param != null) {
            RequestParams params = new RequestParams(param.get("url"));
            Iterator<String> iterator = param.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Routing keys are kept out of the form body; "position" is excluded too, even
                // though this adapter never puts it.
                if (!"url".equals(key) && !"cata".equals(key) && !"position".equals(key))
                    params.addBodyParameter(key, param.get(key));
            }
            // Both fields are appended to every request this method sends.
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            // Storing the handle lets the dialog's dismiss listener cancel this post.
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The dialog is dismissed before parsing so that both the empty-reply path and
                    // the parse-failure path leave it closed.
                    progressDialog.dismiss();
                    if (TextUtils.isEmpty(result)) {
                        ActivityUtils.showToast(context, "返回数据为空");
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result.trim());
                            // The server's msg is shown whatever the code; only code 1 goes on to
                            // the reload step.
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                            if (code == 1) {
                                switch (String.valueOf(param.get("cata"))) {
                                    case "1":
                                        ((ListDingjinActivity) context).initNet(true, false);
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, so the user sees no
                            // message.
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or server failures close the dialog and show the exception message
                    // as a toast.
                    progressDialog.dismiss();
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

    /**
     * Builds one chooser entry; the id is what onCallback switches on and the name is the text
     * passed alongside it.
     */
    public Map<String, Object> getMap(String id, String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        return map;
    }

}
