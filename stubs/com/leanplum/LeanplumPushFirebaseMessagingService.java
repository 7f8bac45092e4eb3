// Stand-in for the Leanplum SDK's Firebase messaging service: an Android Service that keeps the push token and
// posts Leanplum pushes ("lp_message" in the data map) as notifications (no Leanplum or Firebase server is reachable here).
package com.leanplum;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Posts a notification only for pushes whose data has a non-empty lp_message, titled by its title
 * or the app label, passing the data as a Bundle to any set customizer.
 */
public class LeanplumPushFirebaseMessagingService extends Service {
    static final String CHANNEL_ID = "leanplum_push";
    static int nextNotificationId = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The library's service extends FirebaseMessagingService, which receives these calls itself;
     * this stub extends plain Service, so they run only when code calls them.
     */
    public void onNewToken(String token) {
        Leanplum.pushToken = token;
    }

    /** Posts the message if it is a Leanplum push; other pushes are left to the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage == null ? null : remoteMessage.getData();
        if (data == null)
            return;
        String message = data.get("lp_message");
        if (message == null || message.isEmpty())
            return;
        String title = data.get("title");
        if (title == null || title.isEmpty())
            title = getApplicationInfo().loadLabel(getPackageManager()).toString();

        Bundle extras = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet())
            extras.putString(e.getKey(), e.getValue());

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        PendingIntent contentIntent = null;
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null)
            contentIntent = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        LeanplumPushNotificationCustomizer customizer = LeanplumPushService.customizer;
        Notification notification;
        if (customizer != null && LeanplumPushService.useNotificationBuilderCustomizer) {
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(icon).setContentTitle(title).setContentText(message)
                    .setAutoCancel(true).setContentIntent(contentIntent);
            customizer.customize(builder, extras, null);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(icon).setContentTitle(title).setContentText(message)
                    .setAutoCancel(true).setContentIntent(contentIntent);
            if (customizer != null)
                customizer.customize(builder, extras);
            notification = builder.build();
        }
        manager.notify(nextNotificationId++, notification);
    }
}
