// Stand-in for the cocos2d-x engine's Cocos2dxActivity: an Activity whose content is a plain FrameLayout in the
// place of the GL surface (the native engine and its renderer are not part of this repository). It loads no
// native library, and "GL thread" tasks run on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    /** The frame that stands where the engine's GL surface would be. */
    protected FrameLayout mFrameLayout;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Cocos2dxActivity sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        init();
    }

    /** The engine's activity, as the engine's plug-in bridges reach it. */
    public static Context getContext() {
        return sContext;
    }

    /** Rebuilds the content: a new empty frame replaces whatever the content view held. */
    public void init() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    /** There is no GL thread here: the task is posted to the main looper. */
    public void runOnGLThread(Runnable task) {
        mainHandler.post(task);
    }
}
