package com.bradaza.cywjavalib;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * A frame animation of a native UI view. When a one-shot run has played all its frames, the game
 * is told through NativeUIController.nativeAnimationCompleted(name, viewName).
 */
public class CustomAnimationDrawableNew extends AnimationDrawable
{
    private final String mName;
    private final String mViewName;
    /**
     * Main-looper handler, so the completion is posted and removed on one queue whatever thread
     * calls start or stop.
     */
    private final Handler mAnimationHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAnimationFinished = new Runnable()
    {
        @Override
        public void run()
        {
            // Reported on the GL thread, as the other native UI completions are.
            ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    NativeUIController.nativeAnimationCompleted(mName, mViewName);
                }
            });
        }
    };

    /**
     * frameDuration is the caller's frame time unit; the caller adds each frame with its duration
     * already in milliseconds (frameDuration * 10).
     */
    public CustomAnimationDrawableNew(String name, String viewName, int frameDuration)
    {
        mName = name;
        mViewName = viewName;
    }

    @Override
    public void start()
    {
        super.start();
        // A restart replaces the pending completion of the previous run.
        mAnimationHandler.removeCallbacks(mAnimationFinished);
        if (isOneShot())
        {
            // Fires once the sum of the frame durations has passed; a looping run never reports
            // completion.
            mAnimationHandler.postDelayed(mAnimationFinished, sumFrameDurations());
        }
    }

    @Override
    public void stop()
    {
        super.stop();
        // A stopped run never reports completion.
        mAnimationHandler.removeCallbacks(mAnimationFinished);
    }

    /**
     * Sum of the frame durations in ms, e.g. three 50 ms frames give 150.
     */
    private int sumFrameDurations()
    {
        // With no frames the sum is 0, and the completion is posted at once.
        int iDuration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++)
        {
            iDuration += getDuration(i);
        }
        return iDuration;
    }
}
