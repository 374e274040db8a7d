/*
 * Singleton that turns a push payload into a system notification. It parses the payload for a
 * title and subtitle and attaches a broadcast to GetuiPushReceiver carrying the message id, the
 * raw payload and the parsed info. It then picks sound defaults from the cloud config and posts
 * under the id the caller gives, so reusing an id replaces the earlier notification.
 */
package com.lannonex.ltr.gtpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lannonex.ltr.R;
import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.novel.config.CloudConfigManager;

public class PushNotificationHelper {
    private PushMessageHandler messageParser = new PushMessageHandler();
    private static PushNotificationHelper instance;

    public static synchronized PushNotificationHelper getInstance() {
        if (instance == null) {
            instance = new PushNotificationHelper();
        }
        return instance;
    }

    public void showNotification(int id, Context context, String msgId, String data, Bitmap icon) {
        UserMessageInfo messageInfo = messageParser.parseMessageInfo(data);
        Intent clickIntent = new Intent(context, GetuiPushReceiver.class);
        clickIntent.setAction("push_click");
        // The parsed info may be null when the payload was empty, in which case a null extra is
        // stored.
        clickIntent.putExtra("content_click", messageInfo);
        clickIntent.putExtra("msg_id", msgId);
        clickIntent.putExtra("content_data_click", data);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code comes from the clock, so each notification gets its own PendingIntent;
        // with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier ones. The
        // modulo keeps the value in non-negative int range before the cast.
        PendingIntent pintent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // For "alert_short", the default sound is dropped from the defaults so it cannot replace
        // the custom sound resource set below; lights and vibration stay.
        if ("alert_short".equals(CloudConfigManager.getInstance().getPushAudio())) {
            defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
            Uri uri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/2131165184");
            mBuilder.setSound(uri);
        }

        // Title and text stay empty when parsing returned null.
        String title = "";
        String subTitle = "";
        if (messageInfo != null) {
            title = messageInfo.getTitle();
            subTitle = messageInfo.getSubTitle();
        }

        mBuilder.setContentTitle(title)
                .setContentText(subTitle)
                .setSmallIcon(R.drawable.small_logo_icon)
                .setLargeIcon(icon)
                .setContentIntent(pintent)
                .setDefaults(defaults);
        Notification notification = mBuilder.build();
        // Auto-cancel is added to the flags that build() set, so a tap
        // dismisses the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // getSystemService may return null, in which case nothing is posted.
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }
}
