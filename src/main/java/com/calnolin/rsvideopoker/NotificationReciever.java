/*
 * Turns a broadcast carrying a "message" and an "id" into a notification that opens
 * CalnoLinVideoPoker with the same id. A partial wake lock keeps the CPU running while the
 * notification is built and is released after it, even if building fails.
 */
package com.calnolin.rsvideopoker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

public class NotificationReciever extends BroadcastReceiver {
	/**
	 * Shared by all instances and never reset, so each notification shows a number one higher than
	 * the last.
	 */
	private static int count = 0;
	@Override
	public void onReceive(Context context, Intent intent) {		
		int id = 0;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");  
		wl.acquire();
		try{
			Bundle data = intent.getExtras();
			String message = data.getString("message");
			id = data.getInt("id");
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent i = new Intent(context, CalnoLinVideoPoker.class);
			i.putExtra("id", id);
			// The id is both the request code here and the notification id below, so a broadcast
			// with a repeated id replaces the earlier notification and its intent.
			PendingIntent p = PendingIntent.getActivity(context, id, i, 0);
			Resources res = context.getResources();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			builder.setContentIntent(p)
	            .setSmallIcon(R.drawable.icon)
	            .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon))
	            .setWhen(System.currentTimeMillis())
	            .setAutoCancel(true)
	            .setContentTitle("Ruby Seven Video Poker")
	            .setContentText(message)
	            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
	    		.setNumber(++count)
				;
			
			Notification notification = builder.build();
			notificationManager.notify(id, notification);
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		wl.release();
	}
}
