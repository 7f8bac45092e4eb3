/*
 * Tests MiscManager's UI calls on the launcher activity: alert dialogs, the loading indicator,
 * window and system UI flags, the support ticket web view, and SMS and email intents. setUp starts
 * the activity through TestHost, clears the recorded native calls and drains the activities
 * already started, so getNextStartedActivity later returns only intents the test caused. Dialogs
 * and view changes are posted to the main looper, so most calls are followed by idle before
 * anything is checked.
 */
package com.calnolin.rsvideopoker;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.*;
import android.webkit.WebView;

import com.bradaza.cywjavalib.NativeCalls;
import com.bradaza.cywjavalib.RSGenericUtils;
import com.bradaza.cywjavalib.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MiscManager's side: alerts, activity indicator, screen flags, support ticket, messaging. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
    private CalnoLinVideoPoker a;

    @Before
    public void setUp() {
        a = TestHost.start();
        NativeCalls.clear();
        // getNextStartedActivity removes each intent it returns, so the loop empties the list.
        while (shadowOf(a).getNextStartedActivity() != null) { }
    }

    @After
    public void tearDown() {
        // Clears the web-view-active flag so one left on by a test does not affect the next.
        MiscManager.WebViewActive(false);
    }

    private int keepOn() {
        // Masks the window flags down to the keep-screen-on bit: nonzero means the screen is kept
        // on.
        return a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the call, lets posted work run, then requires the latest alert to be showing with the
     * given title and returns it.
     */
    private static AlertDialog shownAlertAfter(Runnable call, String title) {
        call.run();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    /** The update alert's button opens the store (MiscManager.OpenURL), maintenance only closes, FB login tells the game;
     *  ShowAlert shows until HideAlertView. */
    @Test
    public void job12_miscAlerts() {
        // The update alert cannot be cancelled. Its neutral button starts an activity whose data
        // is the store URL.
        AlertDialog up = shownAlertAfter(() -> MiscManager.ShowUpdateAlert("Update", "Get 6.0", "Update", "market://details?id=x"), "Update");
        assertFalse(shadowOf(up).isCancelable());
        up.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=x", shadowOf(a).getNextStartedActivity().getDataString());

        // The maintenance alert's button only closes it and starts no activity.
        AlertDialog mm = shownAlertAfter(() -> MiscManager.ShowMaintenanceModeAlertView("Maintenance", "Back soon", "OK"), "Maintenance");
        mm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(mm.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The Facebook alert can be cancelled, and its button tells the game exactly once.
        AlertDialog fb = shownAlertAfter(MiscManager::showFBLoginAlertView, "Login to Facebook");
        assertTrue(shadowOf(fb).isCancelable());
        fb.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, NativeCalls.count("nativeLogInFromAlertViewCallBack"));

        AlertDialog al = shownAlertAfter(() -> MiscManager.ShowAlert("Oops", "Try later"), "Oops");
        assertEquals("Try later", shadowOf(al).getMessage().toString());
        // RSGenericUtils.HideAlertView dismisses the alert that MiscManager.ShowAlert opened.
        RSGenericUtils.HideAlertView();
        idle();
        assertFalse(al.isShowing());
    }

    /** ShowActivityInticator shows one "Loading..." indicator however often it is called; Hide lets a new one show. */
    @Test
    public void job13_activityIndicatorShowsOnceAndHides() {
        // Counts the dialogs shown before, so two calls adding only one dialog proves the second
        // call reused the first.
        int before = ShadowDialog.getShownDialogs().size();
        MiscManager.ShowActivityInticator();
        MiscManager.ShowActivityInticator();
        idle();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgressDialog && d.isShowing());
        MiscManager.HideActivityInticator();
        idle();
        assertFalse(d.isShowing());
        // After Hide, a new call creates a new dialog rather than showing the old one again.
        MiscManager.ShowActivityInticator();
        idle();
        assertNotSame(d, ShadowDialog.getLatestDialog());
        MiscManager.HideActivityInticator();
        idle();
    }

    /** KeepScreenOn and MiscManager.SetAutomaticSleepModeDisable; setStatusBarVisibility restores immersive mode. */
    @Test
    public void job14_keepScreenOnAndStatusBar() {
        MiscManager.KeepScreenOn(true);
        idle();
        assertNotEquals(0, keepOn());
        // Disabling automatic sleep means keeping the screen on, so false clears the flag and true
        // sets it.
        MiscManager.SetAutomaticSleepModeDisable(false);
        idle();
        assertEquals(0, keepOn());
        MiscManager.SetAutomaticSleepModeDisable(true);
        idle();
        assertNotEquals(0, keepOn());

        View decor = a.getWindow().getDecorView();
        // UI visibility is zeroed first, so the immersive-sticky bit can only come from
        // setStatusBarVisibility.
        decor.setSystemUiVisibility(0);
        CalnoLinVideoPoker.setStatusBarVisibility();
        idle();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** MiscManager.ShowSupportTicket opens the ticket with the version, CloseSupportTicket closes it;
     *  a cross promo asked for while it is open reaches the game once the ticket has closed. */
    @Test
    public void job16_miscSupportTicketOpensAndCloses() {
        MiscManager.ShowSupportTicket("https://ex.com/t?u=1");
        idle();
        WebView v = SupportTicketView.webView;
        // The ticket view is added to the activity's content frame, and its URL gains "&ver=5.9.0"
        // after the given query.
        assertSame(a.findViewById(android.R.id.content), v.getParent());
        assertEquals("https://ex.com/t?u=1&ver=5.9.0", shadowOf(v).getLastLoadedUrl());
        assertTrue(MiscManager.IsWebViewActive());
        MiscManager.SupportTicketActive(true);
        assertTrue(MiscManager.IsSupportTicketActive());

        // While the ticket is active, the cross promo is held back and the game is not told.
        MiscManager.ShowCrossPromo("https://ex.com/promo");
        idle();
        assertEquals(0, NativeCalls.count("nativeCrossPromoCallBack"));

        MiscManager.SupportTicketActive(false);
        assertFalse(MiscManager.IsSupportTicketActive());
        MiscManager.CloseSupportTicket();
        idle();
        assertNull(v.getParent());
        // SupportTicketClosed is called twice, yet the held promo reaches the game only once.
        MiscManager.SupportTicketClosed();
        MiscManager.SupportTicketClosed();
        idle();
        assertEquals(1, NativeCalls.count("nativeCrossPromoCallBack"));
        assertTrue(NativeCalls.has("nativeCrossPromoCallBack(https://ex.com/promo)"));

        // With no ticket open, a cross promo reaches the game directly.
        MiscManager.ShowCrossPromo("https://ex.com/now");
        idle();
        assertTrue(NativeCalls.has("nativeCrossPromoCallBack(https://ex.com/now)"));
    }

    @Test
    public void ticketLinkCloses() {
        MiscManager.ShowSupportTicket("https://ex.com/t?u=1");
        idle();
        WebView v = SupportTicketView.webView;
        // An ordinary link is left to load and the view stays attached.
        assertFalse(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://ex.com/faq"));
        assertNotNull(v.getParent());
        // A link to webViewCall is intercepted: the view is removed and IsWebViewActive turns
        // false.
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://ex.com/webViewCall"));
        idle();
        assertNull(v.getParent());
        assertFalse(MiscManager.IsWebViewActive());
    }

    /** ShowMessageUI opens the SMS composer with the invite, ShowEmailUI an email chooser with the text; IsMessagingSupported follows telephony. */
    @Test
    public void job18_messaging() {
        MiscManager.ShowMessageUI();
        // The SMS composer is an ACTION_VIEW intent with the mms-sms type, and its sms_body holds
        // the coin invite.
        Intent sms = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").contains("10,000 free coins"));

        MiscManager.ShowEmailUI("Join my table");
        // The started intent is a chooser, and the send intent itself is carried in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(a.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Join my table", mail.getStringExtra(Intent.EXTRA_TEXT));

        // IsMessagingSupported reads the telephony feature on each call, so toggling the feature
        // changes its answer.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(MiscManager.IsMessagingSupported());
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(MiscManager.IsMessagingSupported());
    }
}
