package com.bradaza.cywjavalib;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDexApplication;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;

/*
*  This class is a global class for handing require operation that need to be performed on app on Launch time like initializing third party SDK  etc
*/
public class CYWApplication extends MultiDexApplication {
 
    // Called when the application is starting, before any activity, service, or receiver objects (excluding content providers) have been created.
    @Override
    public void onCreate() {
        super.onCreate();
        
    	// Call before using any Leanplum API in your app,and ideally as soon as possible in your object's lifecycle.
    	// It sets the application context needed by some Leanplum APIs.
    	Leanplum.setApplicationContext(getApplicationContext());

        // Runs once at application start so annotated Leanplum variables are registered before any
        // activity uses them.
        Parser.parseVariables(getApplicationContext());

        
        // Automatically handles background tracking of sessions where no activity takes place,
        // Used in LeanPlum
        LeanplumActivityHelper.enableLifecycleCallbacks(this);
        
        //Added to customize any push notification message sent
        LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
            @Override
            public void customize(NotificationCompat.Builder builder, Bundle extras) {
                builder.setSmallIcon(R.drawable.small_icon);
            }

            @Override
            public void customize(Notification.Builder builder, Bundle extras, Notification.Style style) {
                
                // The Notification.Builder path is used only on API levels above 16.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                	// Only big-picture notifications get the small icon and the large round icon;
                	// every other style is left as it is.
                	if (style != null && style instanceof Notification.BigPictureStyle) {
	                    builder.setSmallIcon(R.drawable.small_icon);
	                    
	                    Notification.BigPictureStyle bigPictureStyle = (Notification.BigPictureStyle) style;
	                    Bitmap bmpLarge = BitmapFactory.decodeResource(getResources(), R.mipmap.adaptive_icon_round);
	                    // Show large icon inside the notification (visible while it's collapsed).
	                    bigPictureStyle.bigLargeIcon(bmpLarge);
                	}
                }
                
            }
        }, false);
    }
}
