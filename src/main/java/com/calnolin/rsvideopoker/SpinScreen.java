/*
 * Embeds an HTML game in a Crosswalk XWalkView laid over the activity, with its files served by a
 * local web server on port 8080 from the SPINGAMES folder under the app's files directory.
 * CreateView stores the URL and size, builds a full-screen RelativeLayout and starts the server,
 * then LoadGame creates the web view and shows a logo and spinner until the page reports it has
 * loaded, at which point the web view replaces the loader and native code is notified. Window
 * message events in the page come back through the interOps bridge to nativeJSCallBack, and native
 * code pushes scripts, volume changes and messages into the page as javascript: URLs. All state
 * lives in static fields and all view work is posted to the UI thread, so every method that
 * touches views does nothing until CreateView has built the layout.
 */
package com.calnolin.rsvideopoker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWActivity;
import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.SimpleWebServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class SpinScreen {
	/**
	 * Set once a load callback has swapped the loader for the game, so the swap runs only once per
	 * web view.
	 */
	static boolean gameShown;
	static ImageView logo;
	static ProgressBar spinner;
	
	/**
	 * Guards the message-listener injection so it runs only once per web view created by LoadGame.
	 */
	static boolean callbackAdded;
	static XWalkView mXWalkView;
	/**
	 * A separate hidden web view used only by LoadURLInBackground and never added to the layout.
	 */
	static XWalkView mTempWebView;
	static String URL = "";
	
	static int Width;
	static int Height;
	
	static RelativeLayout.LayoutParams childParams;
	
	static SimpleWebServer mWebServer;
	static RelativeLayout layout;
	
	public static native void nativeGameLoaded();
	public static native void nativeJSCallBack(String string);
	
	//Calls the native callback so it runs on the main thread
	private static void GameLoaded()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	nativeGameLoaded();
		    }
		});
	}
	
	//Calls the native callback so it runs on the main thread
	private static void JSCallBack(String string)
	{
		// The page's message data is copied to a final local so the runnable can capture it.
		final String jsResult = string;
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	nativeJSCallBack(jsResult);
		    }
		});
	}
	
	public static void CreateView(String Url, int width, int height)
	{
		final String assetPath = CYWUtil.GetInstance().GetContext().getFilesDir().getAbsolutePath() + "/SPINGAMES/";
		// Only the query of the local game URL is encoded, as one value: "...index.html?a=1&b=2"
		// becomes "...index.html?a%3D1%26b%3D2", while any other URL is stored unchanged.
		if(Url.startsWith("http://localhost:8080/R7HTML/index.html?"))
		{
			String params = Url.replace("http://localhost:8080/R7HTML/index.html?", "");
			String tempURL = params;
			
			try {
				tempURL = URLEncoder.encode(params, "utf-8");
				
			} catch (UnsupportedEncodingException e) {
				
				// If encoding fails, tempURL still holds the raw parameters, although Java
				// requires every runtime to support UTF-8.
				e.printStackTrace();
			}
			URL = "http://localhost:8080/R7HTML/index.html?" + tempURL;
		}
		else
		{
			URL = Url;
		}
		Width = width;
		Height = height;
		
		// These params are shared by the loader logo and the web view, and ShowLoader sizes and
		// places the spinner from their height.
		childParams = new RelativeLayout.LayoutParams(width, height);
		childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.BELOW);
		
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
            public void run()
            {
            	layout = new RelativeLayout(CYWUtil.GetInstance().GetContext());
            	RelativeLayout.LayoutParams combinedParams = new RelativeLayout.LayoutParams(
            	    RelativeLayout.LayoutParams.MATCH_PARENT,
            	    RelativeLayout.LayoutParams.MATCH_PARENT);
    			 
            	((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView(layout, combinedParams);
            	
            	// The server's port and root must match the localhost:8080 prefix that the game
            	// URL is checked against.
            	mWebServer = new SimpleWebServer(8080, assetPath);
            	mWebServer.start();
            }
        });
		
		// The layout is created in a runnable queued before LoadGame's runnable. Both are queued,
		// or both run at once when called on the UI thread, so the layout check in LoadGame sees
		// the new layout.
		LoadGame();
	}
	
	/**
	 * Runs only from the resource-client callbacks, which are already on the UI thread, so addView
	 * is called directly here.
	 */
	private static void ShowGame()
	{
		if(layout == null)
			return;
    	if(mXWalkView != null)
    	{
    		layout.addView(mXWalkView,childParams);
    	}
    	GameLoaded();
	}
	
	static class SpinJavaScriptInterface {
		@JavascriptInterface
		public void Callback(String string)
		{
			JSCallBack(string);
		}
	}
	
	public static void LoadGame()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
            public void run()
            {
        		if(layout == null)
        			return;
        		
        		// Stops a second web view from being made. Reload relies on RemoveGame's runnable,
        		// queued first, to null this field.
        		if(mXWalkView != null)
        			return;
        		
            	mXWalkView = new XWalkView(CYWUtil.GetInstance().GetContext());
            	mXWalkView.addJavascriptInterface(new SpinJavaScriptInterface(), "interOps");
            	mXWalkView.load(URL, null);
            	
            	mXWalkView.setBackgroundColor(0x00000000);
            	ShowLoader();
            	
            	gameShown = false;
            	callbackAdded = false;
            	mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView) {
                    @Override
                    public void onLoadFinished(XWalkView view, String url) {
                    	if(!callbackAdded)
                    	{
                    		callbackAdded = true;
                    		// The injected script forwards the data of every window message event
                    		// to interOps.Callback, which goes to JSCallBack and then to
                    		// nativeJSCallBack.
                    		String script = "( function () { function createURL(event) { window.interOps.Callback(event.data); } "
                    						+ "window.addEventListener('message', createURL , false); } ) ()";
                    		mXWalkView.loadUrl("javascript:" + script,null);
                    	}

                    	// Whichever of onLoadFinished or onDocumentLoadedInFrame arrives first
                    	// removes the loader and shows the game, and the other callback then skips
                    	// this block.
                    	if(!gameShown)
                        {
                        	gameShown = true;
                        	HideLoader();
                        	ShowGame();
                        }
                    	
                        super.onLoadFinished(view, url);
                    }
                    
                    @Override
                    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
	                    if(!gameShown)
	                    {
	                    	gameShown = true;
	                    	HideLoader();
	                    	ShowGame();
	                    }
                        super.onDocumentLoadedInFrame(view, frameId);
                    }
                    
                    @Override
                    public void onLoadStarted(XWalkView view, String url) {
                    	super.onLoadStarted(view, url);
                    }
      
                });
            }
		});
	}
	
	private static void RemoveGame()
	{
		// Cleared at once, outside the runnable, so a following LoadGame's callbacks can show the
		// new web view.
		gameShown = false;
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	if(layout == null)
		    		return;
		    	
		    	// Removes the web view together with any loader views still in the layout.
		    	layout.removeAllViews();
		    	
		    	if(mXWalkView != null)
		    	{
		    		mXWalkView.stopLoading();
		    		mXWalkView.setSoundEffectsEnabled(false);
		    		mXWalkView.removeAllViews();
		    		mXWalkView.onDestroy();
		    		// Nulling the field lets the next LoadGame build a fresh web view.
		    		mXWalkView = null;
		    	}
		    	System.gc();
		    }
		});
	}
	
	private static void ShowLoader()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		     public void run()
		     {
		    	 if(layout == null)
		    		 return;
		    	 
		    	 if(logo == null)
		    	 {
		    		 logo = new ImageView(CYWUtil.GetInstance().GetContext());
		    		 logo.setImageResource(R.drawable.logo);
		    	 }
		    	 if(spinner == null)
	    		 {
		    		spinner = new ProgressBar(CYWUtil.GetInstance().GetContext(), null, android.R.attr.progressBarStyle);
			    	spinner.getIndeterminateDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
	    		 }
		    	 
		    	 layout.addView(logo, childParams);
		    	 
		    	 // The spinner is a square one tenth of the game height, placed at 85% of that
		    	 // height. For a height of 1000 it is 100x100 with a top margin of 850.
		    	 RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(childParams.height / 10,childParams.height / 10);
			 
		    	 Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    	 Params.topMargin = (int)(childParams.height * 0.85);
					 
		    	 layout.addView(spinner, Params);
		     }
		});
	}
	
	private static void HideLoader()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		     public void run()
		     {
		    	 if(layout == null)
		    		 return;
		    	 
		    	 if(logo != null)	 
		    		 layout.removeView(logo);
		    	 if(spinner != null)
		    		 layout.removeView(spinner);
		     }
		});
		// Nulling both fields makes the next ShowLoader create a new logo and spinner.
		logo = null;
		spinner = null;
	}
	
	public static void DestroyView()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	if(layout == null)
		    		return;
		    	
		    	// Stops the server before the game is torn down. Clearing layout and childParams
		    	// afterwards makes the later view methods return early through their layout
		    	// checks.
		    	mWebServer.stop();
		    	RemoveGame();
		    	HideLoader();
		    	layout.removeAllViews();
		    	((ViewGroup)layout.getParent()).removeView(layout);
		    	layout = null;
		    	childParams = null;
		    }
		});
	}
	
	public static void HideView()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	if(layout != null)
		    	{
		    		layout.setVisibility(View.GONE);
		    	}

		    	if(mXWalkView != null)
		    	{
		    		mXWalkView.setVisibility(View.GONE);
		    	}
		    }
		});
	}
	
	public static void ShowView()
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	if(layout != null)
		    	{
		    		layout.setVisibility(View.VISIBLE);
		    	}
		    	
		    	if(mXWalkView != null)
		    	{
		    		mXWalkView.setVisibility(View.VISIBLE);
		    	}
		    }
		});
	}
	
	public static void onResume()
	{
		// Resuming only restarts the server. The web view destroyed by onPause is rebuilt only by
		// a later LoadGame or Reload.
		if(mWebServer != null)
			mWebServer.start();
	}
	
	public static void onPause()
	{
		if(mWebServer != null)
			mWebServer.stop();
		RemoveGame();
	}
	
	public static void SetSlotMachineConfig(String js_qury)
	{
		final String query = js_qury;
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	if(mXWalkView != null)
		    	{
		    		// The query is run in the page as raw JavaScript, and nothing happens when no
		    		// game web view exists.
		    		mXWalkView.loadUrl("javascript:" + query, null);
		    	}
		    }
		});
	}
	
	public static void SetVolume(int status)
	{
		final int tempStatus = status;
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
		{
		    public void run()
		    {
		    	if(mXWalkView != null)
		    	{
		    		// Any nonzero status posts volume true and zero posts volume false, both as a
		    		// JSON-string message to the page window.
		    		if(tempStatus != 0)
		    			mXWalkView.loadUrl("javascript:window.postMessage(JSON.stringify({ event: 'volume', volume: true }), \"*\");",null);
		    		else
		    			mXWalkView.loadUrl("javascript:window.postMessage(JSON.stringify({ event: 'volume', volume: false }), \"*\");",null);
		    	}
		    }
		});
	}
	
	public static void Reload()
	{
		RemoveGame();
		LoadGame();
	}
	
	public static void PostMessagesToRSMachine(String Message)
	{
		final String tempMessage = Message;
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
	        @Override
	        public void run() 
	        {
	        	if(mXWalkView != null)
	        	{
	        		// Message is spliced in as a JavaScript expression, so it must be a valid
	        		// literal. For example {event:'spin'} runs
	        		// window.postMessage(JSON.stringify({event:'spin'}), "*"). The posted message
	        		// also reaches the injected listener, which forwards it to nativeJSCallBack.
	        		String script = "javascript:window.postMessage(JSON.stringify(" + tempMessage + "), \"*\");";
	        		mXWalkView.loadUrl(script, null);
	        	}
	        }
	    });
	}
	
	public static void LoadURLInBackground(String Url)
	{
		((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
	        @Override
	        public void run() 
	        {
	        	// Any earlier hidden view is destroyed before a new one replaces it, so at most
	        	// one exists at a time.
	        	if(mTempWebView != null)
	        		mTempWebView.onDestroy();
	        	mTempWebView = null;
	        	mTempWebView = new XWalkView((CYWActivity)CYWUtil.GetInstance().GetContext());
	        	mTempWebView.setVisibility(View.INVISIBLE);
	            mTempWebView.setResourceClient(new XWalkResourceClient(mTempWebView));
	        	mTempWebView.loadUrl(Url);
	        }
	    });
    }
}
