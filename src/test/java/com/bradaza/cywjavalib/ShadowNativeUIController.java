/*
 * Both callbacks are replaced by static methods that record their own name and their two arguments
 * in NativeCalls.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of NativeUIController that the game would receive. */
@Implements(NativeUIController.class)
public class ShadowNativeUIController {
    /**
     * Records the button name first, then the view name.
     */
    @Implementation protected static void nativeButtonClick(String name, String viewName) { NativeCalls.record("nativeButtonClick", name, viewName); }
    @Implementation protected static void nativeAnimationCompleted(String animationId, String viewName) { NativeCalls.record("nativeAnimationCompleted", animationId, viewName); }
}
