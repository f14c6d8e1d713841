/*
 * Drives a list of sales orders, one Map per row: each row shows order number, buyer, amounts,
 * dates and a colored status label, and its action button offers only the operations that both
 * appear in the row's "auth" entries and suit the order's current status. Picking an operation
 * either posts at once or first opens one of four dialogs that the constructor builds once and
 * every row reuses. Those dialogs hand their input back through the shared resultListner or
 * refuseListner fields, which the chosen operation reassigns when it opens the dialog. netAction
 * posts the collected fields to the URL carried in the map, and the map's "cata" code decides what
 * success does: drop the row, ask ListSalesActivity to reload, or fill and open the deposit
 * dialog, whose submit posts again. One loading dialog covers each request, and dismissing it
 * cancels the request handle held in cancelable.
 */
package com.welrazo.manager.adapter;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.ListSalesActivity;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.views.widget.WheelMain;
import com.welrazo.manager.views.widget.WheelView;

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
 * The context passed in must be an Activity, because the dialog builders cast it to Activity for
 * its WindowManager. Success handling also casts it to ListSalesActivity to refresh or replace the
 * list.
 */
public class SalesAdapter extends MyBaseAdapter {
    /**
     * One loading dialog for all rows. netAction shows it before posting, and onSuccess or onError
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle of the most recent post. Each netAction call overwrites it, so dismissing the loading
     * dialog cancels only the latest request.
     */
    private Callback.Cancelable cancelable;
    /**
     * Called by the refuse dialog's submit button with the typed reason. Operation "12" assigns it
     * when the dialog is shown, so it always targets the order whose menu was used last.
     */
    public RefuseListner refuseListner;
    private Dialog refuseDialog;
    /**
     * Collects an amount and an optional remark. Built once and reused for every row; the buyer
     * name label is rewritten each time it is shown.
     */
    private Dialog repayDialog;
    /**
     * Bottom-anchored date picker that reports the chosen date to resultListner; used when an
     * extension is requested.
     */
    private Dialog dateDialog;
    /**
     * Shows the available deposits on a wheel together with an amount field. It is only opened
     * from the success branch for cata "10", after the wheel has been given the fetched list.
     */
    private Dialog dingjinDialog;
    /**
     * Shared callback for the repay, date and deposit dialogs; whichever operation opened a dialog
     * last owns it. Each submit handler calls it directly, so a dialog must only be reachable
     * after the operation has assigned it.
     */
    public OnResultListner resultListner;
    /**
     * The loading dialog is created before the other dialogs. All four input dialogs are built
     * here once rather than per row, so their views and listeners live as long as the adapter.
     */
    public SalesAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        progressDialog = DialogUtils.createLoadingDialog(context);
        // Dismissing the loading dialog, whether by the user or by a callback, cancels the stored
        // request handle so that an abandoned request is not left running.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        initRepayDialog();
        initDateDialog();
        initDingjinDialog();
        initRefuseDialog();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView == null) {
            holder = new Holder();
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied against the ListView.
            convertView = inflater.inflate(R.layout.sales_order_list_item, null);
            holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.tv_near_date = (TextView) convertView.findViewById(R.id.tv_near_date);
            holder.tv_near = (TextView) convertView.findViewById(R.id.tv_near);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_return = (TextView) convertView.findViewById(R.id.tv_return);
            holder.tv_unpay = (TextView) convertView.findViewById(R.id.tv_unpay);
            holder.btn_action = (Button) convertView.findViewById(R.id.btn_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The holder keeps a reference to the current row's map so the action menu and the network
        // callbacks read this order's fields, such as ts_id and ts_status.
        holder.data = list.get(position);
        // String.valueOf turns a missing or null value into the four-letter text null, which is
        // not empty. The else branch therefore runs only when the stored value prints as an empty
        // string; a missing key shows the prefix followed by null.
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_order_number")))) {
            holder.tv_num.setText("订单编号 " + holder.data.get("ts_order_number"));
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
        // Total, paid and unpaid amounts are shown exactly as stored, with no formatting or
        // currency suffix.
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_total")))) {
            holder.tv_total.setText(String.valueOf(holder.data.get("ts_total")));
        } else {
            holder.tv_total.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_paid")))) {
            holder.tv_pay.setText(String.valueOf(holder.data.get("ts_paid")));
        } else {
            holder.tv_pay.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_unpaid")))) {
            holder.tv_unpay.setText(String.valueOf(holder.data.get("ts_unpaid")));
        } else {
            holder.tv_unpay.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_near_paid")))) {
            // The near-payment amount gets a label prefix and a yuan suffix, for example a stored
            // 200 shows as the prefix, then 200, then 元.
            holder.tv_near.setText("近期付款额 " + holder.data.get("ts_near_paid") + "元");
        } else {
            holder.tv_near.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_near_date")))) {
            // All three date fields pass their text through dateFormatNoTime before display. That
            // includes the text null when the key is missing, since that text is not empty.
            holder.tv_near_date.setText("近期付款日期 " + dateFormatNoTime(String.valueOf(holder.data.get("ts_near_date"))));
        } else {
            holder.tv_near_date.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_repay_date")))) {
            holder.tv_return.setText("还款日期 " + dateFormatNoTime(String.valueOf(holder.data.get("ts_repay_date"))));
        } else {
            holder.tv_return.setText("");
        }
        if (!TextUtils.isEmpty(String.valueOf(holder.data.get("ts_add_date")))) {
            holder.tv_buy.setText("购买日期 " + dateFormatNoTime(String.valueOf(holder.data.get("ts_add_date"))));
        } else {
            holder.tv_buy.setText("");
        }
        // Maps ts_status codes 1 to 5, 9 and 10 to colored HTML labels, with codes 2 and 10
        // sharing one orange and codes 3 and 9 sharing one purple. Any other code, including a
        // missing status, clears the label.
        if("1".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF0000\">未付款</font>"));
        } else if("2".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">未结清</font>"));
        } else if("3".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">申请结清</font>"));
        } else if("4".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#A3A3A3\">近期付款</font>"));
        } else if("5".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#6959CD\">已结清</font>"));
        } else if("9".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#BF3EFF\">审核中</font>"));
        } else if("10".equals(String.valueOf(holder.data.get("ts_status")))) {
            holder.tv_status.setText(Html.fromHtml("<font color=\"#FF7F24\">审核拒绝</font>"));
        }  else {
            holder.tv_status.setText("");
        }
        // Unchecked cast of the row's permission list. It is null when the key is absent, and
        // action treats null and empty alike.
        final List<Map<String, Object>> authList = (List<Map<String, Object>>) holder.data.get("auth");
        // The click listener is replaced on every bind, so a recycled button always acts on the
        // holder, permission list and position of the row it currently shows.
        holder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(holder, authList, position);
            }
        });
        return convertView;
    }
    /**
     * Builds the menu in two filters: an option appears only if its endpoint path is among the
     * row's auth entries, and only if the order's status or delay flag allows it. Each option's id
     * then selects the matching branch in the menu callback.
     */
    public void action(final Holder holder, List<Map<String, Object>> authList, final int position) {
        // Each entry is an id/name map from getMap; LocationAdapter displays the names and the
        // callback switches on the id.
        final List<Map<String, Object>> tList = new ArrayList<Map<String,Object>>();
        if (authList != null && authList.size() > 0) {
            for (int i = 0; i < authList.size(); i++) {
                // Auth entries whose url matches no case are ignored. A duplicated auth entry adds
                // the same option twice.
                switch (String.valueOf(authList.get(i).get("url"))) {
                    case "tzSales/del":
                        // Delete is offered only for status 10, and the menu callback additionally
                        // refuses it once ts_paid is above zero.
                        if("10".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("1", "删除"));
                        }
                        break;
                    case "tzSales/repayment":
                        // Repayment and deposit use share the same rule: offered only while the
                        // order is in status 1 or 2.
                        if ("1".equals(String.valueOf(holder.data.get("ts_status"))) || "2".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("2", "还款"));
                        }
                        break;
                    case "tzSales/applyDelay":
                        // An extension request is offered in every status except 5, including
                        // unknown or missing statuses.
                        if ( !"5".equals(String.valueOf(holder.data.get("ts_status"))) ) {
                            tList.add(getMap("3", "申请延期"));
                        }
                        break;
                    case "tzSales/useDingjin":
                        if ("1".equals(String.valueOf(holder.data.get("ts_status"))) || "2".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("4", "使用定金"));
                        }
                        break;
                    case "tzSales/okDelay":
                        // Approving or refusing an extension depends on the separate ts_is_delay
                        // flag being 1, not on ts_status.
                        if ("1".equals(String.valueOf(holder.data.get("ts_is_delay")))) {
                            tList.add(getMap("5", "同意延期"));
                        }
                        break;
                    case "tzSales/refuseDelay":
                        if ("1".equals(String.valueOf(holder.data.get("ts_is_delay")))) {
                            tList.add(getMap("6", "拒绝延期"));
                        }
                        break;
                    case "tzSales/okRepay":
                        // Confirming receipt needs status 4, requesting settlement needs status 2,
                        // and confirming settlement needs status 3.
                        if ("4".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("7", "确定收款"));
                        }
                        break;
                    case "tzSales/applySettle":
                        if ("2".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("8", "申请结清"));
                        }
                        break;
                    case "tzSales/okSettle":
                        if ("3".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("9", "确认结清"));
                        }
                        break;
                    case "tzSales/tongguo":
                        // Both review outcomes, ids 11 and 12, need status 9. No option uses id
                        // 10, which is kept for the deposit-lookup request code.
                        if ("9".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("11", "审核通过"));
                        }
                        break;
                    case "tzSales/butongguo":
                        if ("9".equals(String.valueOf(holder.data.get("ts_status")))) {
                            tList.add(getMap("12", "审核拒绝"));
                        }
                        break;
                }
            }
            // Example: a status 5 row whose auth holds only tzSales/del and tzSales/repayment
            // passes neither status check, so tList stays empty and a toast replaces the menu.
            if (tList.size()<=0) {
                ActivityUtils.showToast(context, "当前条目无可操作选项");
            } else {
                // The picker dialog returns the chosen id/name map. Each id either posts straight
                // away, asks for confirmation first, or opens an input dialog whose submit later
                // triggers the post.
                DialogUtils.selectCityDialog(context, new LocationAdapter(context, tList), "请选择相应的操作", new LocationCallback() {
                    @Override
                    public void onCallback(Map<String, Object> location) {
                        switch (String.valueOf(location.get("id"))) {
                            case "1":
                                // ts_paid is parsed as a double. Text that is not a number,
                                // including the null text of a missing value, makes Double.valueOf
                                // throw.
                                if (Double.valueOf(String.valueOf(holder.data.get("ts_paid")))>0) {
                                    ActivityUtils.showToast(context, "该销售单不能删除!");
                                } else {
                                    DialogUtils.showConfirmDialog(context, "确定要删除该销售单吗？", new ConfirmResultCallback() {
                                        @Override
                                        public void confirmCallback() {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("cata", "1");
                                            // The row index travels in the map so the delete
                                            // success branch can remove that row. netAction strips
                                            // it from the posted body.
                                            map.put("position", position+"");
                                            map.put("url", URLConstants.URL_DEL_SALES);
                                            map.put("id", String.valueOf(holder.data.get("ts_id")));
                                            netAction(map, holder);
                                        }

                                        @Override
                                        public void cancelCallback() {

                                        }
                                    });
                                }
                                break;
                            case "2":
                                // The dialog is shown first and the buyer name and resultListner
                                // are set right after. Both happen in the same click handler,
                                // before the user can press submit.
                                repayDialog.show();
                                ((TextView) repayDialog.getWindow().findViewById(R.id.tv_name)).setText(String.valueOf(holder.data.get("ts_buyer_name")));
                                resultListner = new OnResultListner() {
                                    @Override
                                    public void result(Map<String, String> map) {
                                        // The map arriving here is the repay dialog's amount and
                                        // remark. The routing keys and order id are added to it
                                        // and the whole map is posted.
                                        map.put("cata", "2");
                                        map.put("url", URLConstants.URL_REPAY_SALES);
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        netAction(map, holder);
                                    }
                                };
                                break;
                            case "3":
                                DialogUtils.showConfirmDialog(context, "确定要申请延期吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        // Only after the user confirms is the date dialog opened.
                                        // Its confirm button then hands the picked date here under
                                        // the key date.
                                        dateDialog.show();
                                        resultListner = new OnResultListner() {
                                            @Override
                                            public void result(Map<String, String> map) {
                                                map.put("cata", "3");
                                                map.put("url", URLConstants.URL_APPLY_DATE);
                                                map.put("id", String.valueOf(holder.data.get("ts_id")));
                                                netAction(map, holder);
                                            }
                                        };
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "4":
                                // Posts with request code 10 and only the station id, to fetch the
                                // available deposits. No confirmation is asked; the success branch
                                // for cata "10" opens the deposit dialog.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("cata", "10");
                                map.put("url", URLConstants.URL_USE_DINGJIN);
                                map.put("stationId", UserInfo.getInstance().getStationId()+"");
                                netAction(map, holder);
                                break;
                            case "5":
                                DialogUtils.showConfirmDialog(context, "确定要同意延期吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        map.put("cata", "5");
                                        map.put("url", URLConstants.URL_AGREE_APPLY);
                                        netAction(map, holder);
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "6":
                                DialogUtils.showConfirmDialog(context, "确定要拒绝延期吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        map.put("cata", "6");
                                        map.put("url", URLConstants.URL_REFUSE_APPLY);
                                        netAction(map, holder);
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "7":
                                DialogUtils.showConfirmDialog(context, "确定要收款吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        map.put("cata", "7");
                                        map.put("url", URLConstants.URL_CONFIRM_REPAY_SALES);
                                        netAction(map, holder);
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "8":
                                DialogUtils.showConfirmDialog(context, "确定要申请结清吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        map.put("cata", "8");
                                        map.put("url", URLConstants.URL_APPLY_FINISH);
                                        netAction(map, holder);
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "9":
                                DialogUtils.showConfirmDialog(context, "确定要结清吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        map.put("cata", "9");
                                        map.put("url", URLConstants.URL_CONFIRM_APPLY_FINISH);
                                        netAction(map, holder);
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "11":
                                DialogUtils.showConfirmDialog(context, "确定要通过吗？", new ConfirmResultCallback() {
                                    @Override
                                    public void confirmCallback() {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("cata", "11");
                                        map.put("url", URLConstants.URL_SALES_PASS);
                                        // Approval and refusal of a review also send the current
                                        // user's id along with the order id.
                                        map.put("userId", UserInfo.getInstance().getUserId()+"");
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        netAction(map, holder);
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                                break;
                            case "12":
                                // The refuse dialog requires a non-empty reason and then calls
                                // refuseListner, which posts it as remark with cata 12.
                                refuseDialog.show();
                                refuseListner = new RefuseListner() {
                                    @Override
                                    public void onRefuse(String remark) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("cata", "12");
                                        map.put("url", URLConstants.URL_SALES_UNPASS);
                                        map.put("remark", remark);
                                        map.put("userId", UserInfo.getInstance().getUserId()+"");
                                        map.put("id", String.valueOf(holder.data.get("ts_id")));
                                        netAction(map, holder);
                                    }
                                };
                                break;
                        }
                    }

                });
            }
        } else {
            ActivityUtils.showToast(context, "您还没有操作的权限");
        }
    }
    /**
     * Every key in the map becomes a POST body field except the local routing keys url, cata and
     * position. url names the endpoint and cata selects the success handling.
     */
    private void netAction(final Map<String, String> map, final Holder holder) {
        // When the network flag reports offline, a toast is shown and neither the loading dialog
        // nor a request is started.
        if(!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败");
        } else {
            progressDialog.show();
            if (map != null) {
                RequestParams params = new RequestParams(map.get("url"));
                for (String key : map.keySet()) {
                    // "url", "cata" and "position" are local routing values and are not sent
                    if ("url".equals(key) || "cata".equals(key) || "position".equals(key)) {

                    } else {
                        params.addBodyParameter(key, map.get(key));
                    }
                }
                // Fixed key and code fields are appended to every request after the caller's
                // fields.
                params.addBodyParameter("key", "YOUR_API_KEY");
                params.addBodyParameter("code", "YOUR_API_CODE");
                // The post runs asynchronously and its handle replaces cancelable. Dismissing the
                // loading dialog, including the dismiss in onSuccess, calls cancel on that handle.
                cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The loading dialog is closed before the error text is shown, and no list
                        // refresh happens.
                        progressDialog.dismiss();
                        ActivityUtils.showToast(context, ex.getMessage());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        // An empty body only shows a toast, and the list is left unchanged.
                        if (TextUtils.isEmpty(result)) {
                            ActivityUtils.showToast(context, "返回数据为空");
                        } else {
                            try {
                                // The response's msg is toasted for any JSON reply, whatever its
                                // code. Only code 1 goes on to the per-operation handling below.
                                JSONObject obj = new JSONObject(result.trim());
                                int code = JSONUtils.findValueOfInt(obj, "code");
                                ActivityUtils.showToast(context, JSONUtils.findValue(obj, "msg"));
                                if (code == 1) {
                                    // cata comes from the request's own map, which the callback
                                    // captured, not from the response.
                                    String cata = String.valueOf(map.get("cata"));
                                    switch (cata) {
                                        //删除
                                        case "1":
                                            // Removes the row at the index captured when the menu
                                            // opened, redraws, and passes the shortened list back
                                            // to the activity.
                                            int position = Integer.valueOf(map.get("position"));
                                            list.remove(position);
                                            notifyDataSetChanged();
                                            ((ListSalesActivity)context).setListData(list);
                                            break;
                                        //还款
                                        case "2":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //申请延期
                                        case "3":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //使用定金
                                        case "4":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //同意延期
                                        case "5":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //拒绝延期
                                        case "6":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //确定收款
                                        case "7":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //申请结清
                                        case "8":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //确定结清
                                        case "9":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //可用定金
                                        case "10":
                                            // The response's obj array becomes the deposit list.
                                            // An empty or null result only shows a toast and does
                                            // not open the dialog.
                                            final List<Map<String, Object>> listDingjin = ParseJson.PARSEUSERDINGJIN(obj.getJSONArray("obj"));
                                            if(null==listDingjin || listDingjin.size()<=0) {
                                                ActivityUtils.showToast(context, "暂无可用定金");
                                            } else {
                                                WheelUseDingJinAdapter adapter = new WheelUseDingJinAdapter(context, listDingjin);
                                                // The wheel looked up here is the same view that
                                                // initDingjinDialog captured, so the submit handler
                                                // reads its current item from the adapter set here.
                                                WheelView w_dingjin = (WheelView) dingjinDialog.getWindow().findViewById(R.id.w_dingjin);
                                                w_dingjin.setViewAdapter(adapter);
                                                ((TextView)dingjinDialog.getWindow().findViewById(R.id.tv_order)).setText(String.valueOf(holder.data.get("ts_order_number")));
                                                ((TextView)dingjinDialog.getWindow().findViewById(R.id.tv_name)).setText(String.valueOf(holder.data.get("ts_buyer_name")));
                                                dingjinDialog.show();
                                                // The dialog's submit passes the wheel index and the
                                                // typed amount. They are turned into a second post
                                                // with request code 4, whose success reloads the
                                                // list.
                                                resultListner = new OnResultListner() {
                                                    @Override
                                                    public void result(Map<String, String> map) {
                                                        Map<String, String> data = new HashMap<String, String>();
                                                        data.put("salesId", String.valueOf(holder.data.get("ts_id")));
                                                        data.put("cata", "4");
                                                        data.put("url", URLConstants.URL_SAVE_DINGJIN);
                                                        // The wheel index selects the deposit. For example,
                                                        // choosing the third entry gives current 2 and
                                                        // dingjinId listDingjin.get(2).get("id"), which the
                                                        // cast requires to be a String.
                                                        int current = Integer.valueOf(map.get("current"));
                                                        data.put("dingjinId", (String)listDingjin.get(current).get("id"));
                                                        data.put("pay_money", map.get("amount"));
                                                        netAction(data, holder);
                                                    }
                                                };
                                            }
                                            break;
                                        //审核通过
                                        case "11":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                        //审核拒绝
                                        case "12":
                                            ((ListSalesActivity)context).initNet(true, false);
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only logged. The loading
                                // dialog was already dismissed above, so the screen stays usable.
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }
    }
    /**
     * Cached row views plus the row's data map. It is stored as the row view's tag and rebound on
     * every getView.
     */
    public class Holder {

        public Button btn_action;
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_pay;
        public TextView tv_return;
        public TextView tv_unpay;
        public TextView tv_buy;
        public TextView tv_near_date;
        public TextView tv_near;
        public TextView tv_status;
        public TextView tv_total;
        public TextView tv_phone;
        public Map<String, Object> data;
    }
    /**
     * The refuse dialog's submit calls onRefuse with a non-empty reason.
     */
    public interface RefuseListner {
        void onRefuse(String remark);
    }
    /**
     * Builds the extension date dialog once. The cancel button only dismisses it, and the confirm
     * button sends the picked time to resultListner.
     */
    private void initDateDialog() {
        dateDialog = new Dialog(context);
        Window window = dateDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time, null);
        LinearLayout timePicker = (LinearLayout) view
                .findViewById(R.id.timePicker1);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(view);
        // An empty BitmapDrawable as the window background removes the default dialog frame, so
        // only the inflated layout is visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchored to the bottom and centered horizontally. Width is 95 percent of the display, so
        // a 1080-pixel-wide screen gives int(1026.0), that is 1026 pixels.
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();
        wlp.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(wlp);
        // WheelMain drives the wheel views inside the timePicker container, and getTime later
        // reads the selection from them.
        final WheelMain wheelMain = new WheelMain(context, timePicker);
        wheelMain.initDateTimePicker();
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                // The picked time is sent under the key date. The caller adds the order id and
                // routing keys before posting.
                map.put("date", wheelMain.getTime());
                resultListner.result(map);
                dateDialog.dismiss();
            }
        });
    }
    /**
     * Receives a dialog's collected input as string pairs; each of the three dialogs that call it
     * fills different keys.
     */
    public interface OnResultListner {
        void result(Map<String, String> map);
    }
    /**
     * Builds a menu entry. id is the code the menu callback switches on, and name is the text the
     * picker shows.
     */
    public Map<String, Object> getMap(String id, String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        return map;
    }
    /**
     * Builds the repayment dialog, centered at 95 percent of display width. It is also stored in
     * repayDialog, which is what the action menu shows.
     */
    public Dialog initRepayDialog() {
        repayDialog = new Dialog(context);
        Window window = repayDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_repay_sales, null);
        final EditText et_amount = (EditText) view.findViewById(R.id.et_amount);
        final EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        repayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        repayDialog.setContentView(view);
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();
        wlp.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(wlp);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An amount is required; the remark may stay empty and is then sent as an empty
                // string. The amount text is passed on unparsed.
                if(TextUtils.isEmpty(et_amount.getText().toString())) {
                    ActivityUtils.showToast(context, "请输入金额");
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("amount", et_amount.getText().toString());
                    map.put("remark", et_remark.getText().toString());
                    resultListner.result(map);
                    repayDialog.dismiss();
                }
            }
        });
        // The fields are cleared on every dismissal, after submit as well as after a back press,
        // so the next order starts blank.
        repayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_amount.setText("");
                et_remark.setText("");
            }
        });
        return repayDialog;
    }
    /**
     * Builds the deposit dialog once. Its wheel is empty until the cata 10 success branch sets an
     * adapter, which always happens before the dialog is shown.
     */
    public Dialog initDingjinDialog() {
        dingjinDialog = new Dialog(context);
        Window window = dingjinDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_use_dingjin_sales, null);
        final WheelView w_dingjin = (WheelView) view.findViewById(R.id.w_dingjin);
        final EditText et_amount = (EditText) view.findViewById(R.id.et_amount);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        dingjinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dingjinDialog.setContentView(view);
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();
        wlp.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(wlp);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(et_amount.getText().toString())) {
                    ActivityUtils.showToast(context, "请输入金额");
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("amount", et_amount.getText().toString());
                    // The wheel index is sent as text and parsed back with Integer.valueOf in the
                    // deposit result handler.
                    map.put("current", w_dingjin.getCurrentItem()+"");
                    resultListner.result(map);
                    dingjinDialog.dismiss();
                }
            }
        });
        // Only the amount is cleared on dismissal. The wheel keeps its position until a new
        // adapter is set.
        dingjinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_amount.setText("");
            }
        });
        return dingjinDialog;
    }
    /**
     * Builds the refusal-reason dialog at 95 percent of display width. No gravity is set, so the
     * window keeps its default position.
     */
    private void initRefuseDialog() {
        refuseDialog = new Dialog(context);
        final Window window = refuseDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_confirm_refuse, null);
        refuseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refuseDialog.setContentView(view);
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay();
        wlp.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(wlp);
        final EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reason is required. Without one, the dialog stays open and refuseListner is
                // not called.
                if(TextUtils.isEmpty(et_remark.getText().toString())) {
                    ActivityUtils.showToast(context, "请输入拒绝原因");
                } else {
                    refuseListner.onRefuse(et_remark.getText().toString());
                    refuseDialog.dismiss();
                }
            }
        });
        refuseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                et_remark.setText("");
            }
        });
    }
}
