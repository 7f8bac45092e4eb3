package com.bradaza.cywjavalib;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Rolls a progress bar's progress from one value to another over the animation's duration.
 */
public class ProgressBarAnimation extends Animation
{
    private ProgressBar mProgressBar;
    private float mFrom;
    private float mTo;

    /**
     * viewName names the native view that holds the bar; the roll-up itself does not need it.
     */
    public ProgressBarAnimation(ProgressBar progressBar, float from, float to, String viewName)
    {
        super();
        mProgressBar = progressBar;
        mFrom = from;
        mTo = to;
    }

    /**
     * Sets a new start and end, so the same animation can be started again from where the bar is.
     */
    public void setProgressBar(float from, float to)
    {
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        super.applyTransformation(interpolatedTime, t);
        // Linear between the two ends at the interpolated time: from 20 to 80 at 0.5 gives 50.
        float value = mFrom + (mTo - mFrom) * interpolatedTime;
        // The cast truncates, so 49.9 shows as 49.
        mProgressBar.setProgress((int) value);
    }
}
