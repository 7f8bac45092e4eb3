/*
 * Full-screen activity that loads the "URL" intent extra into a WebView and decides where each
 * navigation goes. Two exit markers in a URL finish the activity, mailto: links open an email
 * composer, new script windows go to an external viewer, and every other URL loads in the same
 * view. The "enableBackButton" extra can turn off the back key. Immersive flags are applied again
 * whenever focus or system UI visibility changes, because the system clears them when the bars are
 * shown.
 */
package com.bradaza.cywjavalib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
	private WebView webView;
	/**
	 * Replaced in onCreate by the intent extra, which also defaults to true.
	 */
	private boolean enableBackButton = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the status bar.
		setupFullscreenMode();
		setContentView(R.layout.main);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// With multiple windows on, a request to open a window reaches onCreateWindow below
		// instead of replacing the current page.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebC());
		webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean c) {
				setFullscreen();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
				Log.v("webview", "onCreateWindow");
				// For a tapped link, the hit-test extra holds the link URL, which is handed to an
				// external ACTION_VIEW. Returning false means no new WebView window is created.
				String _url = view.getHitTestResult().getExtra();
				// A window opened by script with no tapped link has no URL to open.
				if (_url == null)
					return false;
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
				return false;
			}
		});

		enableBackButton = getIntent().getBooleanExtra("enableBackButton", true);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public void onBackPressed() {
	    // When disabled, a back press does nothing and the activity stays open.
	    if (enableBackButton) {
	        super.onBackPressed();
	    }
	}

	public class WebC extends WebViewClient {
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.contains("exitfrom_customwebview")) {
				WebViewActivity.this.finish();
				
			} else if (url.contains("exitfrom_loyaltymall")) {
				// The activity is finished before RSGenericUtils.nativeLoyaltyMallExitted is
				// notified.
				WebViewActivity.this.finish();
				RSGenericUtils.nativeLoyaltyMallExitted();
				
			} else if (url.startsWith("mailto:")) {
				String emailId = url.substring("mailto:".length()).trim();
				
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailId });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				// The Gmail package is tried first; resolveActivity returns null if it cannot
				// handle the intent, and a chooser of any message/rfc822 handler is shown instead.
				emailIntent.setPackage("com.google.android.gm");
				if (emailIntent.resolveActivity(getPackageManager()) != null) {
					((CYWActivity) CYWUtil.GetInstance().GetContext()).startActivity(emailIntent);
				} else {
					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailId });
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					intent.setType("message/rfc822");
					startActivity(Intent.createChooser(intent, "Choose an Email client :"));
				}
			} else {
				// Loading the URL here and returning true keeps every other link inside this
				// WebView.
				view.loadUrl(url);
			}
		   return true; 
		}
	}
	
	// for fullscreen mode
	private void setupFullscreenMode() {
		View decorView = setFullscreen();
		// The immersive flags are applied again whenever system UI visibility changes.
		decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setFullscreen();
			}
		});
	}
	
	/**
	 * Sticky immersive mode hides the status and navigation bars and lets them come back only
	 * briefly after a swipe. The decor view is returned so setupFullscreenMode can attach its
	 * listener.
	 */
	private View setFullscreen() {
		View decorView = getWindow().getDecorView();
		// Hide the status bar.
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		return decorView;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Flags are set again on regaining window focus, for example after a dialog closes.
		if (hasFocus) {
			setFullscreen();
		}
	}
}
