/*
 * Formats a millisecond timestamp as text, with yyyy-MM-dd when no pattern is given.
 */
package com.welrazo.manager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class SimpleDateUtil {

	/**
	 * 默认格式，与日期选择器WheelMain.getTime()一致：
	 * 界面上同一个文本框既显示这里的结果，也显示选择器选出的日期
	 */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	/**
	 * 毫秒数转文字；pattern为null时用DEFAULT_PATTERN
	 */
	public static String convert2String(long time, String pattern) {
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		// A new SimpleDateFormat is made on each call, so no formatter is shared between threads;
		// it uses the device's default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
