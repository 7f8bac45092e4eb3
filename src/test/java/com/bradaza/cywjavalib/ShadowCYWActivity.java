package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of CYWActivity that the game would receive. */
@Implements(CYWActivity.class)
public class ShadowCYWActivity extends org.robolectric.shadows.ShadowActivity {
    /**
     * Extends ShadowActivity so CYWActivity keeps Robolectric's activity behaviour alongside these
     * callbacks.
     */
    @Implementation protected static void nativeHandleHomeButton() { NativeCalls.record("nativeHandleHomeButton"); }
    @Implementation protected static void nativeButtonHitCallback(String buttonTag) { NativeCalls.record("nativeButtonHitCallback", buttonTag); }
}
