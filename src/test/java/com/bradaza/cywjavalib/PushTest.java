/*
 * Robolectric tests that drive the library's push paths: local notifications scheduled through
 * AlarmManager and delivered by LocalNotificationReciver, FCM tokens and data messages handled by
 * CustomFCMMessageService, and ADM registration and messages routed through ADMMessageHandler.
 * Tests build their inputs with the bundle and remote helpers, then read results from the shadow
 * NotificationManager held in notifications and from the stored registration ids. CYWUtil's Amazon
 * flag and billing store are static and some tests change them, so the @After method puts them
 * back to the Google settings.
 */
package com.bradaza.cywjavalib;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.StandIn;
import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.calnolin.rsvideopoker.MiscManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's NotificationManager, shared by every test, for counting, reading
     * and enabling notifications.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Runs after each test so that the Amazon settings made by the FCM and ADM tests do not leak
     * into the next test through CYWUtil's static state.
     */
    @After
    public void backToGoogleBuild() {
        CYWUtil.SetAmazonApp(false);
        CYWUtil.GetInstance().SetTargetStore(CYWUtil.BILLING_STORE.GOOGLE);
    }

    /**
     * String.valueOf turns a missing text extra into "null" rather than throwing, so an absent
     * text fails the equality check cleanly.
     */
    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Takes alternating key and value arguments, so bundle("type", "promo") stores one pair; an
     * odd count throws at kv[i + 1], and a repeated key keeps its last value.
     */
    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /**
     * Same pairing as bundle, but the pairs go into a map that is wrapped as an FCM data message.
     */
    private static RemoteMessage remote(String... kv) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        return new RemoteMessage(data);
    }

    /**
     * Prepares the device and forces a non-Amazon build before the service is created, so onCreate
     * sees the Google setting.
     */
    private CustomFCMMessageService fcm() {
        TestHost.setupDevice();
        CYWUtil.SetAmazonApp(false);
        return Robolectric.buildService(CustomFCMMessageService.class).create().get();
    }

    /** SetLocalNotification → LocalNotificationReciver; the same id again delivers the new message, an unknown key clears
     *  nothing, disabled notifications are reported. */
    @Test
    public void libraryLocalNotification() {
        TestHost.start();
        // before and after bracket both scheduling calls, so an alarm 30 seconds out must fall in
        // [before + 30000, after + 30000]; with before 1000 and after 1005 that is 31000 to 31005.
        long before = Calendar.getInstance().getTimeInMillis();
        RSGenericUtils.SetLocalNotification("old", "Old news", "T", 30, 7);
        RSGenericUtils.SetLocalNotification("bonus", "Spin now", "T", 30, 7);
        long after = Calendar.getInstance().getTimeInMillis();
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 30_000 && alarm.triggerAtTime <= after + 30_000);
        // The alarm's saved intent is what the system would deliver, so the test hands it straight
        // to the receiver to show the notification.
        Intent saved = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReciver.class.getName(), saved.getComponent().getClassName());
        new LocalNotificationReciver().onReceive(app, saved);
        // Both calls pass the same trailing arguments, and the notification tagged "bonus" with id
        // 1 carries the second message.
        Notification n = notifications.getNotification("bonus", 1);
        assertEquals("Spin now", text(n));
        assertTrue(RSGenericUtils.IsRegisteredForRemoteNotifications());

        // A key that was never scheduled must leave the one posted notification alone.
        RSGenericUtils.ClearLocalNotification("unknown");
        assertEquals(1, notifications.size());
        RSGenericUtils.ClearLocalNotification("bonus");
        assertNull(notifications.getNotification("bonus", 1));
        // Posts the notification again so that CancelAllLocalNotification has something to remove.
        new LocalNotificationReciver().onReceive(app, saved);
        RSGenericUtils.CancelAllLocalNotification();
        assertEquals(0, notifications.size());
        // With notifications turned off, the registration check must report false.
        notifications.setNotificationsEnabled(false);
        assertFalse(RSGenericUtils.IsRegisteredForRemoteNotifications());
    }

    /** A new FCM token becomes the push registration id; a "price" message posts a notification. */
    @Test
    public void fcmTokenAndPriceMessage() {
        CustomFCMMessageService service = fcm();
        service.onNewToken("fcm-token");
        assertEquals("fcm-token", RSGenericUtils.GetPushRegistrationID());
        // The "price" value becomes the notification text, and the tap intent opens the game
        // activity.
        service.onMessageReceived(remote("price", "Free chips"));
        Notification n = notifications.getNotification(0);
        assertEquals("Free chips", text(n));
        assertEquals(CalnoLinVideoPoker.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** An empty price posts nothing; a Helpshift push goes to Helpshift only; Amazon builds ignore pushes. */
    @Test
    public void fcmEmptyHelpshiftAndAmazonPushes() {
        CustomFCMMessageService service = fcm();
        // An empty "price" must post nothing.
        service.onMessageReceived(remote("price", ""));
        assertEquals(0, notifications.size());
        // A Helpshift message shows its "alert" text and ignores the "price" it also carries, so
        // only one notification exists afterwards.
        service.onMessageReceived(remote("origin", "helpshift", "alert", "Support replied", "price", "Free chips"));
        assertEquals("Support replied", text(notifications.getAllNotifications().get(0)));
        assertEquals(1, notifications.size());
        // Once the build is marked as Amazon, neither a Helpshift push nor a price push adds a
        // notification, so the count stays at 1.
        CYWUtil.SetAmazonApp(true);
        service.onMessageReceived(remote("origin", "helpshift", "alert", "Again"));
        service.onMessageReceived(remote("price", "Free chips"));
        assertEquals(1, notifications.size());
    }

    /**
     * Idles the main looper so a pending service start is recorded, checks that the next started
     * service is ADMMessageHandler, and runs its intent on a freshly created handler; call it
     * after each step that should start the handler.
     */
    private void handleNextAdmIntent() {
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ADMMessageHandler.class.getName(), intent.getComponent().getClassName());
        StandIn.handle(Robolectric.buildService(ADMMessageHandler.class).create().get(), intent);
    }

    /** On Amazon, RegisterForPushNotification registers with ADM, onRegistered stores the id, onMessage posts the message. */
    @Test
    public void admRegistrationAndMessage() {
        CalnoLinVideoPoker activity = TestHost.start();
        // Drains the services started during launch, so that handleNextAdmIntent sees only the one
        // that registration starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        // Switches the target store to Amazon, which makes RegisterForPushNotification go through
        // ADM.
        CYWUtil.GetInstance().EnableBilling(CYWUtil.BILLING_STORE.AMAZON, "", "");
        activity.RegisterForPushNotification();
        handleNextAdmIntent();
        // The same ADM id must reach both RSGenericUtils and the Helpshift device token.
        String id = new ADM(app).getRegistrationId();
        assertNotNull(id);
        assertEquals(id, RSGenericUtils.GetPushRegistrationID());
        assertEquals(id, com.helpshift.StandIn.getDeviceToken());

        // The "message" value becomes the notification text, and "type" is copied onto the tap
        // intent.
        StandIn.deliverMessage(app, bundle("message", "Your chips are ready", "type", "promo"));
        handleNextAdmIntent();
        Notification n = notifications.getNotification(0);
        assertEquals("Your chips are ready", text(n));
        assertEquals("promo", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("type"));
    }

    /** A "payload" message carries "p"; a message with no text posts nothing. */
    @Test
    public void admPayloadAndEmptyMessages() {
        TestHost.setupDevice();
        ADMMessageHandler handler = Robolectric.buildService(ADMMessageHandler.class).create().get();
        // A message with neither "message" nor "payload" must post nothing.
        StandIn.handle(handler, StandIn.messageIntent(bundle("type", "promo")));
        assertEquals(0, notifications.size());
        // "payload" stands in for the text, and "p" is copied onto the tap intent.
        StandIn.handle(handler, StandIn.messageIntent(bundle("payload", "From payload", "p", "42")));
        Notification n = notifications.getNotification(0);
        assertEquals("From payload", text(n));
        assertEquals("42", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("p"));
    }

    /** The push id reaches the game (MiscManager → nativeSaveRegistrationID) and RSGenericUtils keeps its own. */
    @Test
    public void pushIdToTheGame() {
        TestHost.start();
        MiscManager.SetPushRegId("reg-1");
        // The native save is checked only after the main looper has run.
        shadowOf(getMainLooper()).idle();
        assertEquals("reg-1", MiscManager.GetPushRegId());
        // The list of all recorded calls is the failure message, so a mismatch shows what was
        // recorded.
        assertTrue(NativeCalls.all().toString(), NativeCalls.has("nativeSaveRegistrationID(reg-1)"));
        // RSGenericUtils keeps its own copy, set and read separately from MiscManager.
        RSGenericUtils.SetPushRegistrationID("reg-2");
        assertEquals("reg-2", RSGenericUtils.GetPushRegistrationID());
    }
}
