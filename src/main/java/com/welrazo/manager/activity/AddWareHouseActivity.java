/*
 * Lets the user create or edit a warehouse record: it loads factory and station lists from the
 * server, collects a station, factory, batch number, amount and start and end dates, then posts
 * the form. When started with action "UPDATE", the fields, ids and record id are prefilled from a
 * map passed in the intent before the lists are requested. Picker choices write into shared fields
 * (stationId, factoryId, start, end), and onRightClick later reads them to build the request. The
 * top bar only gets this activity as its listener after the list request succeeds, and a
 * successful post finishes the screen with a result code.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;
import com.welrazo.manager.views.widget.WheelMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddWareHouseActivity extends SwipeBackActivity implements TopBarView.TopClickListner, View.OnClickListener,
        RefreshView.BtnClickListner {
    private TopBarView topbar;
    private RefreshView netView;
    private TextView tv_station;
    private TextView tv_factory;
    private TextView tv_start;
    private TextView tv_end;
    private EditText et_num;
    private EditText et_apply;
    private LinearLayout loadView;
    /**
     * Holds the handle of the latest request only; the list fetch and the submit both overwrite
     * it, so onDestroy cancels whichever ran last.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    private Activity context;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Date strings sent to the server: yyyy-MM-dd text when prefilled from the intent, otherwise
     * whatever the wheel picker returns; null until set.
     */
    private String start, end;
    /**
     * Ids from the intent map or from a picker choice; onRightClick refuses to submit while either
     * is empty.
     */
    private String factoryId, stationId;
    private Dialog dateDialog;
    /**
     * Tells the shared date dialog which field its confirm button fills: 1 is start, 2 is end, and
     * -1 (before any tap) makes confirm change nothing.
     */
    private int dateType = -1;
    /**
     * Start empty and are replaced by the parsed server lists, so tapping a picker before the
     * lists arrive shows the "add first" toast instead of a dialog.
     */
    private List<Map<String, Object>> listFactory = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listStation = new ArrayList<Map<String, Object>>();
    private ProgressDialog progressDialog;
    /**
     * action is passed through unchanged in the submit request; id is only set by arrantValues, so
     * a new record is posted with a null id.
     */
    private String action, id;
    private Map<String, Object> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_warehouse);
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        progressDialog = DialogUtils.createLoadingDialog(context);
        init();
    }

    private void views() {
        topbar = (TopBarView) findViewById(R.id.topbar);
        netView = (RefreshView) findViewById(R.id.netView);
        tv_station = (TextView) this.findViewById(R.id.tv_station);
        tv_factory = (TextView) this.findViewById(R.id.tv_factory);
        tv_start = (TextView) this.findViewById(R.id.tv_start);
        tv_end = (TextView) this.findViewById(R.id.tv_end);
        loadView = (LinearLayout) this.findViewById(R.id.loadView);
        et_num = (EditText) this.findViewById(R.id.et_num);
        et_apply = (EditText) this.findViewById(R.id.et_apply);
    }

    private void init() {
        action = getIntent().getStringExtra("action");
        // Only the exact string "UPDATE" switches to edit mode; any other value, including a
        // missing extra, keeps the add layout and leaves data null.
        if ("UPDATE".equals(action)) {
            topbar.setMidlle_text("修改管库");
            // The intent must carry a MyMap under "myMap" in edit mode; a missing extra makes
            // getMap throw here.
            MyMap myMap = (MyMap) getIntent().getSerializableExtra("myMap");
            data = myMap.getMap();
            arrantValues();
        }
        netView.setBtnClickListner(this);
        tv_factory.setOnClickListener(this);
        tv_station.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        initDateDialog();
        initNet();
    }

    /**
     * Copies the edit record's fields into the form and the shared ids. The two dates arrive as
     * epoch-millisecond strings and are reformatted through dateFormatNoTime, so the posted dates
     * match the picker style.
     */
    private void arrantValues() {
        // A null or empty map leaves every field blank, and the user must then fill them all as in
        // add mode.
        if (data == null || data.isEmpty())
            return;
        stationId = (String) data.get("wi_station");
        factoryId = (String) data.get("wi_factory");
        et_num.setText((CharSequence) data.get("wi_card"));
        et_apply.setText((CharSequence) data.get("wi_money"));
        start = dateFormatNoTime((String) data.get("wi_start_date"));
        end = dateFormatNoTime((String) data.get("wi_end_date"));
        id = (String) data.get("wi_id");
        tv_station.setText((CharSequence) data.get("name"));
        tv_factory.setText((CharSequence) data.get("factory"));
        tv_start.setText(start);
        tv_end.setText(end);
    }

    // 获取服务端数据
    private void initNet() {
        // When offline, only a toast is shown: no loading view and no retry view, so no request is
        // made until the screen is reopened.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            // Shows the spinner and hides the retry view; onSuccess and NoNet each hide the
            // spinner again.
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
            cancelable = x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A transport failure swaps in the retry view, whose refresh button calls
                    // initNet again through onRefresh.
                    NoNet();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    // Only the spinner is hidden here; the retry view stays hidden after
                    // loading(), so a failed or unknown code leaves just the toast.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                    } else {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Response convention used by both requests: code 0 carries a server
                            // message to show, code 1 is success, and anything else gets a generic
                            // error toast.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // The parsed "obj" map supplies two lists under "factory" and
                                // "station"; the pickers later read "id" and "name" from the
                                // chosen entry.
                                Map<String, Object> map = ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
                                listFactory = (List<Map<String, Object>>) map.get("factory");
                                listStation = (List<Map<String, Object>>) map.get("station");
                                // Registering the top bar listener here means the right button
                                // (submit) only reaches onRightClick once the lists have loaded
                                // with code 1.
                                topbar.setOnBackClickListner(AddWareHouseActivity.this);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NoNet();
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds one bottom-anchored date dialog that both date fields reuse; the confirm button
     * decides which field to fill from dateType when it is tapped, not when the dialog is built.
     */
    private void initDateDialog() {
        dateDialog = new Dialog(context);
        Window window = dateDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time, null);
        final LinearLayout timePicker = (LinearLayout) view.findViewById(R.id.timePicker1);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(view);
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();
        // For example, a 1080-pixel-wide display gives 1080 × 0.95 = 1026 pixels.
        lp.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕的95%
        window.setAttributes(lp);
        // 初始化控件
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
                dateDialog.dismiss();
                // Read only on confirm, so cancelling leaves the earlier start or end value in
                // place.
                String time = wheelMain.getTime();
                if (dateType == 1) {
                    tv_start.setText(time);
                    start = time;

                } else if (dateType == 2) {
                    tv_end.setText(time);
                    end = time;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // dateType is set right after show(); the dialog only responds to taps later, so
            // confirm always sees the field that opened it.
            case R.id.tv_start:
                dateDialog.show();
                dateType = 1;
                break;
            case R.id.tv_end:
                dateDialog.show();
                dateType = 2;
                break;
            case R.id.tv_station:
                // The null check matters only after onDestroy, which nulls both lists; an empty
                // list means the server returned none or the load has not finished.
                if (listStation != null && listStation.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "请选择分站",
                            new LocationCallback() {

                                @Override
                                public void onCallback(Map<String, Object> map) {
                                    stationId = (String) map.get("id");
                                    tv_station.setText((CharSequence) map.get("name"));
                                }
                            });
                } else {
                    ActivityUtils.showToast(context, "请先添加分站");
                }
                break;
            case R.id.tv_factory:
                if (listFactory != null && listFactory.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listFactory), "请选择厂家",
                            new LocationCallback() {

                                @Override
                                public void onCallback(Map<String, Object> map) {
                                    factoryId = (String) map.get("id");
                                    tv_factory.setText((CharSequence) map.get("name"));
                                }
                            });
                } else {
                    ActivityUtils.showToast(context, "请先添加生产厂家");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
    }

    /**
     * Submits the form. Fields are checked in a fixed order (station, factory, batch number,
     * amount, start, end), and each check adds its parameter before moving on. The first empty one
     * shows its toast and stops, so nothing is posted until every field is present; the remaining
     * parameters are added only at the innermost level.
     */
    @Override
    public void onRightClick() {
        // Checked before validation, so an offline user sees the network toast even when fields
        // are missing.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            RequestParams params = new RequestParams(URLConstants.URL_ADD_WAREHOUSE);
            if (StringUtils.isNull(stationId)) {
                ActivityUtils.showToast(context, "请选择分站");
            } else {
                params.addBodyParameter("stationId", stationId);
                if (StringUtils.isNull(factoryId)) {
                    ActivityUtils.showToast(context, "请选择厂家");
                } else {
                    params.addBodyParameter("factoryId", factoryId);
                    if (StringUtils.isNull(et_num.getText().toString())) {
                        ActivityUtils.showToast(context, "请输入批次编号");
                    } else {
                        params.addBodyParameter("num", et_num.getText().toString());
                        if (StringUtils.isNull(et_apply.getText().toString())) {
                            ActivityUtils.showToast(context, "请输入申请金额");
                        } else {
                            params.addBodyParameter("apply", et_apply.getText().toString());
                            if (StringUtils.isNull(start)) {
                                ActivityUtils.showToast(context, "请选择开始日期");
                            } else {
                                params.addBodyParameter("start", start);
                                if (StringUtils.isNull(end)) {
                                    ActivityUtils.showToast(context, "请输入结束时间");
                                } else {
                                    params.addBodyParameter("end", end);
                                    params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
                                    params.addBodyParameter("action", action);
                                    // In add mode id is null here, because only arrantValues
                                    // assigns it.
                                    params.addBodyParameter("id", id);
                                    params.addBodyParameter("key", "YOUR_API_KEY");
                                    params.addBodyParameter("code", "YOUR_API_CODE");
                                    // The progress dialog blocks repeated taps while the post
                                    // runs; each callback below dismisses it, and onFinished runs
                                    // after either success or error.
                                    progressDialog.show();
                                    cancelable = x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                                        @Override
                                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            progressDialog.dismiss();
                                            // The exception message is shown as-is and may be null
                                            // for some failures.
                                            ActivityUtils.showToast(context, ex.getMessage());
                                        }

                                        @Override
                                        public void onFinished() {
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            progressDialog.dismiss();
                                            JSONObject jsonObject;
                                            try {
                                                if (TextUtils.isEmpty(result)) {
                                                    ActivityUtils.showToast(context, "数据返回为空");
                                                } else {
                                                    jsonObject = new JSONObject(result);
                                                    int code = JSONUtils.findValueOfInt(jsonObject, "code");
                                                    String msg = JSONUtils.findValue(jsonObject, "msg");
                                                    if (code == 0) {
                                                        ActivityUtils.showToast(context, msg);
                                                    } else if (code == 1) {
                                                        // The caller tells an edit from an add by the result
                                                        // code; the edit code is chosen by the same "UPDATE"
                                                        // test used in init.
                                                        setResult("UPDATE".equals(action) ? CodeConstant.RESULT_UPDATE_WAREHOUSE_CODE : CodeConstant.RESULT_WAREHOUSE_ADD_CODE);
                                                        context.finish();
                                                        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                                                    } else {
                                                        ActivityUtils.showToast(context, "未知错误！");
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Parse failures are only logged; the progress
                                                // dialog is already dismissed, so the form stays
                                                // editable for another try.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        initNet();
    }

    @Override
    public void onGiveUp() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);

    }

    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    /**
     * Shown on network or parse failure of the list request only; submit errors use toasts
     * instead.
     */
    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null)
            cancelable.cancel();
        if (data != null)
            data.clear();
        data = null;
        if (listFactory != null)
            listFactory.clear();
        if (listStation != null)
            listStation.clear();
        listFactory = null;
        listStation = null;
        loadView.clearAnimation();
        loadView = null;//必须先清除动画，然后再置空
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /**
     * Long.valueOf parses a decimal count of milliseconds since the epoch, and a null or
     * non-numeric value throws NumberFormatException. The result is formatted in the device's
     * default time zone; for example "86400000" becomes "1970-01-02" in a UTC zone.
     */
    public String dateFormatNoTime(String miles) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(Long.valueOf(miles));
        return sdf.format(date);

    }

}
