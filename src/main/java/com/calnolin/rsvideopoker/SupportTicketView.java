/*
 * Shows a full-screen Android WebView on top of the activity for a given URL, opened and closed
 * through static calls. LoadViewWith measures the display, creates the WebView with JavaScript on
 * and a new instance of this class as its client, adds it at display size and registers a global
 * layout listener. That listener shrinks the view while the soft keyboard takes up the screen and
 * restores it afterwards. Any navigation to a URL containing "webViewCall" closes the view and
 * restores the status bar. MiscManager.WebViewActive is set true when the view opens and false
 * when DestroyView closes it.
 */
package com.calnolin.rsvideopoker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bradaza.cywjavalib.CYWUtil;

public class SupportTicketView extends WebViewClient{
	
	static WebView webView;
	static String URL;
	/**
	 * Kept so DestroyView can unregister the same listener instance that LoadViewWith added.
	 */
	private static ViewTreeObserver.OnGlobalLayoutListener listner;
	
	public static void DestroyView()
	{
		MiscManager.WebViewActive(false);
		((CalnoLinVideoPoker)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			
		
		@Override
		public void run()
		{
			InputMethodManager imm = (InputMethodManager) CalnoLinVideoPoker.this_class.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The keyboard is hidden only when an input method is currently taking text, before
		    // the view is removed.
		    if(imm.isAcceptingText())
		    {
		    	imm.hideSoftInputFromWindow(CalnoLinVideoPoker.this_class.getCurrentFocus().getWindowToken(), 0);
		    }
		
			if(webView  != null)
			{
				// API 16 added removeOnGlobalLayoutListener, and older versions use the deprecated
				// name. Removing the listener keeps CheckHeightDifference from running against a
				// view being destroyed.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					webView.getViewTreeObserver().removeOnGlobalLayoutListener(listner);
				}
				else
				{
					webView.getViewTreeObserver().removeGlobalOnLayoutListener(listner);
				}
				ViewGroup parent = ((ViewGroup)webView.getParent());
				if(parent != null)
				{
					parent.removeView(webView);
				}
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.stopLoading();
				webView.removeAllViews();
				webView.clearCache(true);
				webView.destroyDrawingCache();
				webView.destroy();
				webView = null;
			}
		}
	});
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if(url.contains("webViewCall"))
		{
			DestroyView();
			CalnoLinVideoPoker.setStatusBarVisibility();
			return true;
		}
		return false;
	}
	public static void LoadViewWith(String url)
    {
    	URL = url;
    	MiscManager.WebViewActive(true);
        CalnoLinVideoPoker.this_class.runOnUiThread(new Runnable() {

        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public void run() {
        		Display display = CalnoLinVideoPoker.this_class.getWindowManager().getDefaultDisplay();
        		Point size = new Point();
        		// getRealSize includes areas used by system bars, getSize excludes them, and the
        		// oldest versions fall back to the deprecated width and height getters.
        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        		{
        			display.getRealSize(size);
        		}
        		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        		{
        			display.getSize(size);
        		}
        		else
        		{
        			size.x = display.getWidth();
        			size.y = display.getHeight();
        		}
        		
        		int Width = size.x;
        		int Height = size.y;
        		
                webView = new WebView(CalnoLinVideoPoker.this_class);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                SupportTicketView webViewClient = new SupportTicketView();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                	webView.addJavascriptInterface(webViewClient, "JSInterface");
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                webView.requestFocus();
                webView.setWebViewClient(webViewClient);
                webView.setFocusable(true);
                webView.requestFocus(View.FOCUS_DOWN);
                
                RelativeLayout.LayoutParams fullRelParam = new RelativeLayout.LayoutParams(Width, Height);
                // The activity's content frame converts these RelativeLayout params into
                // FrameLayout.LayoutParams, which is the type CheckHeightDifference casts to.
                CalnoLinVideoPoker.this_class.addContentView(webView, fullRelParam);
                
                listner = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    	
                    	CheckHeightDifference();
                   
                    }
                };
                
                webView.loadUrl(URL);
                webView.getViewTreeObserver().addOnGlobalLayoutListener(listner );
            }
        });
   
    }
    
	
	/**
	 * Holds the last gap that was applied, so the layout changes only when the keyboard gap
	 * changes, not on every layout pass.
	 */
	private static int mLastHeightDifferece = 0;
	
    // Shrinks the web view while the soft keyboard covers part of the screen
    private static void CheckHeightDifference()
    {
    	if(webView == null)
    		return;
    	
    	Rect r = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        // The gap is the root height minus the visible frame height. With a root of 1920 and a
        // visible frame of 1100, the gap is 820, more than 640 (a third), so the view is set to
        // 1100 high. When the gap later drops below a third, for example to 0, the second branch
        // restores the full 1920.
        int heightdefference =  webView.getRootView().getHeight()-(r.bottom - r.top);
        if(heightdefference > (webView.getRootView().getHeight()/3) && heightdefference != mLastHeightDifferece)
        {
        	int ViewHeight =  webView.getRootView().getHeight();
        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        	params.height = ViewHeight - heightdefference;
        	webView.requestLayout();
        	mLastHeightDifferece = heightdefference;
        }
        else if(heightdefference != mLastHeightDifferece)
        {
        	int ViewHeight =  webView.getRootView().getHeight();
        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
        	params.height = ViewHeight;
        	webView.requestLayout();
        	mLastHeightDifferece = heightdefference;
        }
    }
}
