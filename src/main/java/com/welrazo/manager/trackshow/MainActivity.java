/*
 * Shows the trace screen: it sets the title, gives the map view to the application, and asks the
 * application's client to start its trace. A status line reports the start request and then its
 * result. The client, the trace and the entity name all come from the application object, so they
 * must be set up there before this screen opens.
 */
package com.welrazo.manager.trackshow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.trace.OnStartTraceListener;
import com.welrazo.manager.R;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.views.Topbar;

/**
 * 我的轨迹: starts tracing the customer under the Trace that MainActivity2 built (the customer's
 * entity name) and shows the map.
 */
public class MainActivity extends Activity {

    private TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        Topbar topbar = (Topbar) findViewById(R.id.topbar1);
        topbar.setTitle("我的轨迹");
        tv_status = (TextView) findViewById(R.id.tv_status);
        DMApplication app = DMApplication.getInstance();
        // The map is set up before tracing starts, so it exists by the time the callback changes
        // the status.
        app.initBmap((MapView) findViewById(R.id.bmapView));
        // This text stays until onTraceCallback replaces it with the result.
        tv_status.setText(app.getEntityName() + "：正在开启轨迹服务");
        app.getClient().startTrace(app.getTrace(), new OnStartTraceListener() {
            @Override
            public void onTraceCallback(int messageCode, String message) {
                // A messageCode of 0 means tracing started; any other code shows the returned
                // message after the entity name.
                tv_status.setText(DMApplication.getInstance().getEntityName()
                        + (messageCode == 0 ? "：轨迹服务已开启" : "：" + message));
            }

            // Push messages from the trace service are ignored.
            @Override
            public void onTracePushCallback(byte messageType, String message) {
            }
        });
    }
}
