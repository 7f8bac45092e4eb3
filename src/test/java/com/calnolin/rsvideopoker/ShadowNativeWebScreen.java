package com.calnolin.rsvideopoker;

import com.bradaza.cywjavalib.NativeCalls;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of NativeWebScreen that the game would receive. */
@Implements(NativeWebScreen.class)
public class ShadowNativeWebScreen {
    /**
     * OldWebScreensTest finds these as nativeGameLoaded() and nativeJSCallBack(bet), name and
     * argument together.
     */
    @Implementation protected static void nativeGameLoaded() { NativeCalls.record("nativeGameLoaded"); }
    @Implementation protected static void nativeJSCallBack(String jsResult) { NativeCalls.record("nativeJSCallBack", jsResult); }
}
