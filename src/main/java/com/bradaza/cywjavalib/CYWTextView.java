package com.bradaza.cywjavalib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView used for the HUD and native UI labels. It keeps a minimum and a maximum font size that
 * the label updates switch between, and draws any number of outer and inner shadows.
 */
public class CYWTextView extends TextView
{
    /**
     * One shadow as passed to addOuterShadow or addInnerShadow. The fields are final, so a shadow
     * is changed only by clearing the list and adding again.
     */
    private static class Shadow
    {
        final float radius;
        final float dx;
        final float dy;
        final int color;

        Shadow(float radius, float dx, float dy, int color)
        {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    private final List<Shadow> outerShadows = new ArrayList<Shadow>();
    private final List<Shadow> innerShadows = new ArrayList<Shadow>();
    /**
     * Held in dp. The setters store the value as given, with no density conversion.
     */
    private float minFontSize;
    private float maxFontSize;

    public CYWTextView(Context context)
    {
        this(context, null);
    }

    public CYWTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Both sizes are in dp. A layout gives them as minFontSize and maxFontSize; a size it does
        // not give is the size the view was created with.
        float density = getResources().getDisplayMetrics().density;
        TypedArray sizes = context.obtainStyledAttributes(attrs, R.styleable.CYWTextView);
        // getDimension returns pixels, so dividing by density gives dp: 36 px at density 3 is 12
        // dp.
        minFontSize = sizes.getDimension(R.styleable.CYWTextView_minFontSize, getTextSize()) / density;
        maxFontSize = sizes.getDimension(R.styleable.CYWTextView_maxFontSize, getTextSize()) / density;
        sizes.recycle();
    }

    public void setMinFontSize(float size)
    {
        minFontSize = size;
    }

    public float getMinFontSize()
    {
        return minFontSize;
    }

    public void setMaxFontSize(float size)
    {
        maxFontSize = size;
    }

    public float getMaxFontSize()
    {
        return maxFontSize;
    }

    /**
     * Adds a shadow drawn outside the glyphs, under the text; a zero offset gives a glow.
     */
    public void addOuterShadow(float radius, float dx, float dy, int color)
    {
        // Shadows are drawn in the order added, so a later outer shadow is painted over an earlier
        // one.
        outerShadows.add(new Shadow(radius, dx, dy, color));
        invalidate();
    }

    /**
     * Adds a shadow drawn inside the glyphs, along the edges facing away from (dx, dy).
     */
    public void addInnerShadow(float radius, float dx, float dy, int color)
    {
        innerShadows.add(new Shadow(radius, dx, dy, color));
        // Blur mask filters are drawn only in software before API 28.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    public void clearOuterShadows()
    {
        outerShadows.clear();
        invalidate();
    }

    public void clearInnerShadows()
    {
        innerShadows.clear();
        invalidate();
    }

    /**
     * Draws the outer shadows, then the text, then the inner shadows. The paint is changed
     * directly, not through the TextView setters, because those would invalidate again and redraw
     * without end.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no shadows of either kind, the plain TextView drawing is used unchanged.
        if (outerShadows.isEmpty() && innerShadows.isEmpty())
        {
            super.onDraw(canvas);
            return;
        }

        TextPaint paint = getPaint();

        // Each outer shadow is drawn with a pass of the text that casts it.
        for (Shadow shadow : outerShadows)
        {
            paint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
            // Each pass also paints the text, and the text pass below covers it.
            super.onDraw(canvas);
        }
        // The text itself keeps the shadow set through setShadowLayer, if any.
        paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
        super.onDraw(canvas);

        // An inner shadow is the text filled with the shadow colour in a layer of its own, from
        // which a blurred copy of the text moved by (dx, dy) is cut away: what stays is the rim
        // inside the glyphs on the side away from the offset.
        paint.clearShadowLayer();
        for (Shadow shadow : innerShadows)
        {
            // The layer keeps DST_OUT from cutting into the text and outer shadows already drawn;
            // restoreToCount composites only what is left of the inner shadow.
            int layer = canvas.saveLayer(null, null);
            // SRC_IN keeps the glyphs' alpha and replaces their colour with the shadow colour.
            paint.setColorFilter(new PorterDuffColorFilter(shadow.color, PorterDuff.Mode.SRC_IN));
            super.onDraw(canvas);
            paint.setColorFilter(null);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // BlurMaskFilter needs a radius above zero; with zero the cut-away copy stays sharp.
            if (shadow.radius > 0)
            {
                paint.setMaskFilter(new BlurMaskFilter(shadow.radius, BlurMaskFilter.Blur.NORMAL));
            }
            canvas.translate(shadow.dx, shadow.dy);
            super.onDraw(canvas);
            canvas.translate(-shadow.dx, -shadow.dy);
            // Cleared so the next shadow's colour pass and any later draw fill the glyphs
            // normally.
            paint.setMaskFilter(null);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        // Puts back the shadow set through setShadowLayer, which clearShadowLayer removed for the
        // inner passes.
        paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
    }
}
