/* Stand-in for the Baidu trace SDK (not served by any registry): starting a trace registers the
 * Trace's entity with the trace service (entity/add under the welrazo.baidu setting, the backend
 * stand-in in runs and tests); no positions are gathered. The answers come on the main thread. */
package com.baidu.trace;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LBSTraceClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /** No positions are gathered, so the mode has no effect. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Starts tracing trace's entity; listener.onTraceCallback(0, ...) follows on the main thread. */
    public void startTrace(final Trace trace, final OnStartTraceListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String message = "trace started for " + trace.entityName;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("welrazo.baidu",
                            "http://api.map.baidu.com") + "/trace/v2/entity/add").openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(("service_id=" + trace.serviceId + "&entity_name="
                            + URLEncoder.encode(trace.entityName, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    connection.getInputStream().close();
                } catch (Exception e) {
                    code = 1;
                    message = String.valueOf(e);
                }
                final int result = code;
                final String text = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTraceCallback(result, text);
                    }
                });
            }
        }).start();
    }

}
