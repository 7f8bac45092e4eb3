package com.calnolin.rsvideopoker;

import android.app.Dialog;

import com.bradaza.cywjavalib.NativeCalls;
import com.bradaza.cywjavalib.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    private CalnoLinVideoPoker activity;

    @Before
    public void setUp() {
        // The launch may make native calls. Clearing them lets each test count from zero.
        activity = TestHost.start();
        NativeCalls.clear();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** AppLovin interstitial, then a rewarded video from preload to the reward the game gets. */
    @Test
    public void job40_appLovinInterstitialAndRewardedVideo() {
        AppLovinManager.InitAppLovin();
        assertTrue(AppLovinManager.DisplayInterstitial());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppLovinManager.PreloadRewardVideo();
        idle();
        // The preload reports availability to the game, not only to IfAdAvailable.
        assertTrue(NativeCalls.has("setAdAvailable(true)"));
        assertTrue(AppLovinManager.IfAdAvailable());
        // An amount of "25.7" reaches the game as 25: the fraction is dropped.
        com.applovin.sdk.StandIn.setReward("25.7", "coins");
        NativeCalls.clear();
        AppLovinManager.DisplayRewardedVideo();
        idle();
        // The order is part of the contract: availability drops first, then the reward, then the
        // removal.
        assertEquals("[setAdAvailable(false), setRewardForVideo(25), applovinVideoAdRemovedFromScreen()]",
                NativeCalls.all().toString());
        assertFalse("a video plays once", AppLovinManager.IfAdAvailable());
    }

    /** With no amount set the reward is rejected: no coins, but the game still hears the video end. */
    @Test
    public void rewardRejectedWithoutAmount() {
        // No setReward here, so the amount is missing and the reward is rejected.
        AppLovinManager.PreloadRewardVideo();
        idle();
        NativeCalls.clear();
        AppLovinManager.DisplayRewardedVideo();
        idle();
        assertEquals("[applovinVideoAdRemovedFromScreen()]", NativeCalls.all().toString());
    }

    /** No fill: the video is reported unavailable, and showing it does nothing. */
    @Test
    public void rewardedVideoNoFill() {
        com.applovin.sdk.StandIn.setNoFill(true);
        AppLovinManager.PreloadRewardVideo();
        idle();
        assertTrue(NativeCalls.has("setAdAvailable(false)"));
        assertFalse(AppLovinManager.IfAdAvailable());
        AppLovinManager.DisplayRewardedVideo();
        idle();
        // An unfilled video opens no screen at all.
        assertNull(ShadowDialog.getLatestDialog());
        // The only call is the setAdAvailable(false) from the preload.
        assertEquals(1, NativeCalls.all().size());
    }

    /** Amazon key and test mode, load, show, and the dismissal when the ad is closed. */
    @Test
    public void job41_amazonInterstitialLoadShowDismiss() {
        AmazonMobileAdsManager.setAppKey("amz-key", activity);
        AmazonMobileAdsManager.enableTestingAndLogging();
        assertEquals("amz-key", com.amazon.device.ads.StandIn.getAppKey());
        assertTrue(com.amazon.device.ads.StandIn.isTestingEnabled() && com.amazon.device.ads.StandIn.isLoggingEnabled());

        AmazonMobileAdsManager.LoadInterstitialAd();
        AmazonMobileAdsManager.ShowInterstitialAd();
        // The load completes only on the main looper, so a show before idling has nothing to show.
        assertFalse(NativeCalls.has("nativeAdDisplayedCallBack()")); // not loaded yet: nothing shown
        idle();
        assertTrue(NativeCalls.has("nativeAdLoadedCallBack()"));
        AmazonMobileAdsManager.ShowInterstitialAd();
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        assertTrue(NativeCalls.has("nativeAdDisplayedCallBack()"));
        assertTrue(com.amazon.device.ads.StandIn.closeAdScreen());
        idle();
        assertTrue(NativeCalls.has("nativeAdDissmissedCallBack()"));
    }

    /** Only the latest ad reports its load; a load while an ad is on screen creates nothing new. */
    @Test
    public void amazonOnlyCurrentAdReportsLoad() {
        AmazonMobileAdsManager.setAppKey("amz-key", activity);
        AmazonMobileAdsManager.LoadInterstitialAd();
        // The second load replaces the first, so only one load is reported.
        AmazonMobileAdsManager.LoadInterstitialAd();
        idle();
        assertEquals(1, NativeCalls.count("nativeAdLoadedCallBack"));

        AmazonMobileAdsManager.ShowInterstitialAd();
        // An ad is on screen, so this load makes no new ad and reports nothing.
        AmazonMobileAdsManager.LoadInterstitialAd();
        idle();
        assertEquals(1, NativeCalls.count("nativeAdLoadedCallBack"));
    }
}
