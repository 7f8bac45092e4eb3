/*
 * Starts the CalnoLinVideoPoker activity through TestHost under Robolectric and checks what its
 * lifecycle sets up and reports. The checks cover context, versions, Facebook, preferences, user
 * agent, billing, immersive mode and sign-in, and joingo-ms and other links at launch and through
 * onNewIntent. They also cover pause and resume of music, Adjust and billing, home-button reports
 * on stop and on a locked orientation change, the quit alert and the install referrer. Effects on
 * the game are read from the NativeCalls records the shadows keep. Tests that check start-up work
 * first reset static fields to values only the start would change.
 */
package com.calnolin.rsvideopoker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bradaza.cywjavalib.CYWInAppBilling;
import com.bradaza.cywjavalib.CYWSoundManager;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.NativeCalls;
import com.bradaza.cywjavalib.RSAdjustManager;
import com.bradaza.cywjavalib.RSFacebookManager;
import com.bradaza.cywjavalib.RSGenericUtils;
import com.bradaza.cywjavalib.RSSocialLoginManager;
import com.bradaza.cywjavalib.TestHost;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The start sets context and versions, Facebook, backup store, user agent, billing, immersive mode, sign-in, push id. */
    @Test
    public void startSetsUpTheApp() {
        // The Google ID token is seeded before start so sign-in can find it; commit() writes it
        // before start runs.
        RuntimeEnvironment.getApplication().getSharedPreferences(RSSocialLoginManager.loginPreferencesGoogle, Context.MODE_PRIVATE)
                .edit().putString(RSSocialLoginManager.google_LoginIDToken, "g-7").commit();
        // Each of these fields is set to a value the start must replace, so the assertions below
        // prove the start did the work.
        RSSocialLoginManager.isGoogleSigin = false;
        RSFacebookManager.fbAttributionId = null;
        RSGenericUtils.sharedpreferences = null;
        CYWUtil.userAgentData = "";
        RSGenericUtils.SetPushRegistrationID("");
        ReflectionHelpers.setStaticField(CYWInAppBilling.class, "ConnectionEstablished", false);
        // AsyncTask work runs inline on the calling thread, so its results are in place when
        // TestHost.start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CalnoLinVideoPoker activity = TestHost.start();

        assertSame(activity, CYWUtil.GetInstance().GetContext());
        assertEquals("5.9.0", RSGenericUtils.GetVersionName());
        assertTrue(FacebookSdk.isInitialized());
        // The start turns the null set above into an empty string.
        assertEquals("", RSFacebookManager.fbAttributionId);
        assertNotNull(RSGenericUtils.sharedpreferences);
        assertFalse(CYWUtil.userAgentData.isEmpty());
        assertTrue(CYWInAppBilling.IsConnectionEstablished());
        // The immersive-sticky bit in the decor view's flags shows immersive mode was applied.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertTrue(RSSocialLoginManager.GetGoogleSignInStatus());
        assertEquals("g-7", RSSocialLoginManager.GetGoogleId());
        // The message lists every recorded call, to show what did arrive if the advertising ID
        // update is missing.
        assertTrue(NativeCalls.all().toString(), NativeCalls.has("nativeAdvertisingIDUpdated()"));
        // The push registration ID is checked only after idle() has run the main looper's queued
        // work.
        shadowOf(getMainLooper()).idle();
        assertFalse(RSGenericUtils.GetPushRegistrationID().isEmpty());
    }

    /** A joingo-ms link at launch sets the Joingo launch options. */
    @Test
    public void joingoLinkAtLaunchSetsJoingoLaunchOptions() {
        // The data parameter of a joingo-ms link becomes the Joingo launch option: data=X gives
        // "X", and the game hears nativeFBAppLaunchWithURLScheme.
        TestHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("joingo-ms://open?data=X")));
        assertEquals("X", RSGenericUtils.GetJoingoLaunchOptionsEncodedString());
        assertTrue(NativeCalls.all().toString(), NativeCalls.has("nativeFBAppLaunchWithURLScheme()"));
        RSGenericUtils.ClearJoingoLaunchOptionsEncodedString();
        assertEquals("", RSGenericUtils.GetJoingoLaunchOptionsEncodedString());
    }

    /** Links through onNewIntent: joingo-ms sets the Joingo options, any other link with data the launch options. */
    @Test
    public void linksThroughNewIntentSetLaunchOptions() {
        // With a null intent TestHost.start returns the ActivityController, so the test can drive
        // further lifecycle steps.
        ActivityController<CalnoLinVideoPoker> controller = TestHost.start(null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("joingo-ms://open?data=J1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://rs.example/open?data=L1")));
        assertEquals("J1", RSGenericUtils.GetJoingoLaunchOptionsEncodedString());
        assertEquals("L1", RSGenericUtils.GetLaunchOptionsEncodedString());
        // Each link took its own path: joingo-ms with data=J1 the Facebook call, https with
        // data=L1 the generic call, each counted exactly once.
        assertEquals(1, NativeCalls.count("nativeFBAppLaunchWithURLScheme"));
        assertEquals(1, NativeCalls.count("nativeAppLaunchWithURLScheme"));
        RSGenericUtils.ClearLaunchOptionsEncodedString();
        assertEquals("", RSGenericUtils.GetLaunchOptionsEncodedString());
    }

    /** A joingo-ms link without data takes the generic path, which tells the game but keeps the options. */
    @Test
    public void linkWithoutDataKeepsLaunchOptions() {
        // Preset values show that a link without a data parameter leaves both options as they
        // were.
        RSGenericUtils.launchOptionsEncodedString = "old";
        RSGenericUtils.joingoLaunchOptionsEncodedString = "";
        TestHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("joingo-ms://open?x=1")));
        assertEquals("old", RSGenericUtils.GetLaunchOptionsEncodedString());
        assertEquals("", RSGenericUtils.GetJoingoLaunchOptionsEncodedString());
        // The generic call still fires once, but the Facebook variant does not.
        assertEquals(NativeCalls.all().toString(), 1, NativeCalls.count("nativeAppLaunchWithURLScheme"));
        assertEquals(0, NativeCalls.count("nativeFBAppLaunchWithURLScheme"));
    }

    /** Pause stops music and Adjust, resume brings them back; billing that dropped after its retries is connected again. */
    @Test
    public void pauseAndResume() {
        ActivityController<CalnoLinVideoPoker> controller = TestHost.start(null);
        // An Adjust session must exist in the stub, whose onPause and onResume log and return
        // before onCreate.
        RSAdjustManager.StartSession("abcdefghijkl", 0, 1, 2, 3, 4, 5);
        // Robolectric's MediaPlayer needs media info for a source before it plays; here a 60000 ms
        // duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CYWSoundManager.PlayBackgroundMusic("rsnotification", 1f);
        shadowOf(getMainLooper()).idle();
        controller.pause();
        assertFalse(CYWSoundManager.IsBackgroundMusicPlaying());
        assertFalse(com.adjust.sdk.StandIn.isResumed());
        // A tryCount of 5 puts billing past its reconnection retries, so the disconnect below
        // leaves it unconnected, as checked after idle(); resume must then connect again.
        ReflectionHelpers.setStaticField(CYWInAppBilling.class, "tryCount", 5);
        // StandIn.disconnect plays the billing service dropping the connection.
        com.android.billingclient.api.StandIn.disconnect();
        shadowOf(getMainLooper()).idle();
        assertFalse(CYWInAppBilling.IsConnectionEstablished());
        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(CYWSoundManager.IsBackgroundMusicPlaying());
        assertTrue(com.adjust.sdk.StandIn.isResumed());
        assertTrue(CYWInAppBilling.IsConnectionEstablished());
    }

    /** Stop reports the home button; back closes an open support ticket. */
    @Test
    public void stopReportsHomeAndBackClosesSupportTicket() {
        ActivityController<CalnoLinVideoPoker> controller = TestHost.start(null);
        CalnoLinVideoPoker activity = controller.get();
        RSGenericUtils.ShowSupportTicket("https://support.example/ticket?id=1");
        shadowOf(getMainLooper()).idle();
        // The support ticket shows as one WebView in the activity's window, found by walking the
        // view tree.
        assertEquals(1, countWebViews(activity.getWindow().getDecorView()));
        // onKeyDown returns true: back is taken by closing the ticket, which also removes its
        // WebView.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        assertFalse(RSGenericUtils.isSupportTicketActive);
        assertEquals(0, countWebViews(activity.getWindow().getDecorView()));
        // Back does not count as home; only the stop below reports it.
        assertFalse(NativeCalls.has("nativeHandleHomeButton()"));
        // pause() comes before stop(), as in a real lifecycle.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertTrue(NativeCalls.has("nativeHandleHomeButton()"));
    }

    /** An orientation change while the lock screen shows reports the home button. */
    @Test
    public void orientationChangeWhileLockedReportsHome() {
        ActivityController<CalnoLinVideoPoker> controller = TestHost.start(null);
        CalnoLinVideoPoker activity = controller.get();
        // The keyguard shadow reports restricted input mode, which is how the lock screen is shown
        // to the activity.
        shadowOf((android.app.KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // Flips the orientation whatever it is, so the change is real: portrait becomes landscape,
        // anything else portrait.
        config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        shadowOf(getMainLooper()).idle();
        assertTrue(NativeCalls.all().toString(), NativeCalls.has("nativeHandleHomeButton()"));
    }

    /** ShowQuitAlert's YES quits the game (QuitGame/ExitGame end the process and the music). */
    @Test
    public void quitAlertQuitsTheGame() {
        TestHost.start();
        // Music is started so the quit can be seen to stop it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        CYWSoundManager.PlayBackgroundMusic("rsnotification", 1f);
        RSGenericUtils.ShowQuitAlert();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("QUIT GAME", shadowOf(dialog).getTitle().toString());
        // The process must still be alive before the positive button is pressed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // ShadowProcess only records the kill, so the test goes on and checks that the music was
        // turned off.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(CYWSoundManager.IsBackgroundMusicOn());
    }

    /** The INSTALL_REFERRER broadcast is stored, and GetInstallRefferer returns it after the start. */
    @Test
    public void installReferrerIsStoredAndReturned() {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is sent before the start and limited to this package, so the app's own
        // receiver gets it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=news"));
        shadowOf(getMainLooper()).idle();
        TestHost.start();
        assertEquals("utm_source=news", RSGenericUtils.GetInstallRefferer());
    }

    /**
     * Counts WebViews depth-first, the root included; a WebView is also a ViewGroup, so its
     * children are searched too. A FrameLayout holding one WebView gives 0 + 1 = 1.
     */
    private static int countWebViews(View view) {
        int n = view instanceof WebView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
