// Stand-in for the Leanplum SDK's LeanplumPushService: keeps the notification customizer (no Leanplum server is reachable here).
package com.leanplum;

public class LeanplumPushService {
    static LeanplumPushNotificationCustomizer customizer;
    static boolean useNotificationBuilderCustomizer;

    /** With useNotificationBuilderCustomizer false the NotificationCompat.Builder method is called, else the Notification.Builder one. */
    public static void setCustomizer(LeanplumPushNotificationCustomizer customizer, boolean useNotificationBuilderCustomizer) {
        LeanplumPushService.customizer = customizer;
        LeanplumPushService.useNotificationBuilderCustomizer = useNotificationBuilderCustomizer;
    }
}
