/*
 * Posts a big-picture notification with an image downloaded from a URL. Callers run it with
 * execute(message, imageUrl). doInBackground fetches and decodes the image off the main thread,
 * and onPostExecute builds and posts the notification on the main thread. The notification uses
 * the app name as its title and the message as its text, opens the stored intent when tapped, and
 * always uses id 1, so each new one replaces the previous one.
 */
package com.bradaza.cywjavalib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SendImageNotification extends AsyncTask<String, Void, Bitmap> {

    String message;
    Context context;
    String classname;
    Intent intent;

    public  SendImageNotification(Context context, String classname, Intent intent) {
        this.context = context;
        this.classname = classname;
        this.intent = intent;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Needs at least two parameters: the notification text first and the image URL second.
        message = params[0];
        Bitmap bitmap = null;

        try {
            URL url = new URL(params[1]);
            InputStream input = (InputStream) url.getContent();
            // decodeStream returns null for data it cannot decode, and a malformed URL or I/O
            // error also leaves bitmap null. The notification is still posted in every case.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        try {

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(context.getResources().getString(R.string.app_name));
            style.setSummaryText(message);
            style.bigPicture(bitmap);

            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 and flags 0; PendingIntent reuses a matching pending intent for the
            // same activity intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentIntent(contentIntent)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.adaptive_icon_round)
                    .setStyle(style);

            Notification notification = builder.build();
            // Auto-cancel dismisses the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // A fixed id means every notification from this task replaces the one shown before it.
            int notificationId = 1;
            mNotifyManager.notify(notificationId, notification);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
