/*
 * Hosts a web game in a Crosswalk XWalkView as one implementation of NativeWebGameScreen, using
 * state shared with that class such as the layout, the HUD view and the load flags. LoadGameImp
 * creates the view on the UI thread, loads URL, shows the loader and exposes the "interOps"
 * bridge. Whichever of the load-finished or document-loaded callbacks comes first hides the loader
 * and calls ShowGame, which adds the optional native HUD and the game view to the layout. Page
 * message events reach NativeWebGameScreen.JSCallBack through an injected listener, and native
 * code sends data into the page with PostMessage or PostConfig. RemoveGameImp tears everything
 * down, and the pause/resume methods stop and restart the page's timers.
 */
package com.bradaza.cywjavalib;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class XwalkWebGameView extends NativeWebGameScreen {
    /**
     * Null until LoadGameImp creates it and again after RemoveGameImp; most methods do nothing
     * while it is null.
     */
    XWalkView mXWalkView = null;

    @Override
    protected void ShowGame() {
        // Without a container nothing is added and GameLoaded is not called.
        if (layout == null)
            return;

        if (mXWalkView != null) {
            // The HUD uses the shared static params unless a non-zero layout mode asks for its own
            // full-width, content-height params; the game view is always added with the shared
            // params.
            RelativeLayout.LayoutParams childParams = XwalkWebGameView.childParams;
            if (mRequestedViewLayout != 0) {
                childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            childParams.addRule(RelativeLayout.RIGHT_OF);
            if (nativeHudNeeded) {
                if (nativeHudNeeded) {
                    int hudId = GetHUDId();
                    LayoutInflater inflater = CYWActivity._activity.getLayoutInflater();
                    // Inflated without a parent so layout.addView can attach it with the params
                    // above; it stays hidden while hudVisible is false.
                    hudView = inflater.inflate(hudId, null);
                    layout.addView(hudView, childParams);
                    if (!hudVisible)
                        hudView.setVisibility(View.GONE);
                }

                // In layout mode 1 the shared params place the game view below the HUD, found by
                // its id.
                if (mRequestedViewLayout == 1)
                    XwalkWebGameView.childParams.addRule(RelativeLayout.BELOW, hudView.getId());
            }

            layout.addView(mXWalkView, XwalkWebGameView.childParams);
            // The HUD was added first, so it is raised above the game view added after it.
            if (hudView != null)
                hudView.bringToFront();
        }
        // Runs whenever a layout exists, even if no game view was created.
        GameLoaded();
    }

    @Override
    protected void LoadGameImp() {
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layout == null)
                    return;
                // Only one view per load: a call while a view already exists does nothing.
                if (mXWalkView != null)
                    return;

                if (!hudVisible) {
                    if (hudView != null)
                        hudView.setVisibility(View.GONE);
                }

                RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                childParams.addRule(RelativeLayout.RIGHT_OF);

                mXWalkView = new XWalkView(CYWUtil.GetInstance().GetContext());

                // Page script calls interOps.Callback(string) to reach native code through
                // SpinJavaScriptInterface.
                mXWalkView.addJavascriptInterface(new SpinJavaScriptInterface(), "interOps");

                mXWalkView.loadUrl(URL);	

                mXWalkView.setBackgroundColor(Color.TRANSPARENT);
                ShowLoader();

                // Reset so the one-time steps in the callbacks below run once for this view.
                gameShown = false;
                callbackAdded = false;
                // The fade goes from 30% to full opacity over 100 ms and is applied only on the
                // first load finish.
                final Animation fadeIn = new AlphaAnimation(0.3f, 1.0f);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(100);
                mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView) {
                    @Override
                    public void onLoadFinished(XWalkView view, String url) {
                        if (mXWalkView != null) {
                            // The listener is kept on window, so a repeated load-finished removes the one added before.
                            mXWalkView.loadUrl("javascript:( function () { window.removeEventListener('message', window.createURL , false); } ) ()", null);
                            // Each window message event passes its data to interOps.Callback.
                            mXWalkView.loadUrl("javascript:( function () { window.createURL = function (event) { window.interOps.Callback(event.data); }; window.addEventListener('message', window.createURL , false); } ) ()", null);
                        }
                        if (!callbackAdded) {
                            callbackAdded = true;
                            if (mXWalkView != null) {
                                mXWalkView.setAnimation(fadeIn);
                            }
                        }
                        // jackpotLoungeView keeps the game from being shown automatically;
                        // otherwise whichever callback comes first shows it and the other one
                        // skips.
                        if (!gameShown && !jackpotLoungeView) {
                            gameShown = true;
                            HideLoader();
                            ShowGame();
                        }
                        super.onLoadFinished(view, url);
                    }

                    @Override
                    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
                        if (!gameShown && !jackpotLoungeView) {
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

    @Override
    protected void RemoveGameImp() {
        // Cleared right away on the calling thread, before the teardown that is posted below runs.
        gameShown = false;

        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layout == null)
                    return;

                // This removes both the HUD and the game view from the container.
                layout.removeAllViews();
                if (mXWalkView != null) {
                    mXWalkView.stopLoading();
                    mXWalkView.setSoundEffectsEnabled(false);
                    mXWalkView.removeAllViews();
                    mXWalkView.onDestroy();
                    mXWalkView = null;
                    // HUD visibility goes back to its default only when a view was actually
                    // destroyed.
                    hudVisible = true;
                }
                hudView = null;
                // Only asks the runtime to collect the dropped view; collection is not guaranteed.
                System.gc();
            }
        });
    }

    public void HideViewImp() {
        if (mXWalkView != null) {
            mXWalkView.setVisibility(View.GONE);
        }
    }

    public void ShowViewImp() {
        if (mXWalkView != null) {
            mXWalkView.setVisibility(View.VISIBLE);
        }
    }

    public void onResumeImp() {
        if (mXWalkView != null) { 
            // Timers and show/hide state are toggled together so a paused game stops running
            // script.
            mXWalkView.resumeTimers();
            mXWalkView.onShow();
        }
    }

    public void onPauseImp() {
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
            mXWalkView.onHide();
        }
    }

    public void PostConfig(String data) {
        if (mXWalkView != null) {
            // The string is run as script exactly as given.
            mXWalkView.loadUrl("javascript:" + data, null);
        }
    }

    public void PostMessage(String data) {
        if (mXWalkView != null) {
            // data must be a JavaScript expression. For "{a:1}" the page runs
            // window.postMessage(JSON.stringify({a:1}), "*"), which also reaches the injected
            // message listener and so interOps.Callback.
            mXWalkView.loadUrl("javascript:window.postMessage(JSON.stringify(" + data + "), \"*\");", null);
        }
    }

    public void ClearGCImp() {
        if (mXWalkView != null) {
            // false clears only the in-memory cache and leaves disk files.
            mXWalkView.clearCache(false);
        }
    }

    @Override
    public void LoadURLInBackgroundImp(String url) {}

    @Override
    public void UnloadURLInBackgroundImp() {}

    @Override
    protected void ReloadGameImp() {
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading about:blank first makes the same URL load again from scratch.
                mXWalkView.loadUrl("about:blank");
                mXWalkView.loadUrl(URL);
            }
        });
    }

    @Override
    public void OrientationChangeImp(Configuration newConfig, boolean useSecondaryHUD) {
        // Stored before the layout check so the choice holds even when no layout exists yet.
        mUseSecondaryHUD = useSecondaryHUD;
        if (layout == null)
            return;

        if (mXWalkView != null) {
            if (nativeHudNeeded) {
                if (nativeHudNeeded) {
                    int hudId = GetHUDId();
                    // The HUD is removed and inflated again from the id GetHUDId returns now, then
                    // added with params chosen by layout mode as in ShowGame.
                    layout.removeView(hudView);
                    hudView = null;
                    if (hudView == null) {
                        LayoutInflater inflater = CYWActivity._activity.getLayoutInflater();
                        hudView = inflater.inflate(hudId, null);
                    }
                    if (mRequestedViewLayout != 0)
                        layout.addView(hudView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    else
                        layout.addView(hudView, childParams);
                    if (!hudVisible)
                        hudView.setVisibility(View.GONE);
                }
                // In mode 1 the shared params again place the game view below the new HUD.
                if (mRequestedViewLayout == 1)
                    childParams.addRule(RelativeLayout.BELOW, hudView.getId());
            }
            if (nativeHudNeeded) {
                if (hudView != null)
                    hudView.bringToFront();
            }
        }
    }

    static class SpinJavaScriptInterface {
        @JavascriptInterface
        public void Callback(String message) {
            NativeWebGameScreen.JSCallBack(message);
        }
    }
}
