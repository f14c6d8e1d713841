/*
 * Reports the active connection type as a bare int: 0 none, 1 WiFi, 2 mobile, 3 other. The
 * constants are private, so callers compare against these raw numbers.
 */
package com.welrazo.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkStateUtil {

	/** 无网络 */
	private static final int NETWORK_NONE = 0;
	/** WiFi */
	private static final int NETWORK_WIFI = 1;
	/** 移动网络 */
	private static final int NETWORK_MOBILE = 2;
	/** 其他连接 */
	private static final int NETWORK_OTHER = 3;

	/**
	 * 当前连接的网络类型；context为null或没有连接时返回0
	 */
	public static int getNetWorkType(Context context) {
		if (context == null) {
			return NETWORK_NONE;
		}
		// A missing service, no active network, or a network that is not connected all give 0.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NETWORK_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				// Every mobile generation returns the same 2; GCMPushBroadCast is the helper that
				// tells 2G and 3G apart.
				return NETWORK_MOBILE;
			default:
				return NETWORK_OTHER;
		}
	}
}
