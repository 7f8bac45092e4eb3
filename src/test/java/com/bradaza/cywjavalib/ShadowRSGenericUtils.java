/*
 * Robolectric shadow that takes the place of the static native callbacks of RSGenericUtils under
 * test. Each callback, instead of reaching native code, logs its own name and any arguments into
 * NativeCalls, where tests such as ShareTest read them back as entries like
 * "nativeActionSheetShareSuccess(Chat)".
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of RSGenericUtils that the game would receive. */
@Implements(RSGenericUtils.class)
public class ShadowRSGenericUtils {
    @Implementation protected static void nativeAppLaunchWithPushNotification() { NativeCalls.record("nativeAppLaunchWithPushNotification"); }
    @Implementation protected static void nativeAppLaunchWithURLScheme() { NativeCalls.record("nativeAppLaunchWithURLScheme"); }
    @Implementation protected static void nativeAdvertisingIDUpdated() { NativeCalls.record("nativeAdvertisingIDUpdated"); }
    /**
     * Both strings are logged in this order, response first and then nonce, so a lookup must spell
     * them in that order.
     */
    @Implementation protected static void nativeSafetyNetAPIResponse(String response,String nonce) { NativeCalls.record("nativeSafetyNetAPIResponse", response, nonce); }
    @Implementation protected static void nativeFBAppLaunchWithURLScheme() { NativeCalls.record("nativeFBAppLaunchWithURLScheme"); }
    @Implementation protected static void nativeActionSheetShareCancel() { NativeCalls.record("nativeActionSheetShareCancel"); }
    /**
     * ShareTest expects this argument to be the chosen app's label on the receiver path and its
     * flattened component name on the activity-result path.
     */
    @Implementation protected static void nativeActionSheetShareSuccess(String packageName) { NativeCalls.record("nativeActionSheetShareSuccess", packageName); }
    @Implementation protected static void nativeXPbarUpdatedToNewLevel() { NativeCalls.record("nativeXPbarUpdatedToNewLevel"); }
    @Implementation protected static void nativeLoyaltyMallClaim(String claimJsonString) { NativeCalls.record("nativeLoyaltyMallClaim", claimJsonString); }
    @Implementation protected static void nativeLoyaltyMallExitted() { NativeCalls.record("nativeLoyaltyMallExitted"); }
}
