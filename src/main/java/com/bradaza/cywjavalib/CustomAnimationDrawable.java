package com.bradaza.cywjavalib;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * Plays a copy of another AnimationDrawable and calls onAnimationFinish once the frame durations
 * have elapsed.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable
{
    /** Handles the animation callback. */
    private Handler mAnimationHandler;
    private AnimationDrawable mAnimationDrawable;

    public CustomAnimationDrawable (AnimationDrawable animationDrawable)
    {
        // Keep the source drawable and copy its frames.
        mAnimationDrawable = animationDrawable;

        // Frames are copied so that this drawable can be drawn on its own with the same timing.
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames (); i++)
        {
            this.addFrame (mAnimationDrawable.getFrame (i), mAnimationDrawable.getDuration (i));
        }
    }

    @Override
    public void start ()
    {
        super.start ();
        mAnimationDrawable.start ();
        // The Handler is bound to the calling thread's Looper, so start must be called on a Looper
        // thread.
        mAnimationHandler = new Handler ();
        // Delay the call of onAnimationFinish().
        mAnimationHandler.postDelayed (new Runnable ()
        {
            @Override
            public void run ()
            {
                onAnimationFinish ();
            }
        }, this.sumFrameDurations ());
    }

    /**
     * Gets the total duration of all frames.
     *
     * @return The total duration.
     */
    private int sumFrameDurations ()
    {
        // Sum of per-frame durations in ms, e.g. three 100 ms frames give 300.
        int iDuration = 0;
        for (int i = 0; i < this.getNumberOfFrames (); i++)
        {
            iDuration += this.getDuration (i);
        }
        return iDuration;
    }

    /**
     * Called when the animation finishes.
     */
    abstract public void onAnimationFinish ();
}
