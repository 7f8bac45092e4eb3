/*
 * Drives NativeWebGameScreen's static entry points against Robolectric's WebView and XWalkView
 * shadows, and drives SimpleWebServer over real sockets. Each test starts the launcher activity
 * through TestHost. endGame then clears any game view and the fixed-port server held in
 * NativeWebGameScreen's static fields, so no test inherits another's game, and the same cleanup
 * runs after each test. Assertions read the URL last loaded into a view and the native calls
 * NativeCalls recorded. The server tests write files into the app's files directory and send raw
 * request lines to a server on a port found free just before.
 */
package com.bradaza.cywjavalib;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.StandIn;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.bradaza.cywjavalib.NativeWebGameScreen.*;
import static android.view.View.*;
import static com.bradaza.cywjavalib.NativeCalls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Web game views and the local web server. */
@RunWith(RobolectricTestRunner.class)
public class WebGameTest {
    /**
     * GAME ends in "?" so a test can append a query string. CHROME is the class name handed to
     * CreateView to choose the view type.
     */
    static final String CHROME = "com.bradaza.cywjavalib.ChromeWebGameView", GAME = "http://localhost:8080/R7HTML/index.html?";
    private CYWActivity activity;

    /**
     * View changes that NativeWebGameScreen posts to the main looper only take effect once this
     * has run every queued task.
     */
    public static void idle() { shadowOf(getMainLooper()).idle(); }

    /** Ends any game view and its fixed-port server. */
    static void endGame() {
        // DestroyView's teardown is posted, so idle runs it before the server underneath it is
        // stopped.
        DestroyView();
        idle();
        // The field is null when no game has created a server, so stop is guarded.
        SimpleWebServer s = ReflectionHelpers.getStaticField(NativeWebGameScreen.class, "mWebServer");
        if (s != null) s.stop();
        // Clearing both static references makes the next CreateView start a fresh server and view
        // rather than see one left by an earlier test.
        ReflectionHelpers.setStaticField(NativeWebGameScreen.class, "mWebServer", null);
        ChromeWebGameView.mNativeWebView = null;
    }

    /**
     * NativeCalls is cleared after endGame, so the calls a test checks are only those it caused
     * itself.
     */
    @Before public void setUp() { activity = TestHost.start(); endGame(); NativeCalls.clear(); }
    @After public void tearDown() { endGame(); }

    /**
     * The shadow records every loadUrl, javascript: URLs included, so this also shows the last
     * script sent to the page.
     */
    public static String last(WebView w) { return shadowOf(w).getLastLoadedUrl(); }
    /**
     * For example, post("{ event: 'spin' }") gives javascript:window.postMessage(JSON.stringify({
     * event: 'spin' }), "*"); which is the exact URL the view is expected to load.
     */
    public static String post(String m) { return "javascript:window.postMessage(JSON.stringify(" + m + "), \"*\");"; }

