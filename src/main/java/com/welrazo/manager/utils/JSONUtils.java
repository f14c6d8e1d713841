package com.welrazo.manager.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据工具类
 * 
 */
public class JSONUtils {

	/**
	 * 获取String类型数据
	 * 
	 * @param json
	 * @param name
	 * @return String
	 * @throws JSONException
	 */
	public static String findValue(JSONObject json, String name) throws JSONException {
		// A missing key and a JSON null (read back as the text "null") both give "". The result is
		// always trimmed, so " a " becomes "a".
		String returnValue = "";
		if (json.has(name)) {
			returnValue = json.getString(name);
			if (returnValue.equals("null")) {
				returnValue = "";
			}
		}
		return returnValue.trim();
	}
	
	/**
	 * 获取JSONArray数据
	 * @param json
	 * @param name
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray findValueOfJSONArray(JSONObject json, String name) throws JSONException {
		JSONArray array = new JSONArray();
		if (json.has(name)) {
			// A key mapped to JSON null gives an empty array instead of throwing; a non-array
			// value still throws JSONException.
			if (!"null".equals(String.valueOf(json.get(name)))) {
				array = json.getJSONArray(name);
			}
		}
		return array;
	}
	
	
	/**
	 * 获取long类型数据
	 * 
	 * @param json
	 * @param name
	 * @return long
	 * @throws JSONException
	 */
	public static long findValueOfLong(JSONObject json, String name) throws JSONException {
		// A missing key gives -1, so a stored -1 cannot be told apart from absence; the int and
		// double readers behave the same.
		long returnValue = -1;
		if (json.has(name)) {
			returnValue = json.getLong(name);
		}
		return returnValue;
	}
	
	/**
	 * 获取int类型数据
	 * 
	 * @param json
	 * @param name
	 * @return int
	 * @throws JSONException
	 */
	public static int findValueOfInt(JSONObject json, String name) throws JSONException {
		int returnValue = -1;
		if (json.has(name)) {
			returnValue = json.getInt(name);
		}
		return returnValue;
	}
	public static double findValueOfDouble(JSONObject json,String name) throws JSONException{
		double returnValue = -1;
		if(json.has(name)){
			returnValue = json.getDouble(name);
		}
		return  returnValue;
	}
	/**
	 * 获取int类型数据
	 * 
	 * @param json
	 * @param name
	 * @param defValue
	 *            缺省值
	 * @return int
	 * @throws JSONException
	 */
	public static int findValueOfInt(JSONObject json, String name, int defValue) throws JSONException {
		int returnValue = defValue;
		if (json.has(name)) {
			returnValue = json.getInt(name);
		}
		return returnValue;
	}
	
	/**
	 * 获取boolean类型数据
	 * 
	 * @param json
	 * @param name
	 * @return boolean
	 * @throws JSONException
	 */
	public static boolean findValueOfBoolean(JSONObject json, String name) throws JSONException {
		// A missing key gives false; a non-boolean value throws JSONException.
		boolean returnValue = false;
		if (json.has(name)) {
			returnValue = json.getBoolean(name);
		}
		return returnValue;
	}
	
}
