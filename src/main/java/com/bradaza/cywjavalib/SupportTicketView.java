/*
 * Shows a web page in a full-screen WebView laid over the current activity, and removes it again
 * when DestroyView is called or the page navigates to a URL containing "webViewCall". LoadViewWith
 * builds the view on the UI thread and sizes it to the display. It registers a new instance of
 * this class as the WebViewClient and adds a global layout listener that resizes the view when the
 * visible window shrinks. The view, listener, URL and last measured height difference are static,
 * so at most one such view is tracked at a time. RSGenericUtils.isSupportTicketActive keeps
 * LoadViewWith from running again until DestroyView clears it.
 */
package com.bradaza.cywjavalib;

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

public class SupportTicketView extends WebViewClient {
    /**
     * The one shared view; null when none is shown or after teardown.
     */
    static WebView webView;
    /**
     * Last height difference that caused a resize, so repeated layout passes with the same value
     * do not trigger further relayouts.
     */
    private static int mLastHeightDifferece;
    /**
     * Kept so DestroyView can remove the same listener instance that was added.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener listener;
    static String URL;

    public static void DestroyView() {
        // Cleared at once on the calling thread, before the posted teardown runs, so a new
        // LoadViewWith is accepted as soon as this returns.
        RSGenericUtils.isSupportTicketActive = false;
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) ((CYWActivity) CYWUtil.GetInstance().GetContext()).getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while an editor is accepting text.
                if (imm.isAcceptingText())
                    imm.hideSoftInputFromWindow(((CYWActivity) CYWUtil.GetInstance().GetContext()).getCurrentFocus().getWindowToken(),
                            0);
                if (webView != null) {
                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        webView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    } else {
                        webView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                    }
                    // Detached from its parent before destroy() so the activity no longer holds a
                    // destroyed view.
                    ViewGroup vg = (ViewGroup) webView.getParent();
                    if (vg != null)
                        vg.removeView(webView);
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

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean b = false;
        // Navigation to a URL containing "webViewCall" anywhere works as a close signal: the view
        // is torn down, system UI is hidden again, and returning true keeps the WebView from
        // loading it.
        if (url.contains("webViewCall")) {
            DestroyView();
            CYWActivity._activity.HideSystemUI();
            b = true;
        } else {
            b = super.shouldOverrideUrlLoading(view, url);
        }
        return b;
    }

    public static void LoadViewWith(String url) {
        // A second call while a view is active is ignored.
        if (RSGenericUtils.isSupportTicketActive)
            return;
        URL = url;
        RSGenericUtils.isSupportTicketActive = true;
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Display display = ((CYWActivity) CYWUtil.GetInstance().GetContext()).getWindowManager().getDefaultDisplay();
                Point outPoint = new Point();
                // getRealSize (API 17+) gives the full display including system decorations; the
                // older calls may report a smaller area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(outPoint);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    display.getSize(outPoint);
                } else {
                    outPoint.x = display.getWidth();
                    outPoint.y = display.getHeight();
                }
                int iWidth = outPoint.x;
                int iHeight = outPoint.y;
                webView = new WebView(((CYWActivity) CYWUtil.GetInstance().GetContext()));
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // This one object is both the WebViewClient and, on API 17+, the script object
                // named "JSInterface".
                SupportTicketView supportTicketView = new SupportTicketView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    webView.addJavascriptInterface(supportTicketView, "JSInterface");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                webView.requestFocus();
                webView.setWebViewClient(supportTicketView);
                webView.setFocusable(true);
                webView.requestFocus(View.FOCUS_DOWN);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iWidth, iHeight);
                ((CYWActivity) CYWUtil.GetInstance().GetContext()).addContentView(webView, lp);
                // Created before loadUrl but registered after it.
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        CheckHeightDifference();
                    }
                };
                webView.loadUrl(URL);
                webView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        });
    }

    /**
     * Treats a visible window frame much shorter than the root view as the soft keyboard being
     * shown, and fits the view into the remaining height. Example: root 1920 and visible frame
     * 1000 tall give a difference of 920, above 1920/3 = 640, so the height becomes 1000. When the
     * frame returns to 1920 the difference is 0 and the height goes back to 1920. Either branch
     * runs only when the difference has changed since the last resize.
     */
    private static void CheckHeightDifference() {
        Rect r = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        int screenHeight = webView.getRootView().getHeight();
        int heightDifference = screenHeight - (r.bottom - r.top);
        if (heightDifference > screenHeight / 3 && heightDifference != mLastHeightDifferece) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
            params.height = screenHeight - heightDifference;
            webView.requestLayout();
            mLastHeightDifferece = heightDifference;
        } else if (heightDifference != mLastHeightDifferece) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
            params.height = screenHeight;
            webView.requestLayout();
            mLastHeightDifferece = heightDifference;
        }
    }
}