    /** ChromeWebGameView; the last game's blank page shows nothing, and a renderer reclaimed after the game does not end the app. */
    @Test public void chromeGameShowsWithHudAndForwardsPageMessages() {
        // The part after "?" reaches the view URL-encoded: "a=1&b=2" becomes "a%3D1%26b%3D2" ('='
        // to %3D, '&' to %26), while the path is left as is.
        CreateView(CHROME, GAME + "a=1&b=2", 800, 600, 0, false);
        WebView web = ChromeWebGameView.mNativeWebView;
        assertEquals(GAME + "a%3D1%26b%3D2", last(web));
        Object server = ReflectionHelpers.getStaticField(NativeWebGameScreen.class, "mWebServer");
        // The server's asset root is the SPINGAMES folder in the app's files directory, with a
        // trailing slash.
        assertEquals(activity.getFilesDir() + "/SPINGAMES/", ReflectionHelpers.getField(server, "mAssetPath"));
        // While the page is loading, a ProgressBar sits at index 1 of the game layout.
        shadowOf(web).getWebViewClient().onPageStarted(web, GAME, null);
        assertTrue(layout.getChildAt(1) instanceof ProgressBar);
        // Finishing the game URL attaches the web view to the layout, adds the HUD, whose
        // PrimaryCurrency view is found in the activity, and tells the game nativeGameLoaded once
        // idle has run.
        shadowOf(web).getWebViewClient().onPageFinished(web, GAME);
        idle();
        assertTrue(has("nativeGameLoaded()"));
        assertSame(layout, web.getParent());
        assertNotNull(activity.findViewById(R.id.PrimaryCurrency));
        ((NativeWebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("interOps")).Callback("spin");
        // The page's interOps.Callback argument reaches the game unchanged, here as
        // nativeJSCallBack(spin).
        idle();
        assertTrue(has("nativeJSCallBack(spin)"));

        DestroyView();
        idle();
        // web still points at the first game's view, which DestroyView left loading about:blank.
        CreateView(CHROME, GAME, 800, 600, 0, false);
        idle();
        // That stale view finishing about:blank must not be put back into the layout, even though
        // a new game now exists.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        idle();
        assertNull(web.getParent());
        DestroyView();
        idle();
        // didCrash false describes a renderer the system reclaimed rather than one that crashed.
        RenderProcessGoneDetail reclaimed = new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return false; }
            @Override public int rendererPriorityAtExit() { return 0; }
        };
        // The client returns true, so the reclaimed renderer does not end the app, and no game
        // view is recreated after the game was destroyed.
        assertTrue(shadowOf(web).getWebViewClient().onRenderProcessGone(web, reclaimed));
        assertNull(ChromeWebGameView.mNativeWebView);
    }

    /** A hidden HUD stays hidden on ShowView; an init message after DestroyView does nothing. */
    @Test public void controlCallsReachPageAndViews() {
        CreateView(CHROME, "http://localhost:8080/g.html", 800, 600, 0, false);
        // ViewInitialized, once idle has run, builds the HUD and stores it in hudView.
        ViewInitialized();
        idle();
        WebView web = ChromeWebGameView.mNativeWebView;
        View hud = hudView;
        // The config string is sent as a javascript: URL exactly as given.
        SetSlotMachineConfig("setConfig(1)");
        assertEquals("javascript:setConfig(1)", last(web));
        // Each volume setter sends a boolean: level 0 sends false, level 2 sends true.
        SetVolume(0);
        assertEquals(post("{ event: 'volume', volume: false }"), last(web));
        SetMusicVolume(2);
        assertEquals(post("{ event: 'music_volume', volume: true }"), last(web));
        SetSFXVolume(0);
        assertEquals(post("{ event: 'sfx_volume', volume: false }"), last(web));
        PostMessagesToRSMachine("{ event: 'spin' }");
        assertEquals(post("{ event: 'spin' }"), last(web));
        // Reload loads the URL given to CreateView again.
        Reload();
        assertEquals("http://localhost:8080/g.html", last(web));
        // ClearGC, onPause and onResume reach the WebView as clearCache, onPause and onResume,
        // which the single assertion checks together.
        ClearGC();
        onPause();
        onResume();
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).wasOnPauseCalled() && shadowOf(web).wasOnResumeCalled());
        HideView();
        assertEquals(GONE, layout.getVisibility());
        // The HUD is hidden while the whole view is hidden, and ShowView must show the layout
        // without showing the HUD again.
        HideHUD();
        ShowView();
        assertEquals(VISIBLE, layout.getVisibility());
        assertEquals(GONE, hud.getVisibility());
        ShowHUD();
        assertEquals(VISIBLE, hud.getVisibility());
        HideHUDWithTransition();
        // Advancing the looper clock by three seconds lets the transition run to its end, where
        // the HUD is moved up to translationY -200.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-200f, hud.getTranslationY(), 0.1f);
        DestroyView();
        idle();
        // DestroyView detaches the HUD, clears RSGenericUtils.isWebGameActive and loads
        // about:blank into the old view.
        assertNull(hud.getParent());
        assertFalse(RSGenericUtils.isWebGameActive);
        assertEquals("about:blank", last(web));
        // Nothing is asserted after this: the init call must simply complete without error once
        // the view is gone.
        ViewInitialized();
        idle();
    }

    /** Only dual-orientation mode handles orientation changes. */
    @Test public void orientationChangeNeedsDualOrientation() {
        // The six-argument CreateView gives a single-orientation game, so OrientationChanged keeps
        // the same HUD object and sends nothing to the game.
        CreateView(CHROME, "about:blank", 800, 600, 0, false);
        ViewInitialized();
        idle();
        View hud = hudView;
        OrientationChanged(activity.getResources().getConfiguration(), true);
        idle();
        assertSame(hud, hudView);
        assertEquals(0, count("nativeOrientationChanged"));
        // The ten-argument overload, with the flags passed here, turns on dual orientation for the
        // game.
        CreateView(CHROME, "about:blank", 800, 600, true, 0, false, false, 0, true);
        // In dual-orientation mode the change is forwarded as nativeOrientationChanged(true), and
        // the HUD is rebuilt as a new view that still has PrimaryCurrency.
        OrientationChanged(activity.getResources().getConfiguration(), true);
        idle();
        assertTrue(has("nativeOrientationChanged(true)"));
        assertNotSame(hud, hudView);
        assertNotNull(activity.findViewById(R.id.PrimaryCurrency));
        DestroyView();
        // Ending the game leaves the activity requesting sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** XwalkWebGameView. */
    @Test public void xwalkGameShowsWithHudAndForwardsPageMessages() {
        CreateView("com.bradaza.cywjavalib.XwalkWebGameView", "http://localhost:8080/x.html", 800, 600, 0, false);
        // The XWalk game is reached through the static obj field holding the XwalkWebGameView,
        // then its mXWalkView.
        XWalkView view = ((XwalkWebGameView) ReflectionHelpers.getStaticField(NativeWebGameScreen.class, "obj")).mXWalkView;
        assertEquals("http://localhost:8080/x.html", last(view));
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://localhost:8080/x.html");
        idle();
        assertTrue(has("nativeGameLoaded()"));
        assertSame(layout, view.getParent());
        assertNotNull(activity.findViewById(R.id.PrimaryCurrency));
        // Calls interOps.Callback("win") as script in the page would, to check the same forwarding
        // as the WebView game.
        StandIn.callFromPage(view, "interOps", "Callback", "win");
        idle();
        assertTrue(has("nativeJSCallBack(win)"));
    }

    /** Request lines sent in turn to one server on a free 127.0.0.1 port (retried until it listens); returns the last answer. */
    private String get(String... requests) throws IOException {
        // a.js is written inside www, the served root, and b.html beside it outside the root, so
        // b.html exists on disk but must not be served.
        File dir = new File(activity.getFilesDir(), "www");
        dir.mkdirs();
        Files.write(new File(dir, "a.js").toPath(), "x=1".getBytes());
        Files.write(new File(activity.getFilesDir(), "b.html").toPath(), "s".getBytes());
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so the
        // server can bind that port.
        try (ServerSocket s = new ServerSocket(0, 0, local)) { port = s.getLocalPort(); }
        SimpleWebServer server = new SimpleWebServer(port, dir + "/");
        server.start();
        try {
            String answer = null;
            for (String request : requests) {
                answer = null;
                // Connections are retried while they are refused, because the server may not be
                // listening yet when start returns. After 30 seconds the refusal is rethrown.
                for (long end = System.nanoTime() + 30_000_000_000L; answer == null; Thread.yield()) {
                    try (Socket s = new Socket(local, port)) {
                        // A ten-second read timeout makes a server that never answers fail the
                        // read instead of blocking it.
                        s.setSoTimeout(10_000);
                        // The blank line (CRLF CRLF) ends the request. readAllBytes reads until
                        // the server closes the connection.
                        s.getOutputStream().write((request + "\r\n\r\n").getBytes());
                        answer = new String(s.getInputStream().readAllBytes());
                    } catch (ConnectException e) {
                        if (System.nanoTime() > end) throw e;
                    }
                }
            }
            // Only the last request's answer is returned, so earlier requests serve only to
            // exercise the server.
            return answer;
        } finally {
            // The server is stopped even when a request throws, so the port is released.
            server.stop();
        }
    }

    /** MIME type; the query is dropped. */
    @Test public void serverServesFileWithMimeTypeWithoutQuery() throws Exception {
        // The "?v=3" query is removed before the file is looked up, so a.js is found.
        String answer = get("GET /a.js?v=3 HTTP/1.0");
        // The status and header lines are separated by a bare "\n", and the file's bytes follow as
        // the body.
        assertTrue(answer, answer.startsWith("HTTP/1.0 200 OK\nContent-Type: application/javascript\n"));
        assertTrue(answer, answer.endsWith("\nx=1"));
    }

    /** 500 for a missing file or a ".." path; a request line without a space does not stop the server. */
    @Test public void serverRefusesMissingFileAndDotDotPath() throws Exception {
        // b.html lies outside the served root, so it counts as missing.
        assertTrue(get("GET /b.html HTTP/1.0").startsWith("HTTP/1.0 500"));
        // The ".." path would resolve to b.html in the parent folder, and the server refuses it
        // with 500.
        assertTrue(get("GET /../b.html HTTP/1.0").startsWith("HTTP/1.0 500"));
        // "GET /a.js" has no space before a version. The server must survive it and answer the
        // next request with 200, and only that second answer is checked.
        assertTrue(get("GET /a.js", "GET /a.js HTTP/1.0").startsWith("HTTP/1.0 200"));
    }
}
