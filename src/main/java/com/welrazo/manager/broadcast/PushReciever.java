/*
 * Handles push broadcasts by reading a "cata" number from the extras JSON. A tapped notification
 * with cata 13 or less opens MainActivity. A received message with cata 14 to 17 starts
 * PushMsgService with a fixed id, flag 1 and the message's "count". Any other action or cata does
 * nothing, and parse failures are caught and printed.
 */
package com.welrazo.manager.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.welrazo.manager.activity.MainActivity;
import com.welrazo.manager.service.PushMsgService;
import com.welrazo.manager.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收器
 */

public class PushReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            String cataStr = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject object = new JSONObject(cataStr);
                // "cata" is read as a string and then parsed, so "12" gives 12, and a JSON number
                // such as 12 also works because getString converts it; text such as "a" throws
                // NumberFormatException.
                Integer cata = Integer.valueOf(object.getString("cata"));
                // Negative values also pass this test and open MainActivity.
                if (cata <= 13) {
                    //打开要跳转的Activity
                    ActivityUtils.gotoActivity(context, MainActivity.class, true);
                }
            } catch (JSONException | NullPointerException | NumberFormatException e) {
                // Missing or malformed extras JSON, or a cata that is not a whole number, is only
                // logged, and the tap is otherwise ignored.
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String cataStr = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject object = new JSONObject(cataStr);
                Integer cata = Integer.valueOf(object.getString("cata"));
                Intent msgService;
                Bundle bd = new Bundle();
                // The Integer is unboxed here; values outside 14 to 17 reach the empty default,
                // and no service starts.
                switch (cata) {
                    case 14:
                        msgService = new Intent(context, PushMsgService.class);
                        // The four cases differ only in this id; for example, extras
                        // {"cata":"14","count":"3"} send id "367", flag 1 and count "3".
                        bd.putString("id", "367");
                        bd.putInt("flag", 1);
                        // A missing "count" throws JSONException here, so the service is never
                        // started for that message.
                        bd.putString("count", object.getString("count"));
                        msgService.putExtras(bd);
                        msgService.setAction("com.action.pushmsg");
                        // Each matching message starts the service again with a fresh intent and
                        // bundle.
                        context.startService(msgService);
                        break;
                    case 15:
                        msgService = new Intent(context, PushMsgService.class);
                        bd.putString("id", "405");
                        bd.putInt("flag", 1);
                        bd.putString("count", object.getString("count"));
                        msgService.putExtras(bd);
                        msgService.setAction("com.action.pushmsg");
                        context.startService(msgService);
                        break;
                    case 16:
                        msgService = new Intent(context, PushMsgService.class);
                        bd.putString("id", "402");
                        bd.putInt("flag", 1);
                        bd.putString("count", object.getString("count"));
                        msgService.putExtras(bd);
                        msgService.setAction("com.action.pushmsg");
                        context.startService(msgService);
                        break;
                    case 17:
                        msgService = new Intent(context, PushMsgService.class);
                        bd.putString("id", "349");
                        bd.putInt("flag", 1);
                        bd.putString("count", object.getString("count"));
                        msgService.putExtras(bd);
                        msgService.setAction("com.action.pushmsg");
                        context.startService(msgService);
                        break;
                    default:
                }
            } catch (JSONException | NullPointerException | NumberFormatException e) {
                // Failures are only printed; the broadcast then finishes without starting
                // anything.
                e.printStackTrace();
            }
        }
    }

}
