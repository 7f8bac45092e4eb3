package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of GADMobileAdsManager that the game would receive. */
@Implements(GADMobileAdsManager.class)
public class ShadowGADMobileAdsManager {
    /**
     * Records that network SDK initialisation reported back; no arguments are passed.
     */
    @Implementation protected static void nativeNetworkSDKsInitializationCallBack() { NativeCalls.record("nativeNetworkSDKsInitializationCallBack"); }
}
