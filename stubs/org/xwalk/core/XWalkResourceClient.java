// Stand-in for Crosswalk's XWalkResourceClient: the page-event callbacks. XWalkView.setResourceClient feeds them
// from the page events of the android.webkit.WebView that stands in for the Crosswalk runtime.
package org.xwalk.core;

public class XWalkResourceClient {

    /** The view is the one the client is meant for; the callbacks receive the view they come from. */
    public XWalkResourceClient(XWalkView view) {
    }

    /** A page load has begun. */
    public void onLoadStarted(XWalkView view, String url) {
    }

    /** A page has finished loading. */
    public void onLoadFinished(XWalkView view, String url) {
    }

    /** The document of a frame has loaded (a plain WebView reports only its main frame). */
    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
    }
}
