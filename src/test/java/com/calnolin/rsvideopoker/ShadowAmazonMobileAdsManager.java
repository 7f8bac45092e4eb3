/*
 * Robolectric shadow that swaps AmazonMobileAdsManager's three native ad callbacks for NativeCalls
 * records under each method's own name, spelling included, so tests check what the game would have
 * been told.
 */
package com.calnolin.rsvideopoker;

import com.bradaza.cywjavalib.NativeCalls;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of AmazonMobileAdsManager that the game would receive. */
@Implements(AmazonMobileAdsManager.class)
public class ShadowAmazonMobileAdsManager {
    @Implementation protected static void nativeAdLoadedCallBack() { NativeCalls.record("nativeAdLoadedCallBack"); }
    @Implementation protected static void nativeAdDissmissedCallBack() { NativeCalls.record("nativeAdDissmissedCallBack"); }
    @Implementation protected static void nativeAdDisplayedCallBack() { NativeCalls.record("nativeAdDisplayedCallBack"); }
}
