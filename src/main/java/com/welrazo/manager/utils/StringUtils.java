/*
 * String checks and number formatting used for display.
 */
package com.welrazo.manager.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串、只有空白以及文字"null"（String.valueOf(null)的结果）都算空
	 */
	public static boolean isNull(String str) {
		// trim() means " null " also counts as empty, while "NULL" does not, because the
		// comparison is case-sensitive.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 保留两位小数并按千分位分组，例如1234567.8为"1,234,567.80"
	 */
	public static String getTwoFloatFormatByGroup(double value) {
		// Negative values keep their grouping: -1234.5 gives "-1,234.50".
		return new DecimalFormat("#,##0.00").format(value);
	}
}
