package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of RSNativeTransitionAdapter that the game would receive. */
@Implements(RSNativeTransitionAdapter.class)
public class ShadowRSNativeTransitionAdapter {
    /**
     * Recorded as the name followed by "()", so tests can count them without any native side.
     */
    @Implementation protected static void nativeInTransitionCompleted() { NativeCalls.record("nativeInTransitionCompleted"); }
    @Implementation protected static void nativeOutTransitionCompleted() { NativeCalls.record("nativeOutTransitionCompleted"); }
}
