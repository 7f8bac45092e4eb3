package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Sign in with Apple through its web page, started by RSSocialLoginManager.ShowAppleLogin.
 * The page's redirect address carries the result: an id_token whose claims hold the user id
 * ("sub") and, when given, the email, or an "error".
 */
public class AppleLoginActivity extends Activity {
	private static final String TAG = "AppleLoginActivity";
	private static final String AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize";
	/**
	 * Prefix of the sign-in result: a page address starting with it is taken as the redirect and
	 * is not loaded.
	 */
	private String redirectUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		redirectUrl = getString(R.string.apple_redirect_url);
		// The scope asks for name and email; the state comes back with the result and must match.
		String url = AUTHORIZE_URL
				+ "?client_id=" + Uri.encode(getString(R.string.apple_client_id))
				+ "&redirect_uri=" + Uri.encode(redirectUrl)
				+ "&response_type=code%20id_token"
				+ "&scope=" + RSSocialLoginManager.SCOPE
				+ "&response_mode=form_post"
				+ "&state=" + RSSocialLoginManager.state;

		// Held in RSSocialLoginManager.webView, which onDestroy destroys and sets back to null.
		RSSocialLoginManager.webView = new WebView(this);
		WebSettings webSettings = RSSocialLoginManager.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		RSSocialLoginManager.webView.setWebViewClient(new AppleWebViewClient());
		setContentView(RSSocialLoginManager.webView);
		RSSocialLoginManager.webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Leaving the page without signing in counts as a failed login.
		RSSocialLoginManager.nativeAppleLoginFailedCallback();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (RSSocialLoginManager.webView != null) {
			RSSocialLoginManager.webView.destroy();
			RSSocialLoginManager.webView = null;
		}
		super.onDestroy();
	}

	public class AppleWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the redirect address itself; every
			// other address loads as usual.
			if (url.startsWith(redirectUrl)) {
				RSSocialLoginManager.newurl = url;
				HandleRedirect(Uri.parse(url));
				return true;
			}
			return false;
		}
	}

	private void HandleRedirect(Uri uri) {
		// These stay empty unless the token is read, and an empty user id counts as a failed
		// sign-in.
		String userId = "";
		String email = "";
		boolean hideEmail = false;
		// The result counts only when it carries the state that this sign-in sent.
		if (uri.getQueryParameter("error") == null && RSSocialLoginManager.state.equals(uri.getQueryParameter("state"))) {
			// A missing id_token, or one without two dots, throws inside ReadTokenClaims and is
			// caught below, so it also ends as a failure.
			try {
				JSONObject claims = ReadTokenClaims(uri.getQueryParameter("id_token"));
				userId = claims.optString("sub", "");
				email = claims.optString("email", "");
				hideEmail = claims.optBoolean("is_private_email", false);
			} catch (Exception e) {
				Log.w(TAG, "Apple sign-in: unreadable id_token " + e.getMessage());
			}
		}

		if (userId.isEmpty()) {
			RSSocialLoginManager.nativeAppleLoginFailedCallback();
			finish();
			return;
		}

		SharedPreferences prefs = getSharedPreferences(RSSocialLoginManager.loginPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(RSSocialLoginManager.apple_LoginID, userId);
		// commit writes synchronously, so the id is stored before the success callback runs.
		editor.commit();

		RSSocialLoginManager.appleLoginID = userId;
		RSSocialLoginManager.appleLoginUserEmail = email;
		RSSocialLoginManager.isHideEmail = hideEmail;
		RSSocialLoginManager.isAppleleSigin = true;
		RSSocialLoginManager.nativeAppleLoginSuccessCallback();
		finish();
	}

	/**
	 * Returns the claims, the middle part of the token, which is base64url-encoded JSON. Only the
	 * claims are read; the token's signature is not checked here.
	 */
	private static JSONObject ReadTokenClaims(String idToken) throws Exception {
		// For example, "h.c.s" splits into three parts and parts[1] is "c".
		String[] parts = idToken.split("\\.");
		byte[] claims = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		return new JSONObject(new String(claims, "UTF-8"));
	}
}
