package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of RSAdjustManager that the game would receive. */
@Implements(RSAdjustManager.class)
public class ShadowRSAdjustManager {
    /**
     * Attribution change and update are separate callbacks with no arguments.
     */
    @Implementation protected static void nativeAttributionChangedCallback() { NativeCalls.record("nativeAttributionChangedCallback"); }
    @Implementation protected static void nativeAttributionUpdateCallback() { NativeCalls.record("nativeAttributionUpdateCallback"); }
}
