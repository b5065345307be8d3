/*
 * Receives JPush SDK broadcasts and acts only when the user opens a notification. The gotoPage
 * field of the notification's JSON extra is handed to a new JPushCenter, which picks the screen.
 * Registration and custom-message broadcasts are recognised but change nothing. A helper can also
 * build and post a notification from a push bundle.
 */
package com.lordetra.dr.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lordetra.dr.R;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if(intent != null && !TextUtils.isEmpty(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

                if (!TextUtils.isEmpty(regId)) {
                    //收到RegistrationID
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                //收到自定义消息，不处理
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                // An empty extra opens nothing. If the JSON is invalid or lacks gotoPage, target
                // stays null and JPushCenter opens the system message list.
                if(!TextUtils.isEmpty(extras)) {
                    String target = null;
                    try {
                        JSONObject object = new JSONObject(extras);
                        target = object.getString("gotoPage");
                    } catch (Exception e) {
                    }
                    open(context, target);
                }
            }
        }
    }

    private void open(final Context context,String body){
        JPushCenter center=new JPushCenter();
        center.gotoPage(context,body);
    }

    /**
     * 收到推送消息
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Message body, extra JSON and title come from JPush bundle keys; the extra is read but
        // not shown.
        String alert = bundle.getString("cn.jpush.android.MESSAGE");
        String messageExtras = bundle.getString("cn.jpush.android.EXTRA");
        String title=bundle.getString("cn.jpush.android.TITLE");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        //设置small icon
        mBuilder.setContentText(alert)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setContentTitle(title);
        //使用默认提示音
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);

        //长文本样式
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
        // The big-text style shows the full message when expanded, while the collapsed view shows
        // it as content text.
        bigTextStyle.bigText(alert);
        Notification mNotification = bigTextStyle.build();

        // Fixed id 1 means each new notification replaces the previous one instead of stacking.
        manager.notify(1, mNotification);
    }
}
