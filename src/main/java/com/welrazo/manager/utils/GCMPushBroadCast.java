/*
 * Works out the active network connection and maps it to one of the NET_STATUS_TYPE_* codes:
 * disconnected, WiFi, 2G, 3G or other. The checks run in order: no context or no connected
 * network, then WiFi, then non-mobile types, then the mobile subtype decides between 2G and 3G.
 */
package com.welrazo.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welrazo.manager.utils.FusionMessageType.NetworkMessageType;

/**
 * 网络状态检测，结果为FusionMessageType.NetworkMessageType中的NET_STATUS_TYPE_*
 */
public class GCMPushBroadCast {

	/**
	 * 无连接（或context为null）时返回NET_STATUS_TYPE_DISCONNECTED，
	 * 否则按连接类型返回WIFI、2G、3G或OTHER（含4G）
	 */
	public static int getNetStatus(Context context) {
		if (context == null) {
			return NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkMessageType.NET_STATUS_TYPE_WIFI;
		}
		// Ethernet, Bluetooth and any other non-mobile type end here as OTHER before the subtype
		// is looked at.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkMessageType.NET_STATUS_TYPE_OTHER;
		}
		// For mobile connections, only the listed subtypes count as 2G or 3G; LTE and every
		// unlisted or unknown subtype go to default and become OTHER.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkMessageType.NET_STATUS_TYPE_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NetworkMessageType.NET_STATUS_TYPE_3G;
			default:
				return NetworkMessageType.NET_STATUS_TYPE_OTHER;
		}
	}
}
