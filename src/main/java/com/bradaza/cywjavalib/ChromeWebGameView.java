/*
 * Hosts a web game in one WebView kept in a static field, inside a RelativeLayout added over the
 * activity, with an optional inflated HUD. CreateView records the URL and size, attaches the
 * layout and starts loading. LoadGameImp configures the web view and a client whose page callbacks
 * inject a message bridge and call ShowGame once per load to attach the HUD and the web view.
 * RemoveGameImp detaches everything and blanks the page but keeps the web view, while the renderer
 * client destroys it when the system reclaims its renderer. Most view work is posted to the
 * activity's UI thread.
 */
package com.bradaza.cywjavalib;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChromeWebGameView extends NativeWebGameScreen
{
    /**
     * Static, so one web view and its page outlive each screen instance; it is nulled when the
     * renderer is reclaimed, and LoadGameImp then builds a new one.
     */
    static WebView mNativeWebView = null;
    static WebView mTempWebView = null;

    public void CreateView(final String url, final int w, final int h )
    {
        // Defaults to showing the native HUD.
        CreateView( url, w, h, true );
    }

    public void CreateView(final String url, final int w, final int h, final boolean addNativehud )
    {
        String ret_url = url;
        CYWUtil.GetInstance().GetContext().getFilesDir().getAbsolutePath();
        hudView = null;
        RSGenericUtils.isWebGameActive = true;
        // Only URLs on the local game page are rewritten: everything after the '?' is
        // percent-encoded as UTF-8, so "a=1&b=2" becomes "a%3D1%26b%3D2" and reaches the page as
        // one opaque query string.
        if( ret_url.startsWith("http://localhost:8080/R7HTML/index.html?") )
        {
            String str = ret_url.replace("http://localhost:8080/R7HTML/index.html?", "" );
            try
            {
                str = URLEncoder.encode( str, "utf-8");
            }
            catch (UnsupportedEncodingException e )
            {
                e.printStackTrace();
            }
            ret_url = "http://localhost:8080/R7HTML/index.html?" + str;
        }

        URL = ret_url;
        Width = w;
        Height = h;
        nativeHudNeeded = addNativehud;
        // These params are shared: the web view is always added with them, the HUD too when
        // mRequestedViewLayout is 0, and mode 1 later adds a BELOW rule to them.
        childParams = new RelativeLayout.LayoutParams(w, h );
        childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if( layout == null )
                    layout = new RelativeLayout(CYWUtil.GetInstance().GetContext());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // In portrait the layout is pushed down to centre a design that is 568 units high.
                // scaleFactorNeeded is the integer Height/568: Height 1300 gives 2, then (650 -
                // 568)/2 gives a 41-pixel top margin. Heights under 568 give 0 and no margin.
                if( ((CYWActivity)CYWUtil.GetInstance().GetContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
                {
                    int scaleFactorNeeded = Height / 568;
                    params.topMargin = 0;
                    if( scaleFactorNeeded != 0 )
                    {
                        params.topMargin = ((Height / scaleFactorNeeded) - 568) / 2;
                    }
                }
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).addContentView( layout, params );
            }
        } );
        LoadGame();
    }

    @Override
    protected void ShowGame()
    {
        // Nothing can be attached before CreateView's UI runnable has made the layout.
        if( layout == null )
            return;

        if( mNativeWebView != null )
        {
            if (nativeHudNeeded)
            {
                if (nativeHudNeeded)
                {
                    // A HUD is inflated only when none exists yet, and its buttons are disabled
                    // right after inflation.
                    int hudResId = GetHUDId();
                    if (hudView == null)
                    {
                        hudView = CYWActivity._activity.getLayoutInflater().inflate(hudResId, null);
                        RSGenericUtils.DisableAllButtons();
                    }
                    // Any non-zero mode gives the HUD full width and its own height; mode 0 makes
                    // it share the web view's size and bottom-centred rules.
                    if (mRequestedViewLayout != 0)
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layout.addView(hudView, params);
                    }
                    else
                    {
                        layout.addView(hudView, childParams);
                    }

                    // hudVisible persists between shows, and RemoveGameImp resets it to true.
                    if( !NativeWebGameScreen.hudVisible )
                    {
                        hudView.setVisibility( View.GONE );
                    }
                }

                // In mode 1 the web view sits below the HUD; this rule must be added before the
                // web view is added with childParams.
                if (mRequestedViewLayout == 1)
                {
                    childParams.addRule(RelativeLayout.BELOW, hudView.getId());
                }
            }
            // The web view is added after the HUD, so the HUD is raised again to stay drawn on
            // top.
            layout.addView(mNativeWebView, childParams);
            if (nativeHudNeeded && NativeWebGameScreen.hudView != null)
            {
                hudView.bringToFront();
            }
        }
        // GameLoaded is reached even when no web view exists to attach.
        GameLoaded();
    }

    @Override
    public void LoadGameImp()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if( layout == null )
                    return;

                final NativeWebViewJavaScriptInterface jsInterface = new NativeWebViewJavaScriptInterface();
                // The web view is created once and reused across loads, so the settings and bridge
                // below are applied again to the same object.
                if( mNativeWebView == null )
                    mNativeWebView = new WebView(CYWUtil.GetInstance().GetContext());
                // The anonymous client below extends the renderer-tracking client, so its crash
                // handling stays in effect.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
                {
                    mNativeWebView.setWebViewClient( new MyRendererTrackingWebViewClient() );
                    // Passing true waives the bound priority while the view is not visible, so the
                    // system may drop the background renderer; MyRendererTrackingWebViewClient
                    // handles that case.
                    mNativeWebView.setRendererPriorityPolicy( WebView.RENDERER_PRIORITY_BOUND, true);
                }

                WebSettings settings = mNativeWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setAppCacheEnabled(true);
                // Exposes jsInterface to page scripts as window.interOps; the injected listener
                // calls its Callback.
                mNativeWebView.addJavascriptInterface(jsInterface, "interOps");

                // Fades the view in from 30% to full opacity over 100 ms when the bridge is first
                // injected on a page.
                final Animation in = new AlphaAnimation(0.3f, 1.0f);
                in.setInterpolator(new DecelerateInterpolator());
                in.setDuration(100);

                mNativeWebView.setWebViewClient(new MyRendererTrackingWebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView pView, String pUrl)
                    {
                        // onPageFinished and onPageCommitVisible both run this block.
                        // callbackAdded lets only the first of them inject the listener for each
                        // page, and onPageStarted clears it for the next page.
                        if( !NativeWebGameScreen.callbackAdded )
                        {
                            // Adds a window message listener that forwards event.data to
                            // interOps.Callback, so text posted through PostMessage comes back to
                            // Java.
                            String js = "javascript:( function () { function createURL(event) { window.interOps.Callback(event.data); } window.addEventListener('message', createURL , false); } ) ()";

                            mNativeWebView.loadUrl(js, null);
                            mNativeWebView.setAnimation(in);
                            NativeWebGameScreen.callbackAdded = true;
                        }
                        // The blank page that RemoveGameImp loads shows no game.
                        if( !NativeWebGameScreen.gameShown && !NativeWebGameScreen.jackpotLoungeView && !"about:blank".equals(pUrl) )
                        {
                            // gameShown stops the other callback and later page events from
                            // attaching the views twice until RemoveGameImp or LoadGameImp resets
                            // it.
                            NativeWebGameScreen.gameShown = true;
                            HideLoader();
                            ShowGame();
                        }
                        super.onPageFinished(pView, pUrl);
                    }

                    @Override
                    public void onPageStarted(WebView pView, String pUrl, android.graphics.Bitmap pFavicon)
                    {
                        // In the lounge view the logo shows during loads, and the page callbacks
                        // never call ShowGame.
                        if( NativeWebGameScreen.jackpotLoungeView )
                        {
                            NativeWebGameScreen.SetLogoVisible();
                        }

                        // Clears the flag so the next finished or visible callback injects the
                        // listener into the new page.
                        if( NativeWebGameScreen.callbackAdded )
                        {
                            NativeWebGameScreen.callbackAdded = false;
                            String js = "javascript:( function () { function createURL(event) { window.interOps.Callback(event.data); } window.removeEventListener('message', createURL , false); } ) ()";
                            mNativeWebView.loadUrl(js, null);

                        }
                        // The loader is hidden again only by the block that calls ShowGame.
                        ShowLoader();
                        super.onPageStarted(pView, pUrl, pFavicon);
                    }

                    @Override
                    public void onPageCommitVisible(WebView pView, String pUrl)
                    {
                        // Mirrors onPageFinished, since this callback can arrive first; the shared
                        // flags keep the work from repeating.
                        if( !NativeWebGameScreen.callbackAdded )
                        {
                            String js = "javascript:( function () { function createURL(event) { window.interOps.Callback(event.data); } window.addEventListener('message', createURL , false); } ) ()";

                            mNativeWebView.loadUrl(js, null);
                            mNativeWebView.setAnimation(in);
                            NativeWebGameScreen.callbackAdded = true;
                        }
                        if( !NativeWebGameScreen.gameShown && !NativeWebGameScreen.jackpotLoungeView && !"about:blank".equals(pUrl) )
                        {
                            NativeWebGameScreen.gameShown = true;
                            HideLoader();
                            ShowGame();
                        }
                        super.onPageCommitVisible(pView, pUrl);
                    }

                    @Override
                    public void onLoadResource (WebView view, String url)
                    {
                        super.onLoadResource( view, url );
                    }

                    @Override
                    public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error )
                    {
                        super.onReceivedError(view, request, error);
                    }

                    @Override
                    public void onReceivedHttpError( WebView view, WebResourceRequest request, WebResourceResponse errorResponse )
                    {
                        super.onReceivedHttpError(view, request, errorResponse);
                    }
                });
                // Loading is asynchronous, and page callbacks reach this UI thread only after run
                // returns, so the flags reset below are already false when they fire.
                mNativeWebView.loadUrl(URL, null);
                mNativeWebView.setBackgroundColor(Color.TRANSPARENT);
                mNativeWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                gameShown = false;
                callbackAdded = false;
            }
        });
    }

    @Override
    protected void RemoveGameImp()
    {
        // Cleared at once on the calling thread, before the posted teardown runs.
        gameShown = false;
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if( layout == null )
                    return;

                // Detaches both the web view and the HUD; the web view is kept for the next load
                // rather than destroyed.
                layout.removeAllViews();
                if( mNativeWebView != null )
                {
                    mNativeWebView.stopLoading();
                    mNativeWebView.setSoundEffectsEnabled(false);
                    // Replacing the game page stops its scripts; the page callbacks for this blank
                    // page are skipped by their about:blank checks.
                    mNativeWebView.loadUrl("about:blank");
                    mNativeWebView.removeAllViews();
                }
                // Forces the next ShowGame to inflate a fresh HUD, and puts hudVisible back to
                // shown.
                NativeWebGameScreen.hudView = null;
                hudVisible = true;
            }
        });
    }

    @Override
    public void LoadURLInBackgroundImp(String url )
    {
        return; // no background preloading for chrome renderer
    }

    @Override
    public void HideViewImp()
    {
        if( mNativeWebView != null )
            mNativeWebView.setVisibility( View.GONE );
    }

    @Override
    public void ShowViewImp()
    {
        if( mNativeWebView != null )
            mNativeWebView.setVisibility( View.VISIBLE );
    }

    @Override
    public void onResumeImp()
    {
        // Forwards the activity lifecycle to both web views so each pauses and resumes its
        // processing with the activity.
        if( mNativeWebView != null )
            mNativeWebView.onResume();

        if( mTempWebView != null )
            mTempWebView.onResume();
    }

    @Override
    public void onPauseImp()
    {
        if( mNativeWebView != null )
            mNativeWebView.onPause();

        if( mTempWebView != null )
            mTempWebView.onPause();
    }

    @Override
    public void PostConfig(final String postStr)
    {
        // postStr runs as script in the current page, so "setConfig(1)" becomes
        // javascript:setConfig(1).
        if( mNativeWebView != null )
            mNativeWebView.loadUrl("javascript:"+ postStr, null);
    }

    @Override
    public void PostMessage(final String postStr)
    {
        if( mNativeWebView != null )
        {
            // postStr is spliced in as a JavaScript expression and stringified in the page, so
            // "{a:1}" is posted as the text {"a":1}. The listener injected on page load hands that
            // text to interOps.Callback.
            String str = "javascript:window.postMessage(JSON.stringify(" + postStr + "), \"*\");";
            mNativeWebView.loadUrl(str, null );
        }
    }

    @Override
    public void UnloadURLInBackgroundImp ()
    {
        if( mTempWebView != null )
        {
            mTempWebView.stopLoading ();
            mTempWebView.setSoundEffectsEnabled (false);
            mTempWebView.clearCache (false);
            mTempWebView.loadUrl ("about:blank");
            mTempWebView.removeAllViews ();
            mTempWebView.destroy ();
            // Nulled after destroy so the lifecycle methods skip it.
            mTempWebView = null;
        }
    }

    @Override
    public void ClearGCImp()
    {
        if( mNativeWebView != null )
        {
            // false clears only the in-memory cache and keeps the disk cache files.
            mNativeWebView.clearCache(false);
        }
    }

    @Override
    protected void ReloadGameImp()
    {
        ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Expects mNativeWebView to exist when this runnable runs.
                mNativeWebView.loadUrl("about:blank");
                mNativeWebView.loadUrl(URL);
            }
        });
    }

    @Override
    public void OrientationChangeImp( Configuration newConfig, boolean enterPortrait )
    {
        // The web view gets the new configuration even when no layout exists yet.
        if( mNativeWebView != null )
            mNativeWebView.dispatchConfigurationChanged(newConfig);

        if( layout == null )
            return;

        if( mNativeWebView == null )
            return;

        if( nativeHudNeeded )
        {
            if (nativeHudNeeded)
            {
                int hudResId = GetHUDId();
                // Unlike ShowGame, this path rebuilds the HUD each time: the old one is removed,
                // and a new one is inflated from GetHUDId and re-added with the same placement
                // rules.
                layout.removeView(hudView);
                hudView = null;
                if (hudView == null)
                {
                    hudView = CYWActivity._activity.getLayoutInflater().inflate(hudResId, null);
                    RSGenericUtils.DisableAllButtons();
                }
                if (mRequestedViewLayout != 0)
                {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.addView(hudView, params);
                }
                else
                {
                    layout.addView(hudView, childParams);
                }

                if( !NativeWebGameScreen.hudVisible )
                {
                    hudView.setVisibility( View.GONE );
                }
            }

            if (mRequestedViewLayout == 1)
            {
                // The BELOW rule now points at the new HUD's id; the web view itself is not
                // re-added.
                childParams.addRule(RelativeLayout.BELOW, hudView.getId());
            }
        }

        if (nativeHudNeeded && NativeWebGameScreen.hudView != null)
        {
            hudView.bringToFront();
        }
    }

    public static class MyRendererTrackingWebViewClient extends WebViewClient
    {
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            Log.v("onRenderProcessGone", "render issue");
            // didCrash exists only from API 26, hence the version check; this branch handles a
            // renderer the system killed for memory rather than one that crashed.
            if( Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && !detail.didCrash() )
            {
                Log.e("MY_APP_TAG", "System killed the WebView rendering process " +
                        "to reclaim memory. Recreating...");
                // A web view whose renderer is gone can't be reused, so it is detached, destroyed
                // and nulled, and the next LoadGameImp creates a new one.
                if( mNativeWebView != null )
                {
                    // No layout once the game view is destroyed; the kept web view can still lose its renderer.
                    if( layout != null )
                        layout.removeView(mNativeWebView);
                    mNativeWebView.destroy();
                    mNativeWebView = null;
                }
                return true; // The app continues executing.
            }
            else
            {
                Log.e("MY_APP_TAG", "The WebView rendering process " +
                        "crashed!");
            }
            // Returning false for a real crash lets the system end the app process.
            return false;
        }
    }
}
