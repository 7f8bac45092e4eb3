package com.calnolin.rsvideopoker;

import com.bradaza.cywjavalib.NativeCalls;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of SpinScreen that the game would receive. */
@Implements(SpinScreen.class)
public class ShadowSpinScreen {
    /**
     * Same records as ShadowNativeWebScreen, so both screen tests check the same call text.
     */
    @Implementation protected static void nativeGameLoaded() { NativeCalls.record("nativeGameLoaded"); }
    @Implementation protected static void nativeJSCallBack(String string) { NativeCalls.record("nativeJSCallBack", string); }
}
