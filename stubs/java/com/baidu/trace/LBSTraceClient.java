/* Stand-in for the Baidu trace SDK (not served by any registry): starts and stops tracing a Trace's
 * entity without gathering positions or contacting the service; the answers come on the main
 * thread. */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LBSTraceClient {

    /** Answer code of stopTrace when no trace has been started. */
    private static final int NOT_STARTED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Entity name of the trace started last, null when none is running. */
    private String startedEntityName;

    public LBSTraceClient(Context context) {
    }

    /** No positions are gathered, so the mode has no effect. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Starts tracing trace's entity; listener.onTraceCallback(0, ...) follows on the main thread. */
    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        startedEntityName = trace.entityName;
        final String message = "trace started for " + trace.entityName;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTraceCallback(0, message);
            }
        });
    }

    /** Stops the running trace; fails when none was started. The answer comes on the main thread. */
    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        final boolean wasStarted = startedEntityName != null;
        startedEntityName = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wasStarted) {
                    listener.onStopTraceSuccess();
                } else {
                    listener.onStopTraceFailed(NOT_STARTED, "no trace has been started");
                }
            }
        });
    }
}
