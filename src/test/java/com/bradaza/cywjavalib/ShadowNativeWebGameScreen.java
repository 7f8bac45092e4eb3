/*
 * Each callback is replaced by a static method that records its own name and any argument in
 * NativeCalls.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of NativeWebGameScreen that the game would receive. */
@Implements(NativeWebGameScreen.class)
public class ShadowNativeWebGameScreen {
    /**
     * Game-screen events: loaded, and a JavaScript result.
     */
    @Implementation protected static void nativeGameLoaded() { NativeCalls.record("nativeGameLoaded"); }
    @Implementation protected static void nativeJSCallBack(String jsResult) { NativeCalls.record("nativeJSCallBack", jsResult); }
    /**
     * Lounge events, parallel to the game-screen pair above.
     */
    @Implementation protected static void nativeLoungeLoaded() { NativeCalls.record("nativeLoungeLoaded"); }
    @Implementation protected static void nativeLoungeJSCallBack(String jsResult) { NativeCalls.record("nativeLoungeJSCallBack", jsResult); }
    /**
     * Records whether the screen is entering portrait.
     */
    @Implementation protected static void nativeOrientationChanged(boolean enterPortrait) { NativeCalls.record("nativeOrientationChanged", enterPortrait); }
}
