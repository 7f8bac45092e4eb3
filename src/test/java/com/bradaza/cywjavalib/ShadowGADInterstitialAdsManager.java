/*
 * Each ad callback is replaced by a static method that records only its own method name in
 * NativeCalls, with no arguments. A test can then tell which ad event fired for which ad kind.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of GADInterstitialAdsManager that the game would receive. */
@Implements(GADInterstitialAdsManager.class)
public class ShadowGADInterstitialAdsManager {
    /**
     * Regular interstitial events: closed, opened, failed to load and received.
     */
    @Implementation protected static void nativeInterstitialAdClosedCallBack() { NativeCalls.record("nativeInterstitialAdClosedCallBack"); }
    @Implementation protected static void nativeInterstitialAdOpenedCallBack() { NativeCalls.record("nativeInterstitialAdOpenedCallBack"); }
    @Implementation protected static void nativeInterstitialAdFailToLoadCallBack() { NativeCalls.record("nativeInterstitialAdFailToLoadCallBack"); }
    @Implementation protected static void nativeInterstitialAdReceivedCallBack() { NativeCalls.record("nativeInterstitialAdReceivedCallBack"); }
    /**
     * Static-interstitial events; the failure name is spelled FailedToLoad here but FailToLoad for
     * the other two kinds, and checks must use the exact spelling.
     */
    @Implementation protected static void nativeStaticInterstitialAdClosedCallBack() { NativeCalls.record("nativeStaticInterstitialAdClosedCallBack"); }
    @Implementation protected static void nativeStaticInterstitialAdOpenedCallBack() { NativeCalls.record("nativeStaticInterstitialAdOpenedCallBack"); }
    @Implementation protected static void nativeStaticInterstitialAdFailedToLoadCallBack() { NativeCalls.record("nativeStaticInterstitialAdFailedToLoadCallBack"); }
    @Implementation protected static void nativeStaticInterstitialAdReceivedCallBack() { NativeCalls.record("nativeStaticInterstitialAdReceivedCallBack"); }
    /**
     * House-ad events, the same four outcomes as the regular interstitial.
     */
    @Implementation protected static void nativeHouseAdClosedCallBack() { NativeCalls.record("nativeHouseAdClosedCallBack"); }
    @Implementation protected static void nativeHouseAdOpenedCallBack() { NativeCalls.record("nativeHouseAdOpenedCallBack"); }
    @Implementation protected static void nativeHouseAdFailToLoadCallBack() { NativeCalls.record("nativeHouseAdFailToLoadCallBack"); }
    @Implementation protected static void nativeHouseAdReceivedCallBack() { NativeCalls.record("nativeHouseAdReceivedCallBack"); }
}
