/*
 * Update check: it posts the API key, code and this build's VERSION_CODE to
 * URLConstants.URL_VERSION through xUtils, then reads the JSON reply. A reply whose code is not
 * RESP_SUCCESS shows its msg; if obj.versionCode is no greater than this build the user is told
 * they are up to date. Otherwise a confirm dialog offers the new versionName, and confirming opens
 * the link with ACTION_VIEW. The Activity passed to the constructor is used for every toast, the
 * dialog and the final startActivity.
 */
package com.welrazo.manager.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welrazo.manager.BuildConfig;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.URLConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 检查更新: asks member/versionUpdate for the newest version and compares it with this build's.
 */
public class UpdateManager {

    private Activity context;

    public UpdateManager(Activity context) {
        this.context = context;
    }

    public void checkUpdate() {
        RequestParams params = new RequestParams(URLConstants.URL_VERSION);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        // Sent as a string built by concatenation, since body parameters are text.
        params.addBodyParameter("versionCode", "" + BuildConfig.VERSION_CODE);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    ActivityUtils.showToast(context, "返回数据为空");
                    return;
                }
                try {
                    // trim() drops surrounding whitespace so it does not affect parsing.
                    JSONObject jsonObject = new JSONObject(result.trim());
                    if (JSONUtils.findValueOfInt(jsonObject, "code") != Constants.RESP_SUCCESS) {
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                        return;
                    }
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // Only a strictly higher server version counts as an update: with build 12,
                    // server 12 shows "already latest" and server 13 shows the dialog.
                    if (JSONUtils.findValueOfInt(obj, "versionCode") <= BuildConfig.VERSION_CODE) {
                        ActivityUtils.showToast(context, "当前已是最新版本");
                        return;
                    }
                    // Declared final so the anonymous dialog callback below can use it.
                    final String url = JSONUtils.findValue(obj, "url");
                    DialogUtils.showConfirmDialog(context, "发现新版本" + JSONUtils.findValue(obj, "versionName") + "，是否更新？",
                            new ConfirmResultCallback() {
                                @Override
                                public void confirmCallback() {
                                    // The url field goes through URLConstants.getPicPath, and the
                                    // result is handed to whatever app handles ACTION_VIEW for
                                    // that Uri.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLConstants.getPicPath(url))));
                                }

                                @Override
                                public void cancelCallback() {
                                }
                            });
                } catch (JSONException e) {
                    // A malformed reply, or one without obj, is only printed; the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and server errors show the exception message as a toast.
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
