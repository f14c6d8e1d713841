/*
 * Shows the home screen: a grid of menu entries loaded from the server, a top-bar popup for
 * logout, password change and update checks, and badge counts pushed in by broadcast. onCreate
 * binds the views, registers the count receiver and wires the listeners through init. It then
 * either rebinds a menu restored from saved state or posts both the menu request and an
 * access-token request. The menu tree lives in the shared list field: initNet fills it,
 * onSaveInstanceState saves it, refreshCount edits counts in it and rebinds the grid, and
 * onDestroy clears it.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MenueListAdapter;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.YShiDataResultModel;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.service.PushMsgService;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyList;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.utils.UpdateManager;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends Activity implements RefreshView.BtnClickListner, TopBarView.TopClickListner {
    private static String TAG = MainActivity.class.getSimpleName();
    private Activity context;
    /**
     * Menu tree: each top-level map carries "text", "id" and a "child" list, and each child map
     * carries "id" and "count". It is replaced wholesale on a successful load or restore.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private RefreshView netView;
    private GridView gridView;
    /**
     * Handle of the pending menu request, kept so onDestroy can cancel it. It is reassigned on
     * every retry.
     */
    private Callback.Cancelable cancelable;
    /**
     * Receives the push-count broadcast registered in init and unregistered in onDestroy.
     */
    private BroadcastReceiver countReciever;
    private PopupWindow menuePop;
    private TextView tv_logout;
    private TextView tv_pass;
    private TextView tv_update;
    private LinearLayout loadView;
    private TopBarView topbar;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_main);
        // views must run before init, because init attaches listeners to netView, topbar and
        // gridView and would hit null fields otherwise.
        views();
        //恢复JPush推送
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            // Push may have been stopped earlier, for example on logout; resuming it here lets
            // count broadcasts arrive again on this screen.
            JPushInterface.resumePush(getApplicationContext());
        }
        init();
        if (savedInstanceState != null) {
            // Restores the list that onSaveInstanceState wrapped in a MyList under the same
            // "myList" key.
            list = ((MyList) savedInstanceState.getSerializable("myList")).getList();
        }
        // a menu saved before it loaded (still loading, or failed) is asked for again
        if (list != null && !list.isEmpty()) {
            gridView.setAdapter(new MenueListAdapter(context, list));
        } else {
            initNet();
            //请求萤石云token
            requestToaken();
        }

    }


    private void views() {
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        gridView = (GridView) findViewById(R.id.gridView);
        topbar = (TopBarView) findViewById(R.id.topbar);
        // The progress bar is looked up inside loadView rather than the whole layout.
        progressBar = (ProgressBar) loadView.findViewById(R.id.progressBar);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is wrapped in a MyList so the Bundle can store it as a single Serializable.
        MyList myList = new MyList();
        myList.setList(list);
        outState.putSerializable("myList", myList);
    }

    private void init() {
        countReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both extras arrive as strings. refreshCount matches the id by string value and
                // stores the count unchanged.
                String id = intent.getStringExtra("id");
                String count = intent.getStringExtra("count");
                refreshCount(id, count);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welrazo.push.message");
        // Android 13 and later accept an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(countReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(countReciever, intentFilter);
        }


        // initMenue must come before the tv_logout, tv_pass and tv_update listeners below, since
        // it is what assigns those fields.
        initMenue();
        netView.setBtnClickListner(this);
        topbar.setOnBackClickListner(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores a Holder as each cell's tag, and holder.data is the menu map
                // for that cell. Cells without one are ignored.
                MenueListAdapter.Holder holder = (MenueListAdapter.Holder) view.getTag();
                if (holder != null && holder.data != null) {
                    // String.valueOf turns a missing "text" into the string "null", which is not
                    // empty, so such entries fall through to the FunctionActivity branch.
                    String name = String.valueOf(holder.data.get("text"));
                    if (!TextUtils.isEmpty(name) && name.equals("在途管理")) {
                        Intent intent = new Intent(context, OnTheWayActivity.class);
                        Bundle data = new Bundle();
                        MyList myList = new MyList();
                        // The child list is passed on through the same MyList wrapper used for
                        // saved state.
                        myList.setList((List<Map<String, Object>>) holder.data.get("child"));
                        data.putSerializable("myList", myList);
                        intent.putExtras(data);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(name) && name.equals("客户管理")) {
                        Intent intent = new Intent(context, ListStationActivity.class);
                        intent.putExtra("title", "客户管理");
                        intent.putExtra("id", (String) holder.data.get("id"));
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(name) && name.equals("客户资金查询")) {
                        Intent intent = new Intent(context, CapitalActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(name) && name.equals("视频列表")) {
                        // This entry does not start an activity. It sends a broadcast with that
                        // action and a "tzType" extra, and whatever receiver listens for it opens
                        // the video screen.
                        Intent mIntent = new Intent();
                        mIntent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
                        mIntent.putExtra("tzType", "tzType");
                        context.sendBroadcast(mIntent);
                    } else if (!TextUtils.isEmpty(name) && name.equals("统计")) {
                        Intent intent = new Intent(context, StatisticActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(name) && name.equals("风险管理")) {
                        Intent intent = new Intent(context, RiskActivity.class);
                        startActivity(intent);
                    } else {
                        // Any other name opens the generic FunctionActivity, titled with the
                        // entry's text and given its child entries.
                        Bundle data = new Bundle();
                        data.putString("title", name);
                        MyList myList = new MyList();
                        myList.setList((List<Map<String, Object>>) holder.data.get("child"));
                        data.putSerializable("myList", myList);
                        ActivityUtils.gotoActivity(context, FunctionActivity.class, data, true);
                    }
                }
            }
        });

        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(context, "确定要退出登录吗？", new ConfirmResultCallback() {
                    @Override
                    public void confirmCallback() {
                        // The popup is dismissed before logout finishes this activity, so it is
                        // not left attached to a closing window.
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
                UpdateManager updateManager = new UpdateManager(context);
                updateManager.checkUpdate();
            }
        });
    }

    private void logout() {
        // User state is cleared before the login screen starts, so the new screen sees a
        // logged-out user.
        UserInfo.getInstance().logout();
        ActivityUtils.gotoActivity(context, LoginActivity2.class, false);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    private void initNet() {
        // With no network, the retry view is shown and no request is made; onRefresh calls back in
        // here.
        if (!NetworkBroadcast.getNetState()) {
            NoNet();
        } else {
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_INITMENUE);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            // Appending "" turns the user id into a string for the body parameter.
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "--MainActivity---" + result);
                    // The spinner is hidden on any response. On an empty body only a toast
                    // follows, and the retry view is not shown.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络数据返回为空～");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server's msg text, code 1 carries the menu array
                            // under "obj", and any other code gets a generic toast.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                list = ParseJson.PARSEMENUES(JSONUtils.findValueOfJSONArray(jsonObject, "obj"));
                                // A new adapter is set rather than the old one notified, because
                                // list now refers to a freshly parsed object.
                                gridView.setAdapter(new MenueListAdapter(context, list));
                            } else {
                                ActivityUtils.showToast(context, "未知错误～");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ActivityUtils.showToast(context, "出异常了");
                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ActivityUtils.showToast(context, ex.getMessage());
                    // A failed request swaps the spinner for the retry view so the user can call
                    // onRefresh.
                    NoNet();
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

    @Override
    protected void onPause() {
        super.onPause();
        // JPush's onPause and onResume hooks are paired with the activity lifecycle here.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            // Cancelling the request stops its success callback from touching loadView and
            // gridView, which are set to null below.
            cancelable.cancel();
        }
        if (countReciever != null) {
            // Unregistering stops refreshCount from running after gridView has been set to null.
            unregisterReceiver(countReciever);
        }
        loadView.clearAnimation();
        loadView = null;
        if (list != null) {
            list.clear();
        }
        list = null;
        gridView = null;
        // Swapping in an empty layout drops this activity's view tree.
        setContentView(R.layout.empty_view);
        System.gc();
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

    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    private void initMenue() {
        // The popup and its three text views are built only once; the settings below are applied
        // on every call.
        if (menuePop == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popuwindow_main_menue, null);
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // The popup is half the display width and as tall as its content.
            menuePop = new PopupWindow(view, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_logout = (TextView) view.findViewById(R.id.tv_logout);
            tv_pass = (TextView) view.findViewById(R.id.tv_pass);
            tv_update = (TextView) view.findViewById(R.id.tv_update);
        }
        // A background, outside touch and focus together let a tap outside the popup, or the back
        // key, close it.
        menuePop.setBackgroundDrawable(new BitmapDrawable());
        menuePop.setOutsideTouchable(true);
        menuePop.setFocusable(true);
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
        // The x offset places the popup's left edge dip2px(context, 5) pixels left of the screen's
        // middle. On a 1080-pixel-wide display the 540-wide popup therefore ends that many pixels
        // short of the right edge. The y offset drops it dip2px(context, 2) pixels below the top
        // bar.
        menuePop.showAsDropDown(topbar, getWindowManager().getDefaultDisplay().getWidth() / 2 - ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 2));
    }

    private void refreshCount(String id, String count) {
        // Only second-level entries are matched; top-level items just supply their child lists.
        // Every child whose id matches is updated, so duplicates all get the count.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                List<Map<String, Object>> child = (List<Map<String, Object>>) list.get(i).get("child");
                if (child != null && !child.isEmpty()) {
                    for (Map<String, Object> menue : child) {
                        // String.valueOf lets a numeric or string id match. For example, id 12
                        // stored as an Integer or as "12" both match an extra of "12", and a null
                        // extra matches nothing.
                        if (String.valueOf(menue.get("id")).equals(id)) {
                            menue.put("count", count);
                        }
                    }
                }
            }
            // The grid is rebound once after the walk, even when no entry matched.
            gridView.setAdapter(new MenueListAdapter(context, list));
        }
    }

    @Override
    public void onBackPressed() {
        //后台运行应用 ， 并没有重新启动
        //没有destory
        //启动一个Service
        moveTaskToBack(true);
        // super.onBackPressed is not called, so the activity stays alive in the background. The
        // service is started with flag 0 and the "com.action.pushmsg" action.
        Intent intent = new Intent(context, PushMsgService.class);
        intent.putExtra("flag", 0);
        intent.setAction("com.action.pushmsg");
        context.startService(intent);
    }

    /**
     * 请求萤石AccessToken
     */
    private void requestToaken() {
        RequestParams params = new RequestParams(URLConstants.URL_YINGSHI);
        params.addBodyParameter("appKey", Constants.APP_KEY);
        params.addBodyParameter("appSecret", Constants.APP_PUSH_SECRETE);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ActivityUtils.showToast(context, "返回数据为空");
                } else {
                    try {
                        Gson gson = new Gson();
                        YShiDataResultModel bean = gson.fromJson(result, YShiDataResultModel.class);
                        // The code is a string, so "200" is compared constant-first; a missing
                        // code counts as an error rather than throwing.
                        String code = bean.getCode();

                        if ("200".equals(code)) {
                            // Malformed JSON or a missing data object throws here, and the catch
                            // below only prints it, so no token is stored.
                            String token = bean.getData().getAccessToken();
                            //保存AccessToken
                            DMApplication.getOpenSDK().setAccessToken(token);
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
                // Network failures for the token request are only logged; the user sees nothing.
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
}
