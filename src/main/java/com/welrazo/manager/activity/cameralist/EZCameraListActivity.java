/*
 * Lists the camera-cloud account's devices and handles play, playback and delete for each. Calls
 * to the SDK that may block run on new threads, and every change to the adapter and every toast is
 * posted back through handler to the main thread. The list is filled once in onCreate. A delete
 * removes the device from the adapter only after the SDK call succeeds.
 */
package com.welrazo.manager.activity.cameralist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.welrazo.manager.R;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.yingshiutil.EZUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 视频列表: the cameras of the camera-cloud account (signed in with the token that the home screen
 * fetched), each with play, playback and delete.
 */
public class EZCameraListActivity extends Activity implements EZCameraListAdapter2.OnClickListener {

    /** Opens the camera list when the camera-cloud sign-in broadcast arrives (视频列表, 监控). */
    public static class OAuthReceiver extends BroadcastReceiver {
        /**
         * The third argument of gotoActivity is passed as true; the receiver does nothing else.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityUtils.gotoActivity(context, EZCameraListActivity.class, true);
        }
    }

    private EZCameraListAdapter2 adapter;
    /**
     * Created with the activity, so it posts to the main thread; the background threads use it for
     * every UI change.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        ListView listView = (ListView) findViewById(R.id.camera_listview);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new EZCameraListAdapter2(this);
        adapter.setOnClickListener(this);
        listView.setAdapter(adapter);
        // getDeviceList runs off the main thread. It asks for page index 0 with at most 20
        // devices, and no further pages are fetched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<EZDeviceInfo> devices = DMApplication.getOpenSDK().getDeviceList(0, 20);
                    // Devices are added to the adapter on the main thread, followed by a single
                    // redraw.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (EZDeviceInfo device : devices) {
                                adapter.addItem(device);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (final BaseException e) {
                    // A failure is shown through toast, which posts to the main thread, because
                    // this catch runs on the background thread.
                    toast("获取设备失败：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Lets the background threads show a toast by posting it to the main thread.
     */
    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.showToast(EZCameraListActivity.this, text);
            }
        });
    }

    @Override
    public void onPlayClick(BaseAdapter baseAdapter, View view, int position) {
        EZDeviceInfo device = adapter.getItem(position);
        // Camera index 0 of the device is used; the result is null when the device has none.
        EZCameraInfo camera = EZUtils.getCameraInfoFromDevice(device, 0);
        // A device whose status is 2, or which has no camera, is reported as not online, and no
        // player is created.
        if (device.getStatus() == 2 || camera == null) {
            ActivityUtils.showToast(this, "设备不在线");
        } else if (DMApplication.getOpenSDK().createPlayer(device.getDeviceSerial(), camera.getCameraNo()).startRealPlay()) {
            ActivityUtils.showToast(this, "正在播放：" + device.getDeviceName());
        }
    }

    @Override
    public void onRemotePlayBackClick(BaseAdapter baseAdapter, View view, int position) {
        EZDeviceInfo device = adapter.getItem(position);
        EZCameraInfo camera = EZUtils.getCameraInfoFromDevice(device, 0);
        // Only the hour and minute are reset. At 14:35:20 the start becomes 00:00:20 today and the
        // end is now.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        // When there is no camera, or playback fails to start, nothing is shown.
        if (camera != null && DMApplication.getOpenSDK().createPlayer(device.getDeviceSerial(), camera.getCameraNo())
                .startPlayback(start, Calendar.getInstance())) {
            ActivityUtils.showToast(this, "正在回放：" + device.getDeviceName());
        }
    }

    @Override
    public void onDeleteClick(BaseAdapter baseAdapter, View view, int position) {
        // final so the confirm callback and the delete thread can use the same device.
        final EZDeviceInfo device = adapter.getItem(position);
        DialogUtils.showConfirmDialog(this, "确定要删除" + device.getDeviceName() + "吗？", new ConfirmResultCallback() {
            @Override
            public void confirmCallback() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // deleteDevice runs off the main thread. Only when it returns without
                            // throwing is the device removed from the adapter and success shown.
                            DMApplication.getOpenSDK().deleteDevice(device.getDeviceSerial());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeItem(device);
                                    adapter.notifyDataSetChanged();
                                    ActivityUtils.showToast(EZCameraListActivity.this, "删除成功");
                                }
                            });
                        } catch (BaseException e) {
                            // On failure the device stays in the list and the error message is
                            // shown through toast.
                            toast("删除失败：" + e.getMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void cancelCallback() {
            }
        });
    }

    @Override
    public void onAlarmListClick(BaseAdapter baseAdapter, View view, int position) {
    }

    @Override
    public void onSetDeviceClick(BaseAdapter baseAdapter, View view, int position) {
    }

    @Override
    public void onDevicePictureClick(BaseAdapter baseAdapter, View view, int position) {
    }

    @Override
    public void onDeviceVideoClick(BaseAdapter baseAdapter, View view, int position) {
    }

    @Override
    public void onDeviceDefenceClick(BaseAdapter baseAdapter, View view, int position) {
    }
}
