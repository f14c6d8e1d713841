/*
 * Runs the home screen for one kind of logged-in user. onCreate inflates the layout, binds views
 * and listeners, registers with EventBus, builds a Baidu Trace for the user and hands it to the
 * application, then posts a request for a video-service access token. The authentication tile's
 * caption (setTextShow) and its click route (the image_rz listener) both read the same two status
 * strings from the UserInfo singleton at the moment they run, so status meanings must stay
 * consistent between them. The top bar's right button opens a popup menu for logout, password
 * change and update checks, and AppEventModel events refresh the caption.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.trace.Trace;
import com.welrazo.manager.R;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.bean.AppEventModel;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.PhotoChooseCallback;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.YShiDataResultModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.UpdateManager;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements TopClickListner so the top bar delivers its back and right-button taps to onBackClick
 * and onRightClick.
 */
public class MainActivity2 extends Activity implements TopBarView.TopClickListner {
    private TopBarView topbar;
    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context or Activity.
     */
    private Activity context;
    private TextView tv_logout;
    /**
     * Built once in initMenue; tv_logout, tv_pass and tv_update are looked up inside its content
     * view, so they stay null until initMenue has run.
     */
    private PopupWindow menuePop;
    private TextView tv_pass;
    private TextView tv_update;
    private Button button_rz;
    private Button button_jk;
    private Button button_local;
    private Button button_sh;
    private Button button_test;
    /**
     * Created at the end of init and shown by the image_rz tile only when the authentication
     * status is empty or "0".
     */
    private Dialog uploadDialog;
    private final String SD="认证通过";
    private final String RZ="认证进度";
    private final String IWRZ="我要认证";
    private TextView tv_rz;
    private TextView button_js;
    private ImageView image_rz;
    private ImageView image_jk;
    private ImageView image_local;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_main2);
        if(EventBus.getDefault()!=null){
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
        // initViews must come first because init attaches listeners to image_rz, image_jk,
        // image_local and button_test, which initViews looks up.
        initViews();
        init();
        String userLogin=UserInfo.getInstance().getTm_login_user();
        if (TextUtils.isEmpty(userLogin)){
            // Falls back when no login user is stored; if getLineNum also returns "" the entity
            // name is just Build.MODEL.
            userLogin = Build.MODEL + getLineNum();//用手机型号＋手机号码作为实体名称
        }
        // traceType is a field initialised to 2 when the object is constructed, so it already
        // holds that value here even though it is declared further down.
        trace = new Trace(DMApplication.getInstance(), DMApplication.getInstance().getServiceId(), userLogin, traceType);
        if (trace != null){
            DMApplication.getInstance().setTrace(trace);
        }
        // Stores the same name used for the Trace so other code reading the application sees a
        // matching entity.
        DMApplication.getInstance().setEntityName(userLogin);
        // Asynchronous; the access token is set later inside the HTTP callback, not before
        // onCreate returns.
        requestToaken();
    }

    /**
     * initMenue runs first because the three menu TextViews it finds are used immediately below;
     * the upload dialog is created last, so the image_rz handler only has it after init finishes.
     */
    private void init() {
        initMenue();
        topbar.setOnBackClickListner(this);
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only on confirm; cancelling leaves the menu open.
                DialogUtils.showConfirmDialog(context, "确定要退出登录吗？", new ConfirmResultCallback() {
                    @Override
                    public void confirmCallback() {
                        menuePop.dismiss();
                        logout();
                    }

                    @Override
                    public void cancelCallback() {

                    }
                });
            }
        });
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuePop.dismiss();
                ActivityUtils.gotoActivity(context, UpdatePassActivity.class, true);
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuePop.dismiss();
                // A new UpdateManager is built for each tap; no instance is kept between checks.
                UpdateManager updateManager = new UpdateManager(context);
                updateManager.checkUpdate();
            }
        });
        button_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        image_rz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing by status: empty or "0" opens the type dialog; "4" with an empty or "0"
                // loan status opens ApplyRZActivity; "4" with any other loan status, or any other
                // authentication status such as "1", "2" or "3", opens SpeedProgressActivity. For
                // example, authentication "4" with loan "3" goes to progress.
                String rzStatus = UserInfo.getInstance().getTm_renzheng_status();
                String sdStatus = UserInfo.getInstance().getTz_status();
                if (TextUtils.isEmpty(rzStatus)||rzStatus.equals("0")) {
                    // Guards the window before init has assigned the dialog, or a null result from
                    // DialogUtils.
                    if(uploadDialog!=null){
                        uploadDialog.show();
                    }
                }else {
                    if(rzStatus.equals("4")){
                        if(TextUtils.isEmpty(sdStatus)||sdStatus.equals("0")) {
                            Intent intent = new Intent(context, ApplyRZActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, SpeedProgressActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        Intent intent = new Intent(context, SpeedProgressActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        image_jk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tzId = UserInfo.getInstance().getTz_id();
                if(!TextUtils.isEmpty(tzId)){
                    // Sent as an implicit broadcast with only an action, so whichever receiver is
                    // registered for that action handles it.
                    Intent mIntent = new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION");
                    sendBroadcast(mIntent);
                }else {
                    // Shown when no loan id is stored: "detected that you are not a loan
                    // applicant".
                    ActivityUtils.showToast(context,"检测到您属于非申贷用户");
                }

            }
        });
        image_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fully qualified to pick the trackshow MainActivity rather than the MainActivity
                // in this activity package.
                Intent intent=new Intent(context, com.welrazo.manager.trackshow.MainActivity.class);
                startActivity(intent);
            }
        });

        uploadDialog = DialogUtils.showUploadImageDialog2(context, new PhotoChooseCallback() {
            @Override
            public void callback(int type) {
                // Type 1 opens personal authentication and type 2 company authentication; any
                // other value does nothing.
                switch (type) {
                    case 1:
                        Intent intent = new Intent(context, PersonRZActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, CompanyRZActivity.class);
                        startActivity(intent2);
                        break;
                }
            }
        });

    }

    /**
     * setTextShow is called last because it writes to tv_rz, which must be bound first.
     */
    private void initViews() {
        topbar = (TopBarView) findViewById(R.id.topbar);
        button_rz=(Button)findViewById(R.id.button_rz);
        button_jk=(Button)findViewById(R.id.button_jk);
        button_local=(Button)findViewById(R.id.button_local);
        button_sh=(Button) findViewById(R.id.button_sh);
        button_test=(Button)findViewById(R.id.button_test);

        image_rz=(ImageView)findViewById(R.id.image_rz);
        image_jk=(ImageView)findViewById(R.id.image_jk);
        image_local=(ImageView)findViewById(R.id.image_local);

        tv_rz=(TextView)findViewById(R.id.tv_rz);
        // Declared as a TextView even though its name suggests a Button; the cast must match the
        // layout's view type.
        button_js=(TextView)findViewById(R.id.button_js);
        button_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MainWebActivity.class);
                startActivity(intent);
            }
        });

        setTextShow();
    }

    /**
     * The popup is half the screen wide, e.g. 540 px on a 1080 px display; the three setters below
     * run on every call, not only on first creation.
     */
    private void initMenue() {
        if (menuePop == null) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popuwindow_main_menue, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
            menuePop = new PopupWindow(view,  width/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_logout = (TextView) view.findViewById(R.id.tv_logout);
            tv_pass = (TextView) view.findViewById(R.id.tv_pass);
            tv_update = (TextView) view.findViewById(R.id.tv_update);
        }
        // A background drawable is set because PopupWindow only dismisses on outside touch when it
        // has one; focus also lets the Back key close it.
        menuePop.setBackgroundDrawable(new BitmapDrawable());
        menuePop.setOutsideTouchable(true);
        menuePop.setFocusable(true);
    }

    @Override
    public void onBackClick() {

    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate so EventBus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onRightClick() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // showAsDropDown offsets from the top bar's bottom-left corner: x is half the screen width
        // less dip2px(context, 5), which lines the half-width popup up with the right side, and y
        // drops it by dip2px(context, 2).
        menuePop.showAsDropDown(topbar, width / 2 - ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 2));
    }

    /**
     * overridePendingTransition must come right after finish so the fade and slide replace the
     * default exit animation.
     */
    private void logout(){
        UserInfo.getInstance().logout();
        ActivityUtils.gotoActivity(context, MainWebActivity.class, false);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }
    /**
     * EventBus 2 delivers onEventMainThread handlers on the UI thread, so views can be updated
     * directly. The two type checks are independent; EVENTTYPE2 sets "loan progress" whenever a
     * loan status exists, whatever the authentication status is.
     */
    public void onEventMainThread(AppEventModel event) {
        if (event.getType() == AppEventModel.EVENTTYPE) {
             setTextShow();
        }
        if (event.getType() == AppEventModel.EVENTTYPE2) {
            String status = UserInfo.getInstance().getTz_status();
            if(!TextUtils.isEmpty(status)){
                tv_rz.setText("申贷进度");
            }
        }
    }

    /**
     * Initialised at construction, before onCreate reads them.
     */
    private Trace trace = null;
    private int traceType = 2;
    /**
     * 获取本机手机号码
     */
    public String getLineNum() {
        // Stays empty when the telephony service is unavailable or knows no number.
        String strResult = "";
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(mTelephonyManager!=null){
            // getLine1Number can return null or need a permission; null is turned into "" on
            // return.
            strResult = mTelephonyManager.getLine1Number();//手机号；
        }
        return strResult == null ? "" : strResult;
    }

