/*
 * Checks the Google and Apple sign-in flows of RSSocialLoginManager against a Robolectric game
 * activity. Each test resets the static sign-in flags, starts the activity and calls a Show
 * method. It then plays the other side: it answers the activity started for result, builds and
 * runs the launched login activity, or feeds redirect URLs to the Apple WebView's client. Outcomes
 * are read from the callbacks logged in NativeCalls, from the static getters and from
 * SharedPreferences. Restarting the game activity after clearing the statics shows whether a
 * sign-in is restored from storage.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.calnolin.rsvideopoker.CalnoLinVideoPoker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private CalnoLinVideoPoker app;

    @Before
    public void setUp() {
        // Both flags are static, so a sign-in left over from an earlier test would otherwise still
        // count.
        RSSocialLoginManager.isGoogleSigin = RSSocialLoginManager.isAppleleSigin = false;
        app = TestHost.start();
    }

    /**
     * Runs everything posted to the main looper, so posted work has finished before the
     * assertions.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Callbacks without arguments are logged as their name followed by "()", so that suffix is
     * added here.
     */
    private static boolean got(String call) {
        return NativeCalls.has(call + "()");
    }

    /**
     * Takes the activity the game last started, checks its class, and builds that class with the
     * same intent through create, start and resume. It then drains the main looper so that work
     * posted during setup has run.
     */
    private <T extends Activity> T launched(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** One Tap sign-in stores the id token, fills the getters and is restored at the next start. */
    @Test
    public void googleOneTap() {
        // Sets the account the Google sign-in sees, given as id, email, display name, photo URL
        // and id token.
        StandIn.signIn("g1", "gina@example.org", "Gina", "https://x.org/g.png", "tok123");
        RSSocialLoginManager.ShowGoogleLogin();
        GoogleLoginActivity screen = launched(GoogleLoginActivity.class);
        // The One Tap screen starts an IntentSender for result; answering its request code with
        // RESULT_OK completes the sign-in.
        ShadowActivity.IntentSenderRequest oneTap = shadowOf(screen).getLastIntentSenderRequest();
        shadowOf(screen).callOnActivityResult(oneTap.requestCode, Activity.RESULT_OK, new Intent());
        assertTrue(got("nativeGoogleLoginWithOneTapSuccessCallback"));
        assertTrue(screen.isFinishing());
        // With One Tap, GetGoogleId returns the id token tok123, not the account id g1 that the
        // flow without One Tap returns below.
        assertEquals("tok123|gina@example.org|https://x.org/g.png|true", RSSocialLoginManager.GetGoogleId() + "|"
                + RSSocialLoginManager.GetGoogleLoginEmail() + "|" + RSSocialLoginManager.GetGoogleLoginProfilePicUrl()
                + "|" + RSSocialLoginManager.GetGoogleSignInStatus());

        // The statics are cleared and a new game activity is started, so the status and id must
        // come back from what the sign-in stored.
        RSSocialLoginManager.isGoogleSigin = false;
        RSSocialLoginManager.googleLoginID = "";
        Robolectric.buildActivity(CalnoLinVideoPoker.class).setup();
        assertTrue(RSSocialLoginManager.GetGoogleSignInStatus());
        assertEquals("tok123", RSSocialLoginManager.GetGoogleId());
    }

    /** Sign-in without One Tap comes back to the game activity as RC_SIGN_IN; logout clears it. */
    @Test
    public void googleWithoutOneTapAndLogout() {
        // No photo URL is given here, so the profile picture getter returns an empty string, which
        // shows up as "||" in the expected line.
        StandIn.signIn("g1", "gina@example.org", "Gina", null, "tok123");
        RSSocialLoginManager.ShowGoogleLoginWithoutOneTap();
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        // Without One Tap, sign-in is started from the game activity itself with RC_SIGN_IN, and
        // the result comes back to it.
        assertEquals(RSSocialLoginManager.RC_SIGN_IN, request.requestCode);
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertTrue(got("nativeGoogleLoginSuccessCallback"));
        assertEquals("g1|gina@example.org||true", RSSocialLoginManager.GetGoogleId() + "|"
                + RSSocialLoginManager.GetGoogleLoginEmail() + "|" + RSSocialLoginManager.GetGoogleLoginProfilePicUrl()
                + "|" + RSSocialLoginManager.GetGoogleSignInStatus());

        // Logout must clear the getters, the last signed-in account and the stored id token key.
        RSSocialLoginManager.ShowGoogleLogout();
        idle();
        assertFalse(RSSocialLoginManager.GetGoogleSignInStatus());
        assertEquals("", RSSocialLoginManager.GetGoogleId() + RSSocialLoginManager.GetGoogleLoginEmail());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertFalse(app.getSharedPreferences(RSSocialLoginManager.loginPreferencesGoogle, Context.MODE_PRIVATE)
                .contains(RSSocialLoginManager.google_LoginIDToken));
    }

    /** With nobody signed in, both Google sign-ins are cancelled and report failure. */
    @Test
    public void googleSignInCancelledWithoutUser() {
        // With no account set up, cancelling the RC_SIGN_IN request reports the plain failure
        // callback.
        RSSocialLoginManager.ShowGoogleLoginWithoutOneTap();
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(got("nativeGoogleLoginFailedCallback"));

        // Without a user, the One Tap screen fails on its own: it logs the failure and finishes
        // before any result is delivered.
        RSSocialLoginManager.ShowGoogleLogin();
        GoogleLoginActivity screen = launched(GoogleLoginActivity.class);
        assertTrue(got("nativeGoogleLoginWithOneTapFailedCallback"));
        assertTrue(screen.isFinishing());
        assertFalse(RSSocialLoginManager.GetGoogleSignInStatus());
    }

    /**
     * Builds a JWT-shaped token: the header and the claims encoded as base64url without padding,
     * joined by dots, followed by the literal signature part "sig".
     */
    private static String idToken(String claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    /**
     * Builds Apple's redirect to the callback URL and puts the state parameter of the page the
     * WebView loaded in place of $STATE, so a test can send either the matching state or a
     * different one. Returns whether the client intercepted the URL.
     */
    private static boolean redirect(WebView page, String query) {
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        String url = "https://localhost/apple/callback?state=" + query.replace("$STATE", state);
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /** Apple sign-in through its page, restored at the next start, and logout. */
    @Test
    public void appleSignIn() {
        RSSocialLoginManager.ShowAppleLogin();
        AppleLoginActivity screen = launched(AppleLoginActivity.class);
        WebView page = RSSocialLoginManager.webView;
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://appleid.apple.com/auth/authorize?"));
        // Other Apple pages are left to the WebView, which is why false is expected; only the
        // callback redirect is intercepted.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://appleid.apple.com/next"));
        // The token's sub, email and is_private_email claims come back through GetAppleId,
        // GetAppleLoginEmail and IsHideEmail.
        assertTrue(redirect(page, "$STATE&id_token="
                + idToken("{\"sub\":\"a1\",\"email\":\"a@apple.com\",\"is_private_email\":true}")));
        assertTrue(got("nativeAppleLoginSuccessCallback"));
        assertTrue(screen.isFinishing());
        assertEquals("a1|a@apple.com|true|true", RSSocialLoginManager.GetAppleId() + "|" + RSSocialLoginManager
                .GetAppleLoginEmail() + "|" + RSSocialLoginManager.IsHideEmail() + "|" + RSSocialLoginManager.GetAppleSignInStatus());

        // As with Google, the cleared statics must come back from the stored preferences when the
        // game activity starts again.
        RSSocialLoginManager.isAppleleSigin = false;
        RSSocialLoginManager.appleLoginID = "";
        Robolectric.buildActivity(CalnoLinVideoPoker.class).setup();
        assertTrue(RSSocialLoginManager.GetAppleSignInStatus());
        assertEquals("a1", RSSocialLoginManager.GetAppleId());

        // Apple logout takes effect without idling the looper and removes apple_LoginID from the
        // login preferences.
        RSSocialLoginManager.ShowAppleLogout();
        assertFalse(RSSocialLoginManager.GetAppleSignInStatus());
        assertEquals("", RSSocialLoginManager.GetAppleId() + RSSocialLoginManager.GetAppleLoginEmail());
        assertFalse(app.getSharedPreferences(RSSocialLoginManager.loginPreferences, Context.MODE_PRIVATE)
                .contains(RSSocialLoginManager.apple_LoginID));
    }

    /** A redirect with an error, another sign-in's state or an unreadable token fails; Back fails too. */
    @Test
    public void appleSignInFailures() {
        // Each answer fails a different check: an error parameter, a state that is not the one
        // sent, and a token that cannot be decoded. Each must still be intercepted and must finish
        // the screen.
        String[] answers = {
                "$STATE&error=user_cancelled_authorize",
                "other-state&id_token=" + idToken("{\"sub\":\"a1\"}"),
                "$STATE&id_token=garbage"};
        for (String answer : answers) {
            RSSocialLoginManager.ShowAppleLogin();
            AppleLoginActivity screen = launched(AppleLoginActivity.class);
            assertTrue(redirect(RSSocialLoginManager.webView, answer));
            assertTrue(screen.isFinishing());
        }
        RSSocialLoginManager.ShowAppleLogin();
        // Pressing Back is the fourth failure, which brings the count to 4 with no success logged.
        launched(AppleLoginActivity.class).onBackPressed();
        assertEquals(4, NativeCalls.count("nativeAppleLoginFailedCallback"));
        assertFalse(got("nativeAppleLoginSuccessCallback"));
        assertFalse(RSSocialLoginManager.GetAppleSignInStatus());
    }
}
