/*
 * Robolectric tests of RSAdjustManager and RSLeanplumManager: each test starts the app through
 * TestHost, calls the managers' static methods, and checks what reached com.adjust.sdk.StandIn and
 * com.leanplum.StandIn, the values read back and the entries in NativeCalls. Callbacks posted to
 * the main thread run only when idle() drains its looper, so a check on them must come after an
 * idle() call. The last test hands a push message to CustomFCMMessageService and inspects the
 * notification it posts.
 */
package com.bradaza.cywjavalib;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdjustLeanplumTest {
    @Before
    public void setUp() {
        // Every test begins from a started app with no session flag, no attribution and
        // NativeCalls cleared, so no check depends on what another test left behind.
        TestHost.start();
        RSAdjustManager.isSessionStarted = false;
        RSAdjustManager.attributionData = null;
        NativeCalls.clear();
    }

    /**
     * Runs every task queued on the main looper; without it the checks that follow would run
     * before those tasks.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Each of the five fields holds a distinct string, so every GetAtributionParameter index can
     * be matched to one field: 1 network, 2 campaign, 3 adgroup, 4 creative, 5 click label.
     */
    private static AdjustAttribution attribution() {
        AdjustAttribution a = new AdjustAttribution();
        a.network = "net";
        a.campaign = "camp";
        a.adgroup = "grp";
        a.creative = "cre";
        a.clickLabel = "lbl";
        return a;
    }

    /** Session, revenue and events in USD, then the attribution reaching the game. */
    @Test
    public void job48_adjustSessionTrackingAndAttribution() {
        // Mode 1 gives the production environment checked below.
        RSAdjustManager.StartSession("apptoken", 1, 1, 2, 3, 4, 5);
        idle();
        assertTrue(com.adjust.sdk.StandIn.isSessionStarted() && com.adjust.sdk.StandIn.isResumed());
        assertEquals("production", com.adjust.sdk.StandIn.getEnvironment());
        // The three calls give three tracked events in call order; the plain TrackEvent carries no
        // revenue, hence the null check on the third.
        RSAdjustManager.TrackRevenue(1.99f, "ev1");
        RSAdjustManager.TrackRevenueWithEvent(4.99f, "unused", "ev2");
        RSAdjustManager.TrackEvent("ev3");
        List<com.adjust.sdk.StandIn.TrackedEvent> events = com.adjust.sdk.StandIn.getTrackedEvents();
        assertEquals(3, events.size());
        assertEquals("ev1", events.get(0).token);
        assertEquals(1.99, events.get(0).revenue, 1e-6);
        assertEquals("USD", events.get(1).currency);
        assertNull(events.get(2).revenue);

        // With no attribution yet, every index reads as an empty string.
        assertEquals("", RSAdjustManager.GetAtributionParameter(1));
        // The attribution set on the SDK side reaches the manager only after idle(), which also
        // delivers the changed callback; index 1 then reads the network.
        com.adjust.sdk.StandIn.setAttribution(attribution());
        idle();
        assertTrue(NativeCalls.has("nativeAttributionChangedCallback()"));
        assertEquals("net", RSAdjustManager.GetAtributionParameter(1));
    }

    /** The attribution indices: 1–5 pick a field, others and null fields give "". */
    @Test
    public void attributionParameterIndices() {
        RSAdjustManager.attributionData = attribution();
        // With adgroup null, index 3 shows that a null field reads as "" rather than null.
        RSAdjustManager.attributionData.adgroup = null;
        assertEquals("camp", RSAdjustManager.GetAtributionParameter(2));
        assertEquals("", RSAdjustManager.GetAtributionParameter(3));
        assertEquals("cre", RSAdjustManager.GetAtributionParameter(4));
        assertEquals("lbl", RSAdjustManager.GetAtributionParameter(5));
        // Indices 0 and 6 lie outside 1 to 5 and give "".
        assertEquals("", RSAdjustManager.GetAtributionParameter(0));
        assertEquals("", RSAdjustManager.GetAtributionParameter(6));
    }

    /** Events before StartSession are dropped; a mode other than 1 is sandbox; a known attribution is sent at start. */
    @Test
    public void adjustBeforeSessionAndSandboxMode() {
        // Tracked before StartSession, so it must not show up among the tracked events below.
        RSAdjustManager.TrackEvent("early");
        // The attribution is already known when the session starts, which is why the update
        // callback is expected here rather than the changed one.
        com.adjust.sdk.StandIn.setAttribution(attribution());
        // Mode 0, like any value other than 1, gives the sandbox environment.
        RSAdjustManager.StartSession("apptoken", 0, 1, 2, 3, 4, 5);
        idle();
        assertEquals("sandbox", com.adjust.sdk.StandIn.getEnvironment());
        assertTrue(com.adjust.sdk.StandIn.getTrackedEvents().isEmpty());
        assertTrue(NativeCalls.has("nativeAttributionUpdateCallback()"));
        assertEquals("lbl", RSAdjustManager.GetAtributionParameter(5));
    }

    /** Start, user, events, attributes, content update and the inbox with an expiry date; an unknown message id does nothing. */
    @Test
    public void job49_leanplumStartEventsAttributesAndInbox() throws Exception {
        assertNotNull(StandIn.getApplicationContext()); // registered by the app's start
        // false selects development mode, so the development key is the one handed on.
        RSLeanplumManager.Initialize(false, "lp-app", "dev-key", "prod-key");
        assertTrue(StandIn.hasStarted() && StandIn.isDevelopmentMode());
        assertEquals("dev-key", StandIn.getAccessKey());
        RSLeanplumManager.SetUserIdentifier("u42");
        RSLeanplumManager.LogCustomEvent("spin");
        HashMap<String, Object> params = new HashMap<>();
        params.put("bet", 5);
        RSLeanplumManager.LogCustomEventWithParams("win", params);
        // The coins value is checked as the Long 100L, so it is stored as a long, not an int.
        RSLeanplumManager.SetUserAttributesCoinAndXP(100, 20, 3);
        RSLeanplumManager.SetCustomBoolAttribute("vip", true);
        RSLeanplumManager.ForceContentUpdate();
        assertEquals("u42", StandIn.getUserId());
        // Two events: spin without params, then win, whose params map arrives with bet still 5.
        assertEquals(2, StandIn.getTrackedEvents().size());
        assertEquals(5, StandIn.getTrackedEvents().get(1).params.get("bet"));
        assertEquals(100L, StandIn.getUserAttributes().get("coins"));
        assertEquals(true, StandIn.getUserAttributes().get("vip"));
        assertEquals(1, StandIn.getContentUpdateCount());

        StandIn.addInboxMessage("m1", "Hi", "Sub", "/img.png", new JSONObject().put("expiryDate", "2030-01-02 03:04:05"));
        // m2 has no image and no data object, so it carries no expiry at all.
        StandIn.addInboxMessage("m2", "Two", "", null, null);
        assertEquals(2, RSLeanplumManager.GetUnreadMessageCount());
        TimeZone zone = TimeZone.getDefault();
        JSONArray list;
        // The expiry string is read in the default time zone, so UTC is set for the call and
        // restored in finally even if it throws; 1893553445 is that string read as UTC, in Unix
        // seconds, while expiryDate keeps the string as given.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            list = new JSONArray(RSLeanplumManager.GetInboxMessages());
        } finally {
            TimeZone.setDefault(zone);
        }
        JSONObject m1 = list.getJSONObject(0);
        assertEquals("Hi", m1.getString("title"));
        assertEquals(1893553445L, m1.getLong("expiryDatetime"));
        assertEquals("2030-01-02 03:04:05", m1.getString("expiryDate"));
        assertFalse(list.getJSONObject(1).has("expiryDatetime"));

        // Reading m1 drops the unread count from 2 to 1 and marks m1 isRead in the list.
        RSLeanplumManager.ReadMessage("m1");
        assertEquals(1, RSLeanplumManager.GetUnreadMessageCount());
        assertTrue(new JSONArray(RSLeanplumManager.GetInboxMessages()).getJSONObject(0).getBoolean("isRead"));
        RSLeanplumManager.RemoveInboxMessage("m2");
        RSLeanplumManager.RemoveInboxMessage("m2"); // gone: an unknown id is neither removed nor read
        RSLeanplumManager.ReadMessage("m2");
        // With m2 removed and m1 read, nothing is unread and only m1 is listed.
        assertEquals(0, RSLeanplumManager.GetUnreadMessageCount());
        assertEquals(1, new JSONArray(RSLeanplumManager.GetInboxMessages()).length());
    }

    /** Production mode takes the production key; join dates are seconds, formatted as yyyy-MM-dd. */
    @Test
    public void leanplumProductionKeyAndDateAttributes() {
        // true selects production, so the production key is used.
        RSLeanplumManager.Initialize(true, "lp-app", "dev-key", "prod-key");
        assertFalse(StandIn.isDevelopmentMode());
        assertEquals("prod-key", StandIn.getAccessKey());
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // 86400 s is exactly one day past the epoch, so in UTC the joining date formats as the
            // day after it; the zone is restored in finally.
            RSLeanplumManager.SetUserJoiningDate(86400);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("1970-01-02", StandIn.getUserAttributes().get("joiningDate"));
    }

    /** An unparseable expiry date leaves both expiry keys out. */
    @Test
    public void inboxBadExpiry() throws Exception {
        // An expiry that does not parse leaves out both expiryDate and expiryDatetime, while the
        // message itself is still listed.
        StandIn.addInboxMessage("m1", "Hi", "", null, new JSONObject().put("expiryDate", "soon"));
        JSONObject m1 = new JSONArray(RSLeanplumManager.GetInboxMessages()).getJSONObject(0);
        assertEquals("m1", m1.getString("messageId"));
        assertFalse(m1.has("expiryDate") || m1.has("expiryDatetime"));
    }

    /** The push customizer CYWApplication installs gives a Leanplum push the app's small icon. */
    @Test
    public void job49_pushCustomizerSetsSmallIcon() {
        CYWUtil.SetAmazonApp(false);
        CustomFCMMessageService service = Robolectric.setupService(CustomFCMMessageService.class);
        // The only data key, lp_message, makes this the Leanplum push the test description names,
        // with the text Free coins.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("lp_message", "Free coins")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // Exactly one notification is posted, and its small icon is the app's small_icon resource.
        assertEquals(R.drawable.small_icon, posted.get(0).getSmallIcon().getResId());
    }
}
