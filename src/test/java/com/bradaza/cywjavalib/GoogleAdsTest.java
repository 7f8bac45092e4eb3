/*
 * Drives the three interstitial slots of GADInterstitialAdsManager (cached, static and house) and
 * checks, through NativeCalls, which callbacks reach the game. TestHost.start() runs before each
 * test. After manager calls, each test idles the main looper before it asserts, so posted work has
 * run first. playSlot holds the round trip that the full test repeats for each slot. The other
 * tests cover an empty unit id, no fill, and a show with nothing loaded, using StandIn's no-fill
 * switch and closeShownAd to steer load outcomes and closing.
 */
package com.bradaza.cywjavalib;

import android.app.Dialog;

import com.google.android.gms.ads.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdsTest {
    @Before
    public void setUp() {
        TestHost.start();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock, so callbacks
        // posted by the manager are logged before the next assertion; delayed tasks stay queued.
        shadowOf(getMainLooper()).idle();
    }

    /** One slot's whole round: id, request, ready, network name, show, close, and the reload after it. */
    private static void playSlot(Consumer<String> setId, Runnable request, BooleanSupplier ready, Supplier<String> name,
                                 Runnable show, String received, String opened, String closed) {
        // Clears the log so the has/count checks below see only this slot's calls; otherwise an
        // earlier slot's callbacks could satisfy them, and the final count of 2 would be off.
        NativeCalls.clear();
        // Builds a distinct id per slot from its received-callback name, e.g.
        // "ca-app-pub-1/nativeHouseAdReceivedCallBack".
        setId.accept("ca-app-pub-1/" + received);
        request.run();
        idle();
        // The failure message is the full call log, which shows what arrived instead of the
        // expected callback.
        assertTrue(NativeCalls.all().toString(), NativeCalls.has(received + "()"));
        assertTrue(ready.getAsBoolean());
        // The house slot passes null here and skips this check; the other two must report
        // StandIn's class name as the network.
        if (name != null)
            assertEquals(StandIn.class.getName(), name.get());
        show.run();
        idle();
        // Showing is expected to open a dialog, and the latest one Robolectric recorded is taken
        // as the ad screen.
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        assertTrue(NativeCalls.has(opened + "()"));
        // closeShownAd must return true, meaning an ad was on screen; after idling, the dialog
        // must be gone and the closed callback logged.
        assertTrue(StandIn.closeShownAd());
        idle();
        assertFalse(screen.isShowing());
        assertTrue(NativeCalls.has(closed + "()"));
        // Two received callbacks are expected: one from the request above and one more after the
        // close, which shows the dismissal started a new load.
        assertEquals("a dismissal loads the next ad", 2, NativeCalls.count(received));
    }

    /** SDK set-up, then each of the three slots (cached, static, house) from request to close. */
    @Test
    public void job39_configureInitializeAndPlayAllThreeSlots() {
        // Configure and initialize run before any slot plays, and the SDK-initialization callback
        // must have arrived once the looper is idled.
        GADInterstitialAdsManager.ConfigureWithApplication("ca-app-pub-1~1");
        GADMobileAdsManager.InitializeNetworkSDKs();
        idle();
        assertTrue(NativeCalls.has("nativeNetworkSDKsInitializationCallBack()"));

        playSlot(GADInterstitialAdsManager::SetGADInterstitialAdUnitID, GADInterstitialAdsManager::RequestInterstitialAds,
                GADInterstitialAdsManager::IsAdsReadyToPlay, GADInterstitialAdsManager::GetInterstitialAdNetworkName,
                GADInterstitialAdsManager::ShowInterstitialAds, "nativeInterstitialAdReceivedCallBack",
                "nativeInterstitialAdOpenedCallBack", "nativeInterstitialAdClosedCallBack");
        playSlot(GADInterstitialAdsManager::SetGADStaticInterstitialAdUnitID, GADInterstitialAdsManager::RequestStaticInterstitialAds,
                GADInterstitialAdsManager::IsAdsReadyToPlayStaticAds, GADInterstitialAdsManager::GetStaticInterstitialAdNetworkName,
                GADInterstitialAdsManager::ShowStaticInterstitialAds, "nativeStaticInterstitialAdReceivedCallBack",
                "nativeStaticInterstitialAdOpenedCallBack", "nativeStaticInterstitialAdClosedCallBack");
        playSlot(GADInterstitialAdsManager::SetGADHouseAdUnitID, GADInterstitialAdsManager::RequestInterstitialHouseAds,
                GADInterstitialAdsManager::IsAdsReadyToPlayHouseAds, null,
                GADInterstitialAdsManager::ShowInterstitialHouseAds, "nativeHouseAdReceivedCallBack",
                "nativeHouseAdOpenedCallBack", "nativeHouseAdClosedCallBack");
    }

    /** An empty unit id requests nothing, so the game hears nothing back on any slot. */
    @Test
    public void emptyUnitIdRequestsNothing() {
        NativeCalls.clear();
        GADInterstitialAdsManager.SetGADInterstitialAdUnitID("");
        GADInterstitialAdsManager.SetGADStaticInterstitialAdUnitID("");
        GADInterstitialAdsManager.SetGADHouseAdUnitID("");
        GADInterstitialAdsManager.RequestInterstitialAds();
        GADInterstitialAdsManager.RequestStaticInterstitialAds();
        GADInterstitialAdsManager.RequestInterstitialHouseAds();
        // After idling, the log must be completely empty: none of the three empty-id requests may
        // produce any callback at all.
        idle();
        assertEquals(NativeCalls.all().toString(), 0, NativeCalls.all().size());
    }

    /** No fill: each slot reports its own load failure and is not ready; the held ad is dropped. */
    @Test
    public void noFillFailsEachSlot() {
        // StandIn refuses every load, so each request must end in its own slot's failure callback;
        // the static slot's name uses FailedToLoad while the other two use FailToLoad.
        StandIn.setNoFill(true);
        GADInterstitialAdsManager.SetGADInterstitialAdUnitID("u1");
        GADInterstitialAdsManager.SetGADStaticInterstitialAdUnitID("u2");
        GADInterstitialAdsManager.SetGADHouseAdUnitID("u3");
        GADInterstitialAdsManager.RequestInterstitialAds();
        GADInterstitialAdsManager.RequestStaticInterstitialAds();
        GADInterstitialAdsManager.RequestInterstitialHouseAds();
        idle();
        assertTrue(NativeCalls.has("nativeInterstitialAdFailToLoadCallBack()"));
        assertTrue(NativeCalls.has("nativeStaticInterstitialAdFailedToLoadCallBack()"));
        assertTrue(NativeCalls.has("nativeHouseAdFailToLoadCallBack()"));
        assertFalse(GADInterstitialAdsManager.IsAdsReadyToPlay());
        assertFalse(GADInterstitialAdsManager.IsAdsReadyToPlayStaticAds());
        assertFalse(GADInterstitialAdsManager.IsAdsReadyToPlayHouseAds());
        // With no ad held, the network name is an empty string, not null.
        assertEquals("", GADInterstitialAdsManager.GetInterstitialAdNetworkName());
    }

    /** Show with no ad held turns into a request: the ad arrives but is not shown. */
    @Test
    public void showWithNothingHeldOnlyRequests() {
        // A failed load first leaves the slot holding no ad; fill is then switched back on and the
        // log cleared, so only the show's effects are seen.
        StandIn.setNoFill(true);
        GADInterstitialAdsManager.SetGADInterstitialAdUnitID("u1");
        GADInterstitialAdsManager.RequestInterstitialAds();
        idle();
        StandIn.setNoFill(false);
        NativeCalls.clear();
        // With nothing held, show is expected to request instead: a received callback appears, but
        // no opened callback and no dialog.
        GADInterstitialAdsManager.ShowInterstitialAds();
        idle();
        assertTrue(NativeCalls.has("nativeInterstitialAdReceivedCallBack()"));
        assertFalse(NativeCalls.has("nativeInterstitialAdOpenedCallBack()"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
