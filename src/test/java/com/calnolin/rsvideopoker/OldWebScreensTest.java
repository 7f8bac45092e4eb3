/*
 * Runs the two older web-game screens, NativeWebScreen on an Android WebView and SpinScreen on an
 * XWalkView, through the same lifecycle under Robolectric. Each test creates the screen, fires the
 * page-finished event and a page-to-native call, then sends config, volume and message scripts. It
 * then hides, shows, reloads, loads in the background and destroys the screen. Calls into the game
 * are recorded by the shadow classes through NativeCalls and checked with has(); page loads are
 * read back with last().
 */
package com.calnolin.rsvideopoker;

import android.view.View;
import android.webkit.WebView;

import com.bradaza.cywjavalib.NativeCalls;
import com.bradaza.cywjavalib.TestHost;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.StandIn;
import org.xwalk.core.XWalkView;

import static com.bradaza.cywjavalib.WebGameTest.*;
import static android.view.View.*;
import static com.bradaza.cywjavalib.NativeCalls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older web screens. */
@RunWith(RobolectricTestRunner.class)
public class OldWebScreensTest {
    /**
     * The assertions expect the query's '=' as %3D, so the URL the screens load is not the string
     * passed to CreateView.
     */
    private static final String URL = "http://localhost:8080/R7HTML/index.html?a%3D1";

    @Before public void setUp() { TestHost.start(); }

    /**
     * Both screens are destroyed, even the one a test did not use, and the main looper is idled,
     * so no static view or queued work reaches the next test.
     */
    @After public void tearDown() { NativeWebScreen.DestroyView(); SpinScreen.DestroyView(); idle(); }

    /** NativeWebScreen. */
    @Test public void nativeWebScreenRunsTheGame() {
        NativeWebScreen.CreateView("http://localhost:8080/R7HTML/index.html?a=1", 800, 600);
        WebView web = NativeWebScreen.mNativeWebView;
        assertEquals(URL, last(web));
        // Robolectric loads no pages, so the test calls onPageFinished on the installed client
        // itself; idle() then runs any work the client queued before nativeGameLoaded is checked.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        idle();
        assertTrue(has("nativeGameLoaded()"));
        assertSame(NativeWebScreen.layout, web.getParent());
        ((NativeWebScreen.SpinJavaScriptInterface) shadowOf(web).getJavascriptInterface("interOps")).Callback("bet");
        // idle() runs any work the interface call queued before the recorded nativeJSCallBack(bet)
        // is checked.
        idle();
        assertTrue(has("nativeJSCallBack(bet)"));
        // The config script is run through a javascript: URL on the same view.
        NativeWebScreen.SetSlotMachineConfig("cfg()");
        assertEquals("javascript:cfg()", last(web));
        // Volume 0 becomes a posted volume event with false; the SpinScreen test shows 1 giving
        // true.
        NativeWebScreen.SetVolume(0);
        assertEquals(post("{ event: 'volume', volume: false }"), last(web));
        NativeWebScreen.PostMessagesToRSMachine("{ a: 1 }");
        assertEquals(post("{ a: 1 }"), last(web));
        NativeWebScreen.HideView();
        assertEquals(GONE, NativeWebScreen.layout.getVisibility());
        NativeWebScreen.ShowView();
        assertEquals(VISIBLE, web.getVisibility());
        // Reload destroys the old WebView, so the new view is read from mNativeWebView again and
        // must load the same URL.
        NativeWebScreen.Reload();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals(URL, last(NativeWebScreen.mNativeWebView));
        // The background load is checked on mTempWebView, not on the view on screen.
        NativeWebScreen.LoadURLInBackground("http://localhost:8080/next.html");
        assertEquals("http://localhost:8080/next.html", last(NativeWebScreen.mTempWebView));
        // Kept in a local so its parent can still be checked after DestroyView.
        View layout = NativeWebScreen.layout;
        NativeWebScreen.DestroyView();
        assertNull(layout.getParent());
    }

    /** SpinScreen. */
    @Test public void spinScreenRunsTheGame() {
        SpinScreen.CreateView("http://localhost:8080/R7HTML/index.html?a=1", 800, 600);
        XWalkView view = SpinScreen.mXWalkView;
        assertEquals(URL, last(view));
        shadowOf(view).getWebViewClient().onPageFinished(view, URL);
        idle();
        assertTrue(has("nativeGameLoaded()"));
        assertSame(SpinScreen.layout, view.getParent());
        // StandIn.callFromPage plays the page calling interOps.Callback("spin") on the XWalkView.
        StandIn.callFromPage(view, "interOps", "Callback", "spin");
        idle();
        assertTrue(has("nativeJSCallBack(spin)"));
        SpinScreen.SetSlotMachineConfig("cfg()");
        assertEquals("javascript:cfg()", last(view));
        SpinScreen.SetVolume(1);
        assertEquals(post("{ event: 'volume', volume: true }"), last(view));
        SpinScreen.PostMessagesToRSMachine("{ b: 2 }");
        assertEquals(post("{ b: 2 }"), last(view));
        SpinScreen.HideView();
        assertEquals(GONE, view.getVisibility());
        SpinScreen.ShowView();
        assertEquals(VISIBLE, SpinScreen.layout.getVisibility());
        // Only the reloaded URL is checked here; unlike the WebView case, no destroy call is
        // asserted.
        SpinScreen.Reload();
        assertEquals(URL, last(SpinScreen.mXWalkView));
        SpinScreen.LoadURLInBackground("http://localhost:8080/next.html");
        assertEquals("http://localhost:8080/next.html", last(SpinScreen.mTempWebView));
        View layout = SpinScreen.layout;
        SpinScreen.DestroyView();
        assertNull(layout.getParent());
    }
}
