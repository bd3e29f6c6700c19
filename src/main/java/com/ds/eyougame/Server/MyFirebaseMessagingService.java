/*
 * Receives Firebase push messages; when a message has data, it posts a notification and schedules
 * a MyJobService job. A data key eUri yields a notification opening Actvitiy_Webview with that
 * link as the "target" extra, and a data key ePackage yields one opening the Play Store page for
 * that package. Title and body come from the message's notification part when present.
 */
package com.ds.eyougame.Server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Looked up again in each branch that posts, so it is set before that branch's notify call.
     */
    private NotificationManager notificationManager;

    /**
     * 收到消息时的回调方法
     * @param remoteMessage 收到的消息对象（该对象存储收到的信息）
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("push_debug", "From: " + remoteMessage.getFrom());
        //消息含有data时，显示通知并安排任务
        if (remoteMessage.getData().size() > 0) {
            Log.d("push_debug", "Message data payload: 1 " + remoteMessage.getData());
            // A data message carrying eUri or ePackage may omit the notification part; the body
            // and title are then left empty.
            showNotification(remoteMessage.getData(),remoteMessage);
            // The job is scheduled for every message with data, whether or not either key led to a
            // notification.
            scheduleJob();
        }

        // A notification part on its own is only logged here; nothing is posted for it.
        if (remoteMessage.getNotification() != null) {
            Log.d("push_debug", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * map is the data payload; keys other than eUri and ePackage are ignored.
     */
    public void showNotification(Map<String,String> map,RemoteMessage remoteMessage){
        String eUri = map.get("eUri");
        String ePackage = map.get("ePackage");
        RemoteMessage.Notification pushNotification = remoteMessage.getNotification();
        // Without a notification part both stay null, and the builder then shows no title or text.
        String body = pushNotification != null ? pushNotification.getBody() : null;
        String title = pushNotification != null ? pushNotification.getTitle() : null;
        if (eUri != null){
            //在收到通知栏消息时显示通知
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            Intent activityIntent = new Intent(this, Actvitiy_Webview.class);
            activityIntent.putExtra("target",eUri); //发送跳转链接
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later pending intent for the same
            // activity reuses this one and replaces its extras, so the newest eUri wins.
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    0,
                    activityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            //接收到消息，发送通知栏消息
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentText(body)
                    .setContentTitle(title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon_notification_push)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();

            // Fixed id 1: each new notification replaces the one already shown, so only the latest
            // push stays visible.
            notificationManager.notify(1,notification);
        }
        // Not an else: if both keys are present, both branches run and this notification replaces
        // the eUri one under id 1.
        if (ePackage != null){
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            Uri uri = Uri.parse("market://details?id=" + ePackage);
            Intent activityIntent = new Intent(Intent.ACTION_VIEW, uri);
            //设置 谷歌市场的包名
            activityIntent.setPackage("com.android.vending");
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent;
            try {
                 contentIntent = PendingIntent.getActivity(this,
                        0,
                        activityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+ ePackage ))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                 contentIntent = PendingIntent.getActivity(this,
                        0,
                        activityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            }


            //接收到消息，发送通知栏消息
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentText(body)
                    .setContentTitle(title)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon_notification_push)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();


            notificationManager.notify(1,notification);
        }



    }




    /**
     * Each call builds a new dispatcher over Google Play services and schedules a job tagged
     * "my-job-tag" that runs MyJobService.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.schedule(dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build());
    }

}
