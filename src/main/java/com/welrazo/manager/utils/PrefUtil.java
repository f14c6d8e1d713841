/*
 * One shared SharedPreferences file ("welrazo_manager") behind a lazy singleton, with typed
 * getters and putters. The getters return the default instead of throwing when a key was stored
 * under another type, and getLong can also read a number saved as a string.
 */
package com.welrazo.manager.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装，全应用一份
 */
public class PrefUtil {

	private static final String PREF_NAME = "welrazo_manager";

	private static PrefUtil instance;

	private SharedPreferences sp;

	private PrefUtil(Context context) {
		// The application context is kept so the singleton does not hold on to the Activity that
		// happened to create it.
		sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later context arguments are ignored.
	 */
	public static synchronized PrefUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PrefUtil(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		try {
			return sp.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public void putBoolean(String key, boolean value) {
		// apply() commits to memory at once and writes to disk in the background, so the new value
		// can be read right away.
		sp.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		try {
			return sp.getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	/**
	 * 同一个键也可能被存成了字符串（退出登录时userId写成""）：
	 * 能解析成数字就返回该数字，否则返回默认值
	 */
	public long getLong(String key, long defValue) {
		try {
			return sp.getLong(key, defValue);
		} catch (ClassCastException e) {
			try {
				// Example: a stored " 42" gives 42, while the stored "" gives
				// NumberFormatException and then the default.
				return Long.parseLong(sp.getString(key, "").trim());
			} catch (ClassCastException | NumberFormatException e2) {
				return defValue;
			}
		}
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