//  设备授权
    private void requestToaken() {
       // Posts appKey and appSecret as form fields; the reply is expected as JSON matching
       // YShiDataResultModel.
       RequestParams params=new RequestParams(URLConstants.URL_YINGSHI);
       params.addBodyParameter("appKey",Constants.APP_KEY);
       params.addBodyParameter("appSecret",Constants.APP_PUSH_SECRETE);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)){
                    ActivityUtils.showToast(context,"返回数据为空");
                }else {
                    try {
                        Gson gson = new Gson();
                        YShiDataResultModel bean = gson.fromJson(result, YShiDataResultModel.class);
                        // A missing code or data field throws NullPointerException, which the
                        // catch below prints and otherwise ignores, so no token is set and no
                        // toast appears.
                        String code = bean.getCode();
                        if (code.equals("200")) {
                            // Only code "200" stores the token on the OpenSDK; any other code
                            // shows a generic "error" toast.
                            DMApplication.getOpenSDK().setAccessToken(bean.getData().getAccessToken());
                        } else {
                            ActivityUtils.showToast(context, "错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and cancellation are only logged; the user sees nothing and no
                // retry is made.
                ex.printStackTrace();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
            }
            @Override
            public void onFinished() {
            }
        });
    }


    /**
     *  根据认证与申贷状态设置提示文字
     */
    private void setTextShow() {
        String rzStatus=UserInfo.getInstance().getTm_renzheng_status();
        String sdStatus=UserInfo.getInstance().getTz_status();
        if (!TextUtils.isEmpty(rzStatus)) {
            if (rzStatus.equals("4")) {
                if (!TextUtils.isEmpty(sdStatus)) {
                    if(sdStatus.equals("3")){
                        tv_rz.setText("评审通过");
                    }else if(sdStatus.equals("4")){
                        tv_rz.setText("评审拒绝");
                    }else {
                        tv_rz.setText("申贷进度");
                    }
                } else {
                    tv_rz.setText("认证通过");
                }
            }else if (rzStatus.equals("1")) {
                tv_rz.setText("认证进度");
            }else if (rzStatus.equals("2")) {
                tv_rz.setText("认证通过");
            }else if (rzStatus.equals("3")) {
                tv_rz.setText("认证拒绝");
            }
        } else {
            tv_rz.setText("我要认证");
        }
    }
}
