/* Stand-in for the com.android.http RequestManager library (not served by any registry): sends GET
 * and POST requests with HttpURLConnection on a background thread and hands the answer to the
 * listener on the main thread. */
package com.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.body.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {

    /** All methods are called on the main thread. */
    public interface RequestListener {

        /** The request is about to be sent. */
        void onRequest();

        /**
         * The server answered with a 2xx status.
         * @param response the response body
         * @param url the address the request was sent to
         * @param statusCode the HTTP status
         */
        void onSuccess(String response, String url, int statusCode);

        /**
         * The server answered with another status (errorMessage is then the response body), or
         * the request failed before an answer (errorMessage describes the failure, statusCode is -1).
         */
        void onError(String errorMessage, String url, int statusCode);
    }

    private static final int TIMEOUT_MS = 15000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private static final RequestManager INSTANCE = new RequestManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: every request opens its own connection. */
    public void init(Context context) {
    }

    /**
     * GET url (which already carries its query string).
     * @param actionId the caller's number for this request; not sent
     */
    public void get(final String url, final RequestListener listener, int actionId) {
        notifyStart(listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send("GET", url, null, null, null, listener);
            }
        });
    }

    /**
     * POST params to url as a UTF-8 form. The map is read at the time of the call.
     * @param actionId the caller's number for this request; not sent
     */
    public void post(final String url, Map<String, String> params, final RequestListener listener,
                     int actionId) {
        notifyStart(listener);
        final byte[] body;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            body = form.toString().getBytes("UTF-8");
        } catch (IOException e) {
            deliverError(listener, e, url);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send("POST", url, FORM_TYPE, body, null, listener);
            }
        });
    }

    /**
     * POST the body built by xUtils from params (form, multipart or raw content) to url, with the
     * params' headers and query string parameters.
     * @param actionId the caller's number for this request; not sent
     */
    public void post(final String url, final RequestParams params, final RequestListener listener,
                     int actionId) {
        notifyStart(listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String fullUrl = url;
                try {
                    // without a body-carrying method xUtils would move the body params into the query
                    params.setMethod(HttpMethod.POST);
                    RequestBody requestBody = params.getRequestBody();
                    StringBuilder query = new StringBuilder();
                    for (KeyValue kv : params.getQueryStringParams()) {
                        query.append(query.length() == 0 && !url.contains("?") ? '?' : '&')
                                .append(URLEncoder.encode(kv.key, "UTF-8")).append('=')
                                .append(URLEncoder.encode(kv.getValueStr() == null ? "" : kv.getValueStr(), "UTF-8"));
                    }
                    fullUrl = url + query;
                    String contentType = FORM_TYPE;
                    byte[] body = new byte[0];
                    if (requestBody != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        requestBody.writeTo(out);
                        body = out.toByteArray();
                        if (requestBody.getContentType() != null) {
                            contentType = requestBody.getContentType();
                        }
                    }
                    List<KeyValue> headers = new ArrayList<KeyValue>(params.getHeaders());
                    send("POST", fullUrl, contentType, body, headers, listener);
                } catch (IOException e) {
                    deliverError(listener, e, fullUrl);
                }
            }
        });
    }

    /** Runs on a background thread. */
    private void send(String method, final String url, String contentType, byte[] body,
                      List<KeyValue> headers, final RequestListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (KeyValue header : headers) {
                    connection.setRequestProperty(header.key, header.getValueStr());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            final int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            final String text = in == null ? "" : readUtf8(in);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status >= 200 && status < 300) {
                        listener.onSuccess(text, url, status);
                    } else {
                        listener.onError(text, url, status);
                    }
                }
            });
        } catch (IOException e) {
            deliverError(listener, e, url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyStart(final RequestListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequest();
            }
        });
    }

    private void deliverError(final RequestListener listener, IOException e, final String url) {
        final String message = e.getMessage() != null ? e.getMessage() : e.toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(message, url, -1);
            }
        });
    }

    private static String readUtf8(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
