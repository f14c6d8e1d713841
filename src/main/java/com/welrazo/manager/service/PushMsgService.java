package com.welrazo.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push messages: with flag 1 it hands a menu entry's new count (extras "id", "count") to the open
 * home screen through the in-app broadcast "com.welrazo.push.message"; with flag 0 (the app went to
 * the background) it only keeps running.
 */
public class PushMsgService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("flag", 0) == 1) {
            Intent message = new Intent("com.welrazo.push.message");
            message.setPackage(getPackageName());
            message.putExtra("id", intent.getStringExtra("id"));
            message.putExtra("count", intent.getStringExtra("count"));
            sendBroadcast(message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
