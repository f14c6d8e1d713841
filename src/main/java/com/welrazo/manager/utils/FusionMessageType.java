/*
 * Holds integer message-type constants; the nested NetworkMessageType lists network-state codes.
 */
package com.welrazo.manager.utils;

public interface FusionMessageType {
	
	/**
	 * 网络消息类型
	 * 
	 */
	public interface NetworkMessageType {

		/**
		 * Each code is BASE plus an offset from 3 to 7, so WIFI equals BASE + 5.
		 */
		public static final int BASE = 0x31000000;

		/**
		 * 网络变化消息
		 */
		public static final int NET_STATUS_TYPE_2G = BASE + 3;

		/**
		 * 网络变化消息
		 */
		public static final int NET_STATUS_TYPE_3G = BASE + 4;

		/**
		 * 网络变化消息
		 */
		public static final int NET_STATUS_TYPE_WIFI = BASE + 5;

		/**
		 * 网络变化消息
		 */
		public static final int NET_STATUS_TYPE_OTHER = BASE + 6;

		/**
		 * 无网络
		 */
		public static final int NET_STATUS_TYPE_DISCONNECTED = BASE + 7;
		
	}

	

	
}
