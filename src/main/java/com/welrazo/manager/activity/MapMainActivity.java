/*
 * Starts a Baidu trace service as soon as the activity is created. initMap builds an
 * LBSTraceClient and a Trace from fixed service id, entity name and trace type, then calls
 * startTrace with a listener whose callbacks do nothing. No layout is set.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;

public class MapMainActivity extends Activity {
    LBSTraceClient client;
    Trace trace;
    /**
     * Fixed values, so every device reports under the same service and entity name.
     */
    long serviceId=127636L;
    String entityName="mycar";
    int traceType=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * Both the client and the Trace take the application context, not the activity; start results
     * and server pushes reach the empty listener and are dropped.
     */
    private void initMap() {
        //创建Trace客户端
        client = new LBSTraceClient(getApplicationContext());
        //创建Trace
        trace = new Trace(getApplicationContext(), serviceId, entityName, traceType);
        //初始化开启轨迹回调监听器
        OnStartTraceListener startTraceListener = new OnStartTraceListener() {

            // 开启轨迹服务回调接口（messageCode : 消息编码，message : 消息内容，详情查看类参考）
            @Override
            public void onTraceCallback(int messageCode, String message) {

            }

            // 轨迹服务推送接口（用于接收服务端推送消息，messageType : 消息类型，message : 消息内容，详情查看类参考）
            @Override
            public void onTracePushCallback(byte messageType, String message) {

            }

        };

        //开启轨迹服务
        client.startTrace(trace, startTraceListener);

        //定义停止轨迹监听器
        new OnStopTraceListener(){

            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
            }

            // 轨迹服务停止失败（errorCode : 错误编码，message : 消息内容，详情查看类参考）
            @Override
            public void onStopTraceFailed(int errorCode, String message) {
            }};
    }
}
