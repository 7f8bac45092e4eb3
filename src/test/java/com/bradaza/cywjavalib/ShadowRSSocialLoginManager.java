/*
 * Robolectric shadow for RSSocialLoginManager's six sign-in result callbacks: each one, rather
 * than calling native code, logs only its own name into NativeCalls. SocialLoginTest queries that
 * log as the name plus "()" to tell whether a Google, One Tap or Apple sign-in succeeded or
 * failed.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of RSSocialLoginManager that the game would receive. */
@Implements(RSSocialLoginManager.class)
public class ShadowRSSocialLoginManager {
    @Implementation protected static void nativeGoogleLoginSuccessCallback() { NativeCalls.record("nativeGoogleLoginSuccessCallback"); }
    @Implementation protected static void nativeGoogleLoginFailedCallback() { NativeCalls.record("nativeGoogleLoginFailedCallback"); }
    @Implementation protected static void nativeAppleLoginSuccessCallback() { NativeCalls.record("nativeAppleLoginSuccessCallback"); }
    @Implementation protected static void nativeAppleLoginFailedCallback() { NativeCalls.record("nativeAppleLoginFailedCallback"); }
    @Implementation protected static void nativeGoogleLoginWithOneTapSuccessCallback() { NativeCalls.record("nativeGoogleLoginWithOneTapSuccessCallback"); }
    @Implementation protected static void nativeGoogleLoginWithOneTapFailedCallback() { NativeCalls.record("nativeGoogleLoginWithOneTapFailedCallback"); }
}
