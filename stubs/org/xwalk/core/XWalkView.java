// Stand-in for Crosswalk's XWalkView (the Crosswalk web runtime is not available here): an
// android.webkit.WebView with the Crosswalk-only calls mapped onto WebView. Page events reach the
// XWalkResourceClient through a WebViewClient.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class XWalkView extends WebView {

    /** A plain WebView reports page events for its main frame only; this is that frame's id. */
    static final long MAIN_FRAME_ID = 0L;

    private final Map<String, Object> javascriptInterfaces = new HashMap<String, Object>();

    public XWalkView(Context context) {
        super(context);
    }

    /** Loads the url; with content given, shows that content with the url as its base. */
    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * Crosswalk exposes the object's methods annotated with org.xwalk.core.JavascriptInterface. The object is
     * kept under its name (StandIn.callFromPage plays a page calling it) and also handed to WebView, which
     * itself only exposes methods carrying android.webkit.JavascriptInterface, so a real WebView would not
     * expose these Crosswalk-annotated methods to script.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
        super.addJavascriptInterface(object, name);
    }

    Object getJavascriptInterfaceObject(String name) {
        return javascriptInterfaces.get(name);
    }

    /** Installs a WebViewClient that forwards the page events to the resource client. */
    public void setResourceClient(final XWalkResourceClient client) {
        if (client == null) {
            setWebViewClient(new WebViewClient());
            return;
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the main frame's id is ever reported, always just before onLoadFinished,
                // because WebViewClient gives no separate per-frame document event.
                client.onDocumentLoadedInFrame(XWalkView.this, MAIN_FRAME_ID);
                client.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    /** Crosswalk's onShow: the WebView resumes. */
    public void onShow() {
        onResume();
    }

    /** Crosswalk's onHide: the WebView pauses. */
    public void onHide() {
        onPause();
    }

    /** Crosswalk's onDestroy: the WebView is destroyed. */
    public void onDestroy() {
        javascriptInterfaces.clear();
        destroy();
    }
}
