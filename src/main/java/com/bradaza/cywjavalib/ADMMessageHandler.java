/*
 * Receives Amazon Device Messaging registration and push events and turns each incoming message
 * into a status-bar notification. RegisterADM either starts registration or, when an ID already
 * exists, passes it straight to RSGenericUtils and Core.registerDeviceToken. onRegistered does the
 * same once an asynchronous registration completes. ADMReceiver routes broadcasts to this handler.
 * onMessage reads the text and tracking extras, then posts a notification whose tap opens the
 * app's launch activity with those extras.
 */
package com.bradaza.cywjavalib;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.helpshift.Core;

public class ADMMessageHandler extends ADMMessageHandlerBase {

    public ADMMessageHandler(String intentServiceName) {
        super(intentServiceName);
    }

    public static void RegisterADM(Context context) {
        ADM adm = new ADM(context);
        // On devices without ADM support nothing is registered and no ID is stored.
        if (adm.isSupported()) {
            final String registrationId = adm.getRegistrationId();
            // A null ID means the device has not registered yet. startRegister delivers its result
            // later through onRegistered, which repeats the storing done in the else branch.
            if (registrationId == null) {
                adm.startRegister();
            }
            else
            {
                Log.v("ADM", "register id = "+registrationId);
                RSGenericUtils.SetPushRegistrationID(registrationId);
                Core.registerDeviceToken(context, registrationId);
            }
        }
    }

    /**
     * The no-argument constructor names the service after this class.
     */
    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }
    /**
     * This class is reponsible for receiving the enqueued message.
     */
    @SuppressLint("MissingPermission")
    public static class ADMReceiver extends ADMMessageReceiver {
        /**
         * Passing the handler class binds received ADM broadcasts to ADMMessageHandler.
         */
        public ADMReceiver() {
            super(ADMMessageHandler.class);
        }
    }

    protected void  onRegistered(String registrationID) {
        Log.v("ADM", "reg id = "+registrationID);
        RSGenericUtils.SetPushRegistrationID(registrationID);
        Core.registerDeviceToken(getApplicationContext(), registrationID);
    }
    protected void  onUnregistered(String registrationID) {
        Log.v("ADM", "onUnregistered reg id = "+registrationID);
    }
    protected void onRegistrationError(java.lang.String s) {
        Log.v("ADM", "error id = "+s);
    }

    @SuppressLint("MissingPermission")
    protected void  onMessage(Intent intent) {
        final Context context = getApplicationContext();
        String myAppName = context.getPackageName();
        String myAppLaunchFile = context.getPackageManager().getLaunchIntentForPackage(myAppName).getComponent().getClassName();
        final Bundle extras = intent.getExtras();
        String type = "";
        String trackingId = "";
        String p = "";
        // The "message" extra takes priority. Only when it is absent are "payload" and "p" read,
        // so p stays "" whenever "message" is present.
        String message = extras.getString("message");
        if(message == null) {
            message = extras.getString("payload");
            p = extras.getString("p");
        }
        // type and trackingId default to "" so the launch intent always carries non-null values
        // for them.
        String t = extras.getString("type");
        if(t != null) type = t;
        t = extras.getString("trackingId");
        if(t != null) trackingId = t;
        Log.v("ADM", "message = "+message);
        // A missing or empty text posts no notification.
        if(message == null || message.isEmpty()) return;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // CYWActivity stays the target only if the launch activity's class cannot be loaded.
        Class<?> cls = CYWActivity.class;
        try {
            cls = Class.forName(myAppLaunchFile);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent pintent = new Intent(context, cls);
        pintent.putExtra("type", type);
        pintent.putExtra("trackingId", trackingId);
        pintent.putExtra("p", p);
        // With request code 0 and FLAG_UPDATE_CURRENT, each message reuses one pending intent and
        // overwrites its extras with the latest type, trackingId and p.
        PendingIntent ppintent = PendingIntent.getActivity(context, 0, pintent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources resources = context.getResources();
        Uri indicate_noti_sound = Uri.parse(("android.resource://" + myAppName + "/" + R.raw.rsnotification));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentIntent(ppintent)
                .setColor(context.getResources().getColor(R.color.my_notif_color))
                .setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.adaptive_icon_round))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(resources.getString(R.string.app_name))
                .setContentText(message)
                .setSound(indicate_noti_sound)
                .setDefaults(Notification.DEFAULT_VIBRATE);

        Notification notification = builder.build();
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        mNotificationManager.notify(0, notification);
    }
}
