// Stand-in for the Helpshift SDK's Core: checks the install values, keeps the device token and posts pushes as
// notifications (no Helpshift server is reachable here).
package com.helpshift;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

import java.util.Map;

public class Core {
    private static final String TAG = "Helpshift";
    static final String CHANNEL_ID = "helpshift_support";

    static Support provider;
    static boolean installed;
    static String domain;
    static String appId;
    static String deviceToken;
    static int nextNotificationId = 1;

    public static void init(Support apiProvider) {
        provider = apiProvider;
    }

    public static void install(Application application, String apiKey, String domainName, String appIdentifier)
            throws InstallException {
        if (application == null)
            throw new InstallException("application is null");
        if (apiKey == null || apiKey.trim().isEmpty())
            throw new InstallException("apiKey is empty");
        if (domainName == null || domainName.trim().isEmpty())
            throw new InstallException("domain is empty");
        if (appIdentifier == null || appIdentifier.trim().isEmpty())
            throw new InstallException("appId is empty");
        domain = domainName;
        appId = appIdentifier;
        installed = true;
    }

    /** Posts the push's "alert" text as a notification; ignored before install or without an alert. */
    public static void handlePush(Context context, Map<String, String> data) {
        if (!installed) {
            Log.e(TAG, "handlePush before install, push dropped");
            return;
        }
        String alert = data == null ? null : data.get("alert");
        if (alert == null || alert.isEmpty())
            return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Support", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager()))
                .setContentText(alert)
                .setAutoCancel(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(app, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(nextNotificationId++, builder.build());
    }

    public static void registerDeviceToken(Context context, String token) {
        if (token == null || token.isEmpty()) {
            Log.e(TAG, "registerDeviceToken: empty token ignored");
            return;
        }
        // The token is only kept in this static field, whereas the Helpshift SDK registers it with
        // Helpshift's servers so that pushes can reach the device.
        deviceToken = token;
    }
}
