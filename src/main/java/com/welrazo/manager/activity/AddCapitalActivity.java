/*
 * A swipe-back form screen that collects an investor's personal, bank and investment details and
 * posts them to the capital-add URL. The top bar's right action checks each field in a fixed order
 * and calls save only when none is empty. The start and end dates come from one bottom date dialog
 * that is built once and shared. The shared field dateType, set when a date label is tapped, tells
 * the dialog's confirm button which date to fill. A reply with code 1 sets a result code and
 * closes the screen, while code 0 shows the server's own message.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;
import com.welrazo.manager.views.widget.WheelMain;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddCapitalActivity extends SwipeBackActivity implements TopBarView.TopClickListner, View.OnClickListener {

    /**
     * Set to this activity in onCreate and used for toasts, dialogs, the window manager and
     * finish.
     */
    private Activity context;
    private EditText et_name, et_card, et_bank, et_account, et_num, et_phone, et_address, et_amount;
    private EditText et_close, et_rate, et_cycle;
    private TextView tv_start, tv_end;
    private SwipeBackLayout swipeBackLayout;

    /**
     * Stays -1 until a date label is tapped, and with -1 the dialog's confirm button writes no
     * date.
     */
    private int dateType = -1;  // 1、选择开始时间；2、选择结束时间
    private Dialog dateDialog;  //日期弹出框
    /**
     * Filled only by the date dialog's confirm button, so typing cannot set them, and onRightClick
     * rejects either one while it is still empty.
     */
    private String start = "", end = "";

    private ScrollView scrollView;
    private TopBarView topbar;

    /**
     * Handle of the in-flight save request, kept so onDestroy can cancel it.
     */
    private Callback.Cancelable cancelable;
    /**
     * Created once in onCreate, shown when a save request starts, and dismissed in onSuccess and
     * onError.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_capital);

        // views must run before the swipe, over-scroll and init steps, because those use the
        // scrollView, topbar and label fields it looks up.
        views();
        swipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge closes the screen.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        progressDialog = DialogUtils.createLoadingDialog(context);
        init();
    }

    private void views() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        topbar = (TopBarView) findViewById(R.id.topbar);

        et_name = (EditText) findViewById(R.id.et_name);
        et_card = (EditText) findViewById(R.id.et_card);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_account = (EditText) findViewById(R.id.et_account);
        et_num = (EditText) findViewById(R.id.et_num);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_amount = (EditText) findViewById(R.id.et_amount);

        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        et_close = (EditText) findViewById(R.id.et_close);
        et_rate = (EditText) findViewById(R.id.et_rate);
        et_cycle = (EditText) findViewById(R.id.et_cycle);
    }

    /**
     * Registers the listeners and builds the date dialog once, so both date labels reuse the same
     * dialog and wheel.
     */
    private void init() {
        topbar.setOnBackClickListner(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        initDateDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a save that is still pending when the screen is destroyed.
        if (cancelable != null) cancelable.cancel();
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onBackClick() {
    }

    /**
     * Reports only the first empty field and then stops. For example, with the name filled and the
     * ID card empty, only the ID card toast appears, and no request is sent.
     */
    @Override
    public void onRightClick() {
        if (StringUtils.isNull(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "投资人姓名不能为空");
        } else if (StringUtils.isNull(et_card.getText().toString())) {
            ActivityUtils.showToast(context, "身份证号码不能为空");
        } else if (StringUtils.isNull(et_bank.getText().toString())) {
            ActivityUtils.showToast(context, "银行名称不能为空");
        } else if (StringUtils.isNull(et_account.getText().toString())) {
            ActivityUtils.showToast(context, "开户名不能为空");
        } else if (StringUtils.isNull(et_num.getText().toString())) {
            ActivityUtils.showToast(context, "账户号码不能为空");
        } else if (StringUtils.isNull(et_phone.getText().toString())) {
            ActivityUtils.showToast(context, "联系电话不能为空");
        } else if (StringUtils.isNull(et_address.getText().toString())) {
            ActivityUtils.showToast(context, "联系地址不能为空");
        } else if (StringUtils.isNull(et_amount.getText().toString())) {
            ActivityUtils.showToast(context, "投资金额不能为空");
        } else if (StringUtils.isNull(start)) {
            ActivityUtils.showToast(context, "开始日期不能为空");
        } else if (StringUtils.isNull(end)) {
            ActivityUtils.showToast(context, "结束日期不能为空");
        } else if (StringUtils.isNull(et_close.getText().toString())) {
            ActivityUtils.showToast(context, "封闭日期不能为空");
        } else if (StringUtils.isNull(et_rate.getText().toString())) {
            ActivityUtils.showToast(context, "年化利率不能为空");
        } else if (StringUtils.isNull(et_cycle.getText().toString())) {
            ActivityUtils.showToast(context, "收息周期不能为空");
        } else {
            save();
        }
    }

    /**
     * 保存
     */
    private void save() {
        // When offline it shows a toast and returns without showing the progress dialog or
        // building a request.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            // Shown before the post. Every branch of onSuccess and onError dismisses it.
            progressDialog.show();
            RequestParams params = new RequestParams(URLConstants.URL_CAPITAL_ADD);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            // Parameters prefixed tu_ carry the person and bank fields. Those prefixed ti_ carry
            // the amount, the dates, the rate and the cycle.
            params.addBodyParameter("tu_name", et_name.getText().toString());
            params.addBodyParameter("tu_people_card", et_card.getText().toString());
            params.addBodyParameter("tu_bank_name", et_bank.getText().toString());
            params.addBodyParameter("tu_card_name", et_account.getText().toString());
            params.addBodyParameter("tu_card_number", et_num.getText().toString());
            params.addBodyParameter("tu_address", et_address.getText().toString());
            params.addBodyParameter("tu_phone", et_phone.getText().toString());
            params.addBodyParameter("ti_money", et_amount.getText().toString());
            // The dates are sent exactly as WheelMain.getTime returned them.
            params.addBodyParameter("ti_start_date", start);
            params.addBodyParameter("ti_end_date", end);
            params.addBodyParameter("ti_close_date", et_close.getText().toString());
            params.addBodyParameter("ti_year_rate", et_rate.getText().toString());
            params.addBodyParameter("ti_cycle", et_cycle.getText().toString());
            // The post runs asynchronously, and its handle is stored so onDestroy can cancel it.
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    // An empty reply body is reported as a network failure.
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The server's code picks the branch: 0 shows the returned msg, 1
                            // means success, and any other value shows a generic error.
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // The result is set before finish, so the calling screen receives
                                // RESULT_CAPITAL_ADD_CODE as the result code.
                                setResult(CodeConstant.RESULT_CAPITAL_ADD_CODE);
                                context.finish();
                                // Called right after finish, so this pair of animations replaces
                                // the default close animation.
                                overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON only prints a stack trace. The
                            // progress dialog is already dismissed, and the screen stays open with
                            // no toast.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.dismiss();
                    // The exception's own message is shown to the user.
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

    /**
     * 初始化日期对话框
     */
    private void initDateDialog() {
        dateDialog = new Dialog(context);
        Window window = dateDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time, null);
        final LinearLayout timePicker = (LinearLayout) view.findViewById(R.id.timePicker1);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests made after content is set.
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(view);
        // An empty drawable replaces the default dialog background, so only the inflated layout's
        // own background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        // 设置窗口在底部
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        // For example, a display 1080 pixels wide gives a dialog width of 1026 pixels.
        wlp.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕0.95
        window.setAttributes(wlp);
        // One WheelMain is bound to the picker layout and shared by both dates, so the wheel
        // reopens at whatever value it last showed.
        final WheelMain wheelMain = new WheelMain(context, timePicker);
        wheelMain.initDateTimePicker(); // 初始化时间日期控件

        // 按钮点击事件监听器
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });

        // 按钮点击事件监听器
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then dateType chooses the target. For
                // example, with dateType 2 the wheel's time goes into end and tv_end.
                dateDialog.dismiss();
                if (dateType == 1) {
                    start = wheelMain.getTime();
                    tv_start.setText(start);
                } else if (dateType == 2) {
                    end = wheelMain.getTime();
                    tv_end.setText(end);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each label shows the shared dialog and records which date it edits. The confirm click
        // that reads dateType can only come after this handler returns.
        switch (v.getId()) {
            case R.id.tv_start:
                dateDialog.show();
                dateType = 1;
                break;
            case R.id.tv_end:
                dateDialog.show();
                dateType = 2;
                break;
        }
    }
}
