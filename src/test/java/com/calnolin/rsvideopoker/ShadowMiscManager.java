/*
 * Robolectric shadow for MiscManager whose four native callbacks only record their name in
 * NativeCalls, together with the registration ID or URL where one is given. Tests then check these
 * records instead of calling into native code.
 */
package com.calnolin.rsvideopoker;

import com.bradaza.cywjavalib.NativeCalls;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of MiscManager that the game would receive. */
@Implements(MiscManager.class)
public class ShadowMiscManager {
    /**
     * The recorded argument is the ID as received, so a test can compare it directly.
     */
    @Implementation protected static void nativeSaveRegistrationID(String registrationels) { NativeCalls.record("nativeSaveRegistrationID", registrationels); }
    @Implementation protected static void nativeLogInFromAlertViewCallBack() { NativeCalls.record("nativeLogInFromAlertViewCallBack"); }
    @Implementation protected static void nativeCrossPromoCallBack(String url) { NativeCalls.record("nativeCrossPromoCallBack", url); }
    @Implementation protected static void nativeCrossPromoClosedCallBack() { NativeCalls.record("nativeCrossPromoClosedCallBack"); }
}
