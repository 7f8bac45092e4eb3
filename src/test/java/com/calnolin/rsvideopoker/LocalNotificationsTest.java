/*
 * Tests MiscManager's local notifications using Robolectric's AlarmManager and NotificationManager
 * shadows. Each test fixes the wall clock at NOW, schedules through MiscManager, then reads the
 * pending alarms. It fires each alarm by passing the alarm's saved broadcast intent straight to
 * NotificationReciever, then reads the posted notifications by id. Each kind has its own id, 1 to
 * 6 in the order the scheduling methods are called here, and that id serves both as the alarm's
 * "id" extra and as the notification id.
 */
package com.calnolin.rsvideopoker;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bradaza.cywjavalib.NativeCalls;
import com.bradaza.cywjavalib.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * NOW is in milliseconds. The start/end-date method takes seconds, so tests pass NOW / 1000
     * plus an offset.
     */
    private static final long NOW = 1_700_000_000_000L;
    private Context app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        TestHost.start();
        // Trigger times are computed from this clock, so each alarm should fall at NOW plus its
        // delay.
        SystemClock.setCurrentTimeMillis(NOW);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the alarm as Android would: its saved broadcast goes to NotificationReciever. */
    private void fire(ScheduledAlarm alarm) {
        // The assertion checks that the alarm targets NotificationReciever. onReceive is then
        // called directly, which posts the notification.
        Intent saved = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReciever.class.getName(), saved.getComponent().getClassName());
        new NotificationReciever().onReceive(app, saved);
    }

    private static String text(Notification n) {
        // String.valueOf gives "null" for a missing text, so an absent text fails the equality
        // check rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Each MiscManager.SetLocalNotification… kind schedules its alarm, which posts it; CancelAllLocalNotification. */
    @Test
    public void everyKindIsScheduledAndPosted() {
        // Delays are in seconds: 60 gives 60_000 ms, start day 2 gives two days, and a start date
        // of NOW/1000 + 300 gives 300_000 ms.
        MiscManager.SetLocalNotificationForHourlyBonusWithTimeRemaining(60);
        MiscManager.SetLocalNotificationForDailyBonusWithTimeRemaining(120);
        MiscManager.SetLocalNotificationForFreshInstallWithTimeRemaining(180, "Come back");
        MiscManager.SetLocalNotificationWithSpecificValuesWithTimeRemaining(240L, "T", "Specific");
        MiscManager.SetLocalNotificationWithSpecificMessagesFromStartDay(2, "T", "Day two");
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate((int) (NOW / 1000) + 300, (int) (NOW / 1000) + 900, "T", "Event");
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(6, scheduled.size());
        long[] expected = {60_000, 120_000, 180_000, 240_000, 2 * AlarmManager.INTERVAL_DAY, 300_000};
        for (ScheduledAlarm alarm : scheduled) {
            // The expected delay is chosen by the alarm's id rather than by its place in the list,
            // so alarm order does not matter: id 1 uses expected[0].
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(NOW + expected[id - 1], alarm.triggerAtTime);
            fire(alarm);
        }
        assertEquals("Your hourly bonus is ready to collect!", text(notifications.getNotification(1)));
        assertEquals("Your daily bonus is ready to collect!", text(notifications.getNotification(2)));
        assertEquals("Come back", text(notifications.getNotification(3)));
        assertEquals("Specific", text(notifications.getNotification(4)));
        assertEquals("Day two", text(notifications.getNotification(5)));
        assertEquals("Event", text(notifications.getNotification(6)));

        // Cancelling removes every posted notification, so none is left.
        MiscManager.CancelAllLocalNotification();
        assertEquals(0, notifications.size());
    }

    /** A kind's new notification replaces its pending one; start/end dates: a passed start fires now, a passed end cancels. */
    @Test
    public void replacementAndDateRules() {
        MiscManager.SetLocalNotificationForFreshInstallWithTimeRemaining(100, "first");
        // The second fresh-install call replaces the first, so the next alarm falls at NOW + 50 s
        // and posts "second".
        MiscManager.SetLocalNotificationForFreshInstallWithTimeRemaining(50, "second");
        // getNextScheduledAlarm removes the alarm from the shadow, while peekNextScheduledAlarm
        // below leaves it in place.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(NOW + 50_000, alarm.triggerAtTime);
        fire(alarm);
        assertEquals("second", text(notifications.getNotification(3)));

        int now = (int) (NOW / 1000);
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate(now - 100, now + 100, "T", "On now");
        // A start already passed with the end still ahead triggers at NOW.
        assertEquals(NOW, alarms.peekNextScheduledAlarm().triggerAtTime);
        // An end equal to now counts as passed. This call also cancels the alarm scheduled just
        // above, so the list is empty.
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate(now - 200, now, "T", "Over");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Opening the app from the posted notification tells the game; each notification carries its own id. */
    @Test
    public void tapOnNotificationTellsTheGame() {
        MiscManager.SetLocalNotificationForHourlyBonusWithTimeRemaining(1);
        fire(alarms.getNextScheduledAlarm());
        MiscManager.SetLocalNotificationForDailyBonusWithTimeRemaining(1);
        fire(alarms.getNextScheduledAlarm());
        // Each notification's tap intent carries its own id, here 2.
        assertEquals(2, shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent().getIntExtra("id", 0));
        Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        // Launching with the tap intent resets NativeCalls, so only calls made by this launch are
        // checked.
        TestHost.start(tap);
        assertTrue(NativeCalls.all().toString(), NativeCalls.has("nativeAppLaunchWithPushNotification()"));
    }
}
