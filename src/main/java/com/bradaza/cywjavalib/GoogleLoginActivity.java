package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Google One Tap sign-in, started by RSSocialLoginManager.ShowGoogleLogin. It goes through
 * RSSocialLoginManager.oneTapClient and finishes as soon as the result is known.
 */
public class GoogleLoginActivity extends Activity {
	private static final String TAG = "GoogleLoginActivity";
	/**
	 * Request code for the One Tap UI; onActivityResult ignores results with any other code.
	 */
	private static final int REQ_ONE_TAP = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored in RSSocialLoginManager so onActivityResult reads the credential with the same
		// client.
		RSSocialLoginManager.oneTapClient = Identity.getSignInClient(this);
		// Any Google account on the device may be picked; a returning user with one authorized
		// account is signed in without a choice.
		BeginSignInRequest signInRequest = BeginSignInRequest.builder()
				.setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
						.setSupported(true)
						.setServerClientId(getString(R.string.google_server_client_id))
						.setFilterByAuthorizedAccounts(false)
						.build())
				.setAutoSelectEnabled(true)
				.build();

		RSSocialLoginManager.oneTapClient.beginSignIn(signInRequest)
				.addOnSuccessListener(new OnSuccessListener<BeginSignInResult>() {
					@Override
					public void onSuccess(BeginSignInResult result) {
						try {
							// The outcome arrives in onActivityResult under REQ_ONE_TAP.
							startIntentSenderForResult(result.getPendingIntent().getIntentSender(), REQ_ONE_TAP, null, 0, 0, 0);
						} catch (IntentSender.SendIntentException e) {
							Log.w(TAG, "One Tap UI could not start: " + e.getLocalizedMessage());
							LoginFailed();
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						// No account to offer, or sign-in is unavailable.
						Log.w(TAG, "beginSignIn failed: " + e.getLocalizedMessage());
						LoginFailed();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_ONE_TAP) {
			return;
		}
		try {
			// A cancelled or failed sign-in throws ApiException.
			SignInCredential credential = RSSocialLoginManager.oneTapClient.getSignInCredentialFromIntent(data);
			String idToken = credential.getGoogleIdToken();
			// A credential without an ID token counts as a failure, and nothing is stored.
			if (idToken == null) {
				LoginFailed();
				return;
			}

			SharedPreferences prefs = getSharedPreferences(RSSocialLoginManager.loginPreferencesGoogle, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(RSSocialLoginManager.google_LoginIDToken, idToken);
			// commit writes synchronously, so the token is stored before the success callback
			// runs.
			editor.commit();

			// The One Tap id is the Google ID token; the credential's own id is the account's email.
			RSSocialLoginManager.googleLoginID = idToken;
			RSSocialLoginManager.googleLoginUserEmail = credential.getId();
			// Reset first, so an account without a picture leaves an empty string, not the URL
			// from an earlier sign-in.
			RSSocialLoginManager.googleLoginProfilePicUrl = "";
			if (credential.getProfilePictureUri() != null) {
				RSSocialLoginManager.googleLoginProfilePicUrl = credential.getProfilePictureUri().toString();
			}
			RSSocialLoginManager.isGoogleSigin = true;
			RSSocialLoginManager.nativeGoogleLoginWithOneTapSuccessCallback();
			finish();
		} catch (ApiException e) {
			Log.w(TAG, "One Tap sign-in failed, code=" + e.getStatusCode());
			LoginFailed();
		}
	}

	/**
	 * Every failure path tells the game and closes the activity.
	 */
	private void LoginFailed() {
		RSSocialLoginManager.nativeGoogleLoginWithOneTapFailedCallback();
		finish();
	}
}
