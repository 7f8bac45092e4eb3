package com.bradaza.cywjavalib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

/**
 * Receives the alarms that RSGenericUtils.SetLocalNotification sets and posts their message.
 */
public class LocalNotificationReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras come from the alarm's intent. The key becomes the notification's tag, so it
        // decides which notification a new one replaces.
        String message = intent.getStringExtra("message");
        String notificationKey = intent.getStringExtra("notificationKey");

        // A tap opens the launcher activity, the same screen as the app icon.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        // The title is always the app name; only the text comes from the alarm. A tap removes the
        // notification, and it uses the default sound and vibration.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setColor(context.getResources().getColor(R.color.my_notif_color))
                .setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the key as tag with id 1, which is what ClearLocalNotification cancels; a new
        // notification with the same key replaces the previous one.
        notificationManager.notify(notificationKey, 1, builder.build());
    }
}
