// Stand-in for the Leanplum SDK's push notification customizer interface: the two methods the project implements (no Leanplum server is reachable here).
package com.leanplum;

import android.app.Notification;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public interface LeanplumPushNotificationCustomizer {
    void customize(NotificationCompat.Builder builder, Bundle notificationPayload);

    void customize(Notification.Builder builder, Bundle notificationPayload, Notification.Style notificationStyle);
}
