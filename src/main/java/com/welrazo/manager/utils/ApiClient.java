/*
 * Sends form POST and query-string GET requests through the shared RequestManager singleton,
 * logging each URL before sending. Both POST overloads add key and code parameters to whatever the
 * caller passes, while GET adds nothing and builds its URL from the map.
 */
package com.welrazo.manager.utils;

import android.content.Context;
import android.util.Log;

import com.android.http.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.xutils.http.RequestParams;

public class ApiClient {


	/**
	 * 提交请求，附加key和code参数
	 * @param url
	 * @param context
	 * @param params
	 * @param requestListener
     */
	public static void Post(String url, Context context, Map<String, String> params, RequestManager.RequestListener requestListener) {
		// These puts change the caller's own map, so the two entries stay in it after the call and
		// replace any key or code it already held.
		params.put("key","YOUR_API_KEY");
		params.put("code","YOUR_API_CODE");
		Log.i("aaa",url);
		RequestManager.getInstance().post(url, params, requestListener,
				2);
	}

	public static void Post(String url, Context context, RequestParams params, RequestManager.RequestListener requestListener) {
		// The same two parameters, added here as body parameters of the xUtils RequestParams.
		params.addBodyParameter("key","YOUR_API_KEY");
		params.addBodyParameter("code","YOUR_API_CODE");
		Log.i("aaa",url);
		RequestManager.getInstance().post(url, params, requestListener,
				2);
	}

	public static void Get(Context context, String url,Map<String, String> params, RequestManager.RequestListener requestListener) {
		List<NameValuePair> paramsList = new ArrayList<>();
		if (params != null) {
			for (Map.Entry<String,String> entry:params.entrySet()) {
				paramsList.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
			}
		}
		// Pairs are encoded as UTF-8 form data in the map's iteration order, for example {q=a b}
		// gives url?q=a+b.
		String query = URLEncodedUtils.format(paramsList, "UTF-8");
		String strUrl = url + "?" + query;
		Log.i("aaa",strUrl);
		RequestManager.getInstance().get(strUrl, requestListener,
				2);

	}
}
