/*
 * Handles push token updates and incoming push messages on top of the Leanplum Firebase messaging
 * service. New tokens are also passed to RSGenericUtils. In the Amazon build, messages are ignored
 * outright. Otherwise each message goes to the superclass and then either to Helpshift, when its
 * origin says so, or into a local notification built from its "price" data field.
 */
package com.bradaza.cywjavalib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Core;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.leanplum.LeanplumPushFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

public class CustomFCMMessageService extends LeanplumPushFirebaseMessagingService
{

    @Override
    public void onNewToken(String s)
    {
        super.onNewToken(s);

        // The token is stored through RSGenericUtils after the superclass has handled it.
        RSGenericUtils.SetPushRegistrationID(s);
    }

    @Override
    public void onMessageReceived( RemoteMessage remoteMessage)
    {
        // The flag is set by CYWUtil.EnableBilling with the Amazon store; in that case not even
        // the superclass sees the message.
        if( CYWUtil.IsAmazonApp() )
            return;

        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        String origin = data.get("origin");
        if (origin != null && origin.equals("helpshift"))
        {
            Map<String, Integer> config = new HashMap<>();
            config.put("notificationIcon", R.drawable.small_icon);
            config.put("largeNotificationIcon", R.mipmap.adaptive_icon_round);
            // Helpshift is set up on each such message before handlePush receives the data map; an
            // InstallException is only printed, and the push is then dropped.
            Core.init(Support.getInstance());
            try
            {
                Core.install(
                        this.getApplication(),
                        this.getApplication().getApplicationContext().getString( R.string.helpshift_key ),
                        "supportdesk.example",
                        this.getApplication().getApplicationContext().getString( R.string.helpshift_app_id ));
                Core.handlePush(this, data);
            }
            catch(InstallException iex)
            {
                iex.printStackTrace();
            }
            // Helpshift messages never produce the local notification below.
            return;
        }

        try
        {
            // The "price" field carries the notification text, so a missing or empty value means
            // no notification.
            String notificationStr = remoteMessage.getData().get("price");
            if( notificationStr == null )
                return;

            if( notificationStr.length() == 0 )
                return;

            sendNotification(getApplicationContext().getResources().getString(R.string.app_name), notificationStr);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String notificationStr)
    {
        String pkgName = getApplicationContext().getPackageName();
        final PackageManager pm = getApplicationContext().getPackageManager();
        // The launcher activity's class is looked up by name from the package's launch intent; if
        // that class can't be loaded, no notification is shown.
        final Intent intent = pm.getLaunchIntentForPackage(pkgName);
        ComponentName componentName = intent.getComponent();
        String className = componentName.getClassName();
        Class<?> cls = null;
        try
        {
            cls = Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException)
        {
            classNotFoundException.printStackTrace();
            return;
        }

        Intent intent2 = new Intent(this, cls);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates it for
        // each new notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern waits 500 ms, then alternates 500 ms on and 500 ms off twice; the
        // light flashes blue for 1 ms on and 1 ms off.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.small_icon)
                .setLargeIcon( BitmapFactory.decodeResource(this.getResources(), R.mipmap.adaptive_icon_round ))
                .setContentTitle(title)
                .setContentText(notificationStr)
                .setAutoCancel(true)
                .setVibrate(new long[] { 500, 500, 500, 500, 500 } )
                .setLights(Color.BLUE, 1, 1)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
