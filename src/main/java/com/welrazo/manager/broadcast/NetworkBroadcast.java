/*
 * Caches the network type in a static field, refreshed on each broadcast received.
 */
package com.welrazo.manager.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.utils.NetWorkStateUtil;

/**
 * 网络监控广播
 */

public class NetworkBroadcast extends BroadcastReceiver {

    /**
     * Read at class load, so DMApplication.application must already be set by then.
     */
    public static int NETWORK_STATE = NetWorkStateUtil.getNetWorkType(DMApplication.application);

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkBroadcast.NETWORK_STATE = NetWorkStateUtil.getNetWorkType(context);
    }

    /**
     * 返回当前网络状态
     */
    public static boolean getNetState() {
        // Type 0 counts as offline; any other value counts as connected.
        return NetworkBroadcast.NETWORK_STATE != 0;
    }

}
