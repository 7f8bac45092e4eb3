/*
 * Each test starts the game activity through TestHost and drains the activities it launched. It
 * then calls a static RSGenericUtils entry point and mostly idles the main looper, so work posted
 * there has run before the assertions. Results are read back through Robolectric shadows: the
 * latest dialog, the activity's started intents and permission requests, window flags, and WebView
 * state. A local HTTP server supplies an image for the force-update overlay, and the static
 * support-ticket flag is cleared after every test.
 */
package com.bradaza.cywjavalib;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Vibrator;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** RSGenericUtils side: alerts, loaders, screen settings, web page, support ticket, location. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * isSupportTicketActive is static and survives between tests, so it is reset even when a
     * ticket test fails partway.
     */
    @After
    public void closeTicket() {
        RSGenericUtils.isSupportTicketActive = false;
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Nonzero only when FLAG_KEEP_SCREEN_ON is set on the activity window, because the mask
     * removes every other flag bit.
     */
    private static int keepOn(Activity a) {
        return a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    /**
     * Drains the activities started during launch, so that later getNextStartedActivity calls
     * return only those the test caused.
     */
    private static CalnoLinVideoPoker start() {
        CalnoLinVideoPoker a = TestHost.start();
        while (shadowOf(a).getNextStartedActivity() != null) { }
        return a;
    }

    /** ShowAlert/HideAlertView, and the user-ban alert whose button opens its URL. */
    @Test
    public void job12_alertShowsAndHides_userBanButtonOpensUrl() {
        CalnoLinVideoPoker a = start();
        RSGenericUtils.ShowAlert("Oops", "Try later");
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Oops", shadowOf(d).getTitle().toString());
        assertEquals("Try later", shadowOf(d).getMessage().toString());
        // The alert must not be dismissable by Back or an outside tap.
        assertFalse(shadowOf(d).isCancelable());
        RSGenericUtils.HideAlertView();
        idle();
        assertFalse(d.isShowing());
        // A second hide with no alert showing must not throw.
        RSGenericUtils.HideAlertView();

        RSGenericUtils.ShowNativeUserBan("Banned", "Bye", "Appeal", "https://ex.com/appeal");
        idle();
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Banned", shadowOf(ban).getTitle().toString());
        // The ban dialog's neutral button must start an ACTION_VIEW for the appeal URL.
        ban.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ex.com/appeal", open.getDataString());
    }

    private static HttpServer imageServer() throws Exception {
        // A 4x3 image, all zero pixels, is encoded to PNG in memory once, so every request returns
        // the same bytes.
        BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Port 0 lets the system pick a free loopback port, which the caller reads back from
        // getAddress.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under /update.png are served; any other path, such as /missing.png, gets the
        // server's 404.
        s.createContext("/update.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        s.start();
        // Makes AsyncTask background work run on the calling thread, so the image download
        // finishes within the test's idle call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return s;
    }

    /** ShowNativeForceUpdateAlert with an image shows it full screen; tapping it opens the update URL. */
    @Test
    public void job12_forceUpdateWithImageShowsOverlay() throws Exception {
        CalnoLinVideoPoker a = start();
        HttpServer s = imageServer();
        try {
            String base = "http://127.0.0.1:" + s.getAddress().getPort();
            RSGenericUtils.ShowNativeForceUpdateAlert("Update", "New version", "Go", "market://details?id=x", base + "/update.png");
            idle();
            ViewGroup content = a.findViewById(android.R.id.content);
            // The overlay is the last child added to the content view, with the image at index 0
            // and the button at index 1.
            ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            ImageView image = (ImageView) overlay.getChildAt(0);
            assertNotNull(image.getDrawable());
            assertEquals("Contact Us", ((Button) overlay.getChildAt(1)).getText().toString());
            // Tapping the image, not the button, opens the update URL.
            image.performClick();
            assertEquals("market://details?id=x", shadowOf(a).getNextStartedActivity().getDataString());

            // An image that cannot be fetched falls back to the text alert.
            RSGenericUtils.ShowNativeForceUpdateAlert("Update2", "New version", "Go", "market://x", base + "/missing.png");
            idle();
            assertEquals("Update2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            // Stops the server even when an assertion fails, so its port and thread do not outlive
            // the test.
            s.stop(0);
        }
    }

    /** ShowLoader/HideLoader and ShowCustomLoader/HideCustomLoader. */
    @Test
    public void job13_loadersShowAndHide() {
        start();
        RSGenericUtils.ShowLoader();
        idle();
        Dialog loader = ShadowDialog.getLatestDialog();
        // The plain loader must be a ProgressDialog that cannot be cancelled.
        assertTrue(loader instanceof ProgressDialog && loader.isShowing());
        assertFalse(shadowOf(loader).isCancelable());
        RSGenericUtils.HideLoader();
        idle();
        assertFalse(loader.isShowing());

        RSGenericUtils.ShowCustomLoader();
        idle();
        Dialog custom = ShadowDialog.getLatestDialog();
        // The custom loader must be a separate dialog, not the plain one reused.
        assertNotSame(loader, custom);
        assertTrue(custom.isShowing());
        // A zero result means FLAG_NOT_FOCUSABLE is clear, so the dialog can take focus, while the
        // next check requires the immersive-sticky UI flag.
        assertEquals(0, custom.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertNotEquals(0, custom.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        RSGenericUtils.HideCustomLoader();
        idle();
        assertFalse(custom.isShowing());
    }

    /** Sleep mode, vibration, portrait rotation and back, immersive mode. */
    @Test
    public void job14_screenSettings() {
        CalnoLinVideoPoker a = start();
        RSGenericUtils.SetAutomaticSleepModeDisable(true);
        idle();
        assertNotEquals(0, keepOn(a));
        RSGenericUtils.SetAutomaticSleepModeDisable(false);
        idle();
        assertEquals(0, keepOn(a));

        RSGenericUtils.TriggerVibration();
        // TriggerVibration vibrates for 50 ms and posts nothing, so no idle is needed.
        assertEquals(50, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        RSGenericUtils.RotateDeviceForPotraitGame();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RSGenericUtils.ResetDeviceAfterPotraitGame();
        idle();
        // Resetting goes to sensor landscape, not back to whatever orientation was set before.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());

        View decor = a.getWindow().getDecorView();
        // Clears the UI flags first, so the check shows that HideSystemUI set them.
        decor.setSystemUiVisibility(0);
        a.HideSystemUI();
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with hide requires all three bits and ignores any others.
        assertEquals(hide, decor.getSystemUiVisibility() & hide);
    }

    private static WebViewActivity openWebView(CalnoLinVideoPoker a, String url, boolean back) {
        RSGenericUtils.ShowWebView(url, back);
        // ShowWebView starts for result with the fixed request code 10904834, and the test then
        // builds WebViewActivity from that exact intent.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10904834, r.requestCode);
        return Robolectric.buildActivity(WebViewActivity.class, r.intent).setup().get();
    }

    /** ShowWebView opens WebViewActivity (Back off): other links load, mailto opens an email chooser, the exit
     *  links close it and the loyalty-mall one tells the game; OpenURL opens a link outside. */
    @Test
    public void job15_webPage() {
        CalnoLinVideoPoker a = start();
        WebViewActivity w = openWebView(a, "https://ex.com/mall", false);
        assertEquals("https://ex.com/mall", RSGenericUtils.GetUrl());
        WebView v = w.findViewById(R.id.webview);
        android.webkit.WebViewClient c = shadowOf(v).getWebViewClient();
        assertEquals("https://ex.com/mall", shadowOf(v).getLastLoadedUrl());
        // With the Back argument false, Back must not finish the page.
        w.onBackPressed();
        assertFalse(w.isFinishing());
        c.shouldOverrideUrlLoading(v, "https://ex.com/next");
        assertEquals("https://ex.com/next", shadowOf(v).getLastLoadedUrl());
        // onCreateWindow gets a null message, so there is no tapped link and it returns false.
        assertFalse(shadowOf(v).getWebChromeClient().onCreateWindow(v, false, false, null)); // no tapped link: nothing opens
        // A mailto link does not load in the view; it starts a chooser whose inner intent carries
        // the address in an EXTRA_EMAIL array.
        c.shouldOverrideUrlLoading(v, "mailto:help@ex.com");
        Intent chooser = shadowOf(w).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"help@ex.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The custom-webview exit link finishes the page without telling the game, while the
        // loyalty-mall exit link below does record nativeLoyaltyMallExitted.
        c.shouldOverrideUrlLoading(v, "https://ex.com/exitfrom_customwebview");
        assertTrue(w.isFinishing());
        assertFalse(NativeCalls.has("nativeLoyaltyMallExitted()"));

        w = openWebView(a, "https://ex.com/mall", true);
        v = w.findViewById(R.id.webview);
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://ex.com/exitfrom_loyaltymall"));
        assertTrue(w.isFinishing());
        assertTrue(NativeCalls.has("nativeLoyaltyMallExitted()"));

        RSGenericUtils.OpenURL("https://ex.com/news");
        assertEquals("https://ex.com/news", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** ShowSupportTicket opens the ticket view (once); its webViewCall link closes it (Back: StartTest). */
    @Test
    public void job16_supportTicketOpensAndClosesByLink() {
        CalnoLinVideoPoker a = start();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The ticket WebView is attached directly to the activity's content view and kept in the
        // static SupportTicketView.webView.
        RSGenericUtils.ShowSupportTicket("https://ex.com/ticket?u=1");
        idle();
        WebView v = SupportTicketView.webView;
        assertSame(content, v.getParent());
        assertEquals("https://ex.com/ticket?u=1", shadowOf(v).getLastLoadedUrl());
        assertTrue(RSGenericUtils.isSupportTicketActive);
        // A second call while a ticket is active keeps the same view and does not replace it.
        RSGenericUtils.ShowSupportTicket("https://ex.com/other");
        idle();
        assertSame(v, SupportTicketView.webView);
        // The webViewCall link is consumed, and after the posted work runs the view is detached,
        // destroyed and the active flag cleared.
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "https://ex.com/webViewCall"));
        idle();
        assertNull(v.getParent());
        assertTrue(shadowOf(v).wasDestroyCalled());
        assertFalse(RSGenericUtils.isSupportTicketActive);
    }

    /** Without location permission it is requested (code 101); an empty (cancelled) answer is handled. */
    @Test
    public void job19_locationPermissionRequestedWhenMissing() {
        CalnoLinVideoPoker a = start();
        RSGenericUtils.RuntimeLocationPermissionRequest();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, r.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, r.requestedPermissions);
        // An empty results array, as when the request is cancelled, must be handled without
        // throwing.
        a.onRequestPermissionsResult(101, r.requestedPermissions, new int[0]);
    }

    @Test
    public void locationNotRequestedWhenFineLocationHeld() {
        CalnoLinVideoPoker a = start();
        // Holding fine location is enough, so no coarse-location request is made.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RSGenericUtils.RuntimeLocationPermissionRequest();
        assertNull(shadowOf(a).getLastRequestedPermission());
    }
}
