/*
 * Embeds an HTML game in a WebView over the host activity and bridges it to native code, serving
 * the game's files from a local web server on port 8080. CreateView stores the URL and size, then
 * builds a full-screen RelativeLayout and starts the server on the UI thread, and LoadGame then
 * creates the WebView, shows a logo and spinner, and swaps them for the game once the page first
 * loads. Messages posted inside the page are forwarded through the "interOps" bridge to
 * nativeJSCallBack, while the Post/Set methods inject JavaScript the other way. All state is
 * static and shared, so one game view exists at a time, and nearly every view change is posted to
 * the UI thread.
 */
package com.calnolin.rsvideopoker;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.SimpleWebServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NativeWebScreen {
	/**
	 * Target passed to loadUrl; set by CreateView and reused by LoadGame and Reload.
	 */
	static String URL = "";
	/**
	 * Together with callbackAdded, makes the first of onPageFinished or onPageCommitVisible do the
	 * one-time work, and keeps the other or later loads from redoing it.
	 */
	static boolean gameShown;
	static boolean callbackAdded;
	
	/**
	 * Size and bottom-centred placement shared by the game WebView and the logo; ShowLoader also
	 * derives the spinner size from its height.
	 */
	static RelativeLayout.LayoutParams childParams;
	static RelativeLayout layout;
	static WebView mNativeWebView;
	static WebView mTempWebView;
	static SimpleWebServer mWebServer;
	
	static int Width;
	static int Height;
	
	static ImageView logo;
	static ProgressBar spinner;
	
	public static native void nativeGameLoaded();
	
	public static native void nativeJSCallBack(String jsResult);
	
	/**
	 * Hands the native notification to the UI thread, so native code always sees it there.
	 */
	private static void GameLoaded(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeGameLoaded();
			}
		});
	}
	
	/**
	 * Called from the JavaScript bridge, which the WebView calls on a background thread, so the
	 * result is moved to the UI thread before reaching native code.
	 */
	private static void JSCallBack(final String jsResult){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeJSCallBack(jsResult);
			}
		});
	}	

	/**
	 * Must run before LoadGame can do anything, since LoadGame returns early while layout is null.
	 */
	public static void CreateView(String url,int width,int height){
		final String assetPath = CYWUtil.GetInstance().GetContext().getFilesDir().getAbsolutePath()+"/SPINGAMES/";
		// For the local game page, the whole query string is URL-encoded as one piece, so
		// "a=1&b=2" becomes "a%3D1%26b%3D2" after the "?". If encoding fails, the raw query is
		// kept.
		if(url.startsWith("http://localhost:8080/R7HTML/index.html?")) {
			String parameters = url.replace("http://localhost:8080/R7HTML/index.html?", "");
			try {
				parameters = URLEncoder.encode(parameters, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			URL = "http://localhost:8080/R7HTML/index.html?" + parameters;
		} else {
			URL =  url;	
		}
		Width = width;
		Height = height;
		childParams = new RelativeLayout.LayoutParams(width, height);
		childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout = new RelativeLayout(CYWUtil.GetInstance().GetContext());			
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView(layout, params);
				// Serves the files under the app's SPINGAMES folder, which localhost:8080 URLs
				// resolve to.
				mWebServer = new SimpleWebServer(8080, assetPath);
				mWebServer.start();
			}
		});		
		
		  
		// LoadGame posts its work after the runnable above, so layout already exists when it runs.
		LoadGame();
	}
	
	private static void ShowGame(){
		if(layout != null){
			if(mNativeWebView != null){
				layout.addView(mNativeWebView,childParams);
			}
			GameLoaded();
		}
	}
	
	public static void LoadGame(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout == null)return;
				// Ignores repeat calls while a game WebView exists; Reload clears it first through
				// RemoveGame.
				if(mNativeWebView != null)return;
				SpinJavaScriptInterface sjsi = new SpinJavaScriptInterface();
				mNativeWebView = new WebView(CYWUtil.GetInstance().GetContext());				
				mNativeWebView.getSettings().setJavaScriptEnabled(true);
				// The name must match the page script injected below, which calls
				// window.interOps.Callback.
				mNativeWebView.addJavascriptInterface(sjsi, "interOps");
				if ((CYWUtil.GetInstance().GetContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
				mNativeWebView.loadUrl(URL, null);
				mNativeWebView.setBackgroundColor(Color.TRANSPARENT);
				ShowLoader();
				// The flags are reset after loadUrl but in the same UI-thread task, so no page
				// callback can see the old values.
				gameShown = false;
				callbackAdded = false;
				mNativeWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url) {	
						// Forward the page's postMessage events to the native callback
						if(!callbackAdded){
							// Adds a 'message' listener in the page that passes each event's data
							// to SpinJavaScriptInterface.Callback and on to nativeJSCallBack.
							mNativeWebView.loadUrl("javascript:"+
									"( function () { " +
									"function createURL(event) { "+
									"window.interOps.Callback(event.data); " +
									"} " +
									"window.addEventListener('message', createURL , false); "+
									"} ) ()",null);
						    callbackAdded = true;
						}
						if(!gameShown){
							gameShown = true;
							HideLoader();
							// The WebView is added to the layout only now, so the loader stays
							// visible while the page loads.
							ShowGame();
                        }
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}
					
					@Override
					public void onPageCommitVisible(WebView view, String url){	
						// Same steps as onPageFinished, since either callback may come first.
						if(!callbackAdded){
							mNativeWebView.loadUrl("javascript:"+
									"( function () { " +
									"function createURL(event) { "+
									"window.interOps.Callback(event.data); " +
									"} " +
									"window.addEventListener('message', createURL , false); "+
									"} ) ()",null);
						    callbackAdded = true;
						}
						if(!gameShown){
							gameShown = true;
							HideLoader();
							ShowGame();
                        }
						super.onPageCommitVisible(view, url);
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						super.onLoadResource(view, url);
					}

					@Override
					public void onReceivedError(WebView view,
							WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
					}

					@Override
					public void onReceivedHttpError(WebView view,
							WebResourceRequest request,
							WebResourceResponse errorResponse) {
						super.onReceivedHttpError(view, request, errorResponse);
					}						
				});
			}
		});
	}
	
	private static void RemoveGame(){
		// Set at once on the calling thread so a later load starts from a cleared flag.
		gameShown = false;
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout == null)return;
				layout.removeAllViews();
				if(mNativeWebView != null)
				{
					mNativeWebView.stopLoading();
					mNativeWebView.setSoundEffectsEnabled(false);
					// Loading a blank page before destroy stops scripts and audio still running in
					// the old page.
					mNativeWebView.loadUrl("about:blank");
					mNativeWebView.removeAllViews();
					mNativeWebView.destroy();
					mNativeWebView = null;
				}
				System.gc();
			}
		});
	}
	
	private static void ShowLoader(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout == null)return;
				if(logo == null){
					logo = new ImageView(CYWUtil.GetInstance().GetContext());
					logo.setImageResource(R.drawable.logo);
				}
				if(spinner == null){
					spinner = new ProgressBar(CYWUtil.GetInstance().GetContext(), null, android.R.attr.progressBarStyle);
				   	spinner.getIndeterminateDrawable().setColorFilter(Color.YELLOW,android.graphics.PorterDuff.Mode.MULTIPLY);
				}
				layout.addView(logo,childParams);
				// The spinner's size is a tenth of the game height and it sits 85% down: a height
				// of 800 gives an 80x80 spinner with a top margin of 680.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childParams.height/10, childParams.height/10);			
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.topMargin = (int) (childParams.height * 0.85);
				layout.addView(spinner,params);
			}
		});
	}
	
	private static void HideLoader(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout == null)return;
				if(logo != null)
				   layout.removeView(logo);
				if(spinner != null)
					layout.removeView(spinner);
			}
		});
		// Cleared so the next ShowLoader makes a new logo and spinner.
		logo = null;
		spinner = null;
	}
	
	public static void DestroyView(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// layout is null before CreateView or after an earlier DestroyView, so the call
				// does nothing then.
				if(layout == null)return;
				mWebServer.stop();
				RemoveGame();
                HideLoader();
				layout.removeAllViews();
				ViewGroup vg = (ViewGroup) (layout.getParent());
		        // Removes the full-screen layout that CreateView added to the activity content.
		        vg.removeView(layout);
				layout = null;
				childParams = null;
			}
		});
	}
	
	public static void HideView(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout != null){
				  layout.setVisibility(View.GONE);
				}
				if(mNativeWebView != null){
				  mNativeWebView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public static void ShowView(){
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(layout != null){
				  layout.setVisibility(View.VISIBLE);
				}
				if(mNativeWebView != null){
				  mNativeWebView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Runs on the caller's thread, not posted like the other view methods.
	 */
	public static void onResume(){
		if(mWebServer != null){ mWebServer.start();}
		
		if(mNativeWebView != null){mNativeWebView.onResume();}
	}
	
	public static void onPause(){
		if(mWebServer != null){ mWebServer.stop();}
		
		if(mNativeWebView != null){mNativeWebView.onPause();}
	}
	
	
	static class SpinJavaScriptInterface {
        @JavascriptInterface
        public void Callback(final String msg) {
        	JSCallBack(msg);
        }
    }
	
	/**
	 * The text is run as page JavaScript exactly as passed in.
	 */
	public static void SetSlotMachineConfig(final String js_qury) {

		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mNativeWebView != null){
					mNativeWebView.loadUrl("javascript:"+js_qury, null);
				}
			}
		});
	}

	/**
	 * Any non-zero status turns the page's volume on and zero turns it off, sent as a postMessage
	 * event.
	 */
	public static void SetVolume(final int status) {

		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mNativeWebView != null){
					if(status != 0) {
						mNativeWebView.loadUrl(
								"javascript:window.postMessage(JSON.stringify({ event: 'volume', volume: true }), \"*\");",
								null);
					} else {
						mNativeWebView.loadUrl(
								"javascript:window.postMessage(JSON.stringify({ event: 'volume', volume: false }), \"*\");",
								null);
					}
				}
			}
		});
	}
	
	/**
	 * Both methods post to the UI thread in order, so the old WebView is destroyed and nulled
	 * before LoadGame checks it.
	 */
	public static void Reload(){
        RemoveGame();
        LoadGame();
    }

	/**
	 * The message is placed unquoted into JSON.stringify, so it must be a JavaScript expression
	 * such as an object literal.
	 */
	public static void PostMessagesToRSMachine(final String message) {
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mNativeWebView != null) {
					mNativeWebView.loadUrl("javascript:window.postMessage(JSON.stringify(" + message + "), \"*\");",
							null);
				}
			}
		});
	}

	/**
	 * Loads a URL into a hidden WebView that is never added to a layout, preferring cached
	 * content, so the resources are fetched ahead of time. Each call destroys the previous hidden
	 * WebView.
	 */
	public static void LoadURLInBackground(final String url) {
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mTempWebView != null)
					mTempWebView.destroy();
				mTempWebView = null;
				mTempWebView = new WebView((CYWActivity)CYWUtil.GetInstance().GetContext());
				WebSettings webSettings = mTempWebView.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webSettings.setJavaScriptEnabled(true);
				mTempWebView.setVisibility(View.INVISIBLE);
				mTempWebView.setWebViewClient(new WebViewClient());
				mTempWebView.loadUrl(url);
			}
		});
	}
}
