/*
 * A RelativeLayout that keeps its own position and size, writes them into whatever layout params
 * its parent gave it, and paints a coloured overlay over its content for two effects. startGlow
 * fades an opaque black rectangle away once and hideGlow removes the view; startPulse loops a
 * faint white rounded rectangle with random timing and stopPulse ends it. Both share one
 * ColorFadeAnimation field, and blendColors turns a progress value into the overlay colour.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

public class VRelativeLayout extends RelativeLayout
{
    private Paint glowPaint;
    private RectF glowRect;
    private float width = 0;
    private float height = 0;
    private float marginX = 0;
    private float marginY = 0;
    private ColorFadeAnimation glowAnimation;
    private boolean glowing = false;
    /**
     * Shared by all instances and overwritten by each constructor with 6 dp in pixels, e.g. 12 px
     * at density 2.
     */
    private static float cornerRadius;
    private static Random random = new Random();
    /**
     * Both flags start true, so stopPulse or hideGlow before the matching start does nothing.
     */
    private boolean pulseStopped = true;
    private boolean hideStopped = true;

    public VRelativeLayout(Context context)
    {
        super(context);
        initCornerRadius(context);
    }

    public VRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initCornerRadius(context);
    }

    public VRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initCornerRadius(context);
    }

    @TargetApi(21)
    public VRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCornerRadius(context);
    }

    private static void initCornerRadius(Context context)
    {
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, context.getResources().getDisplayMetrics());
    }

    /**
     * Values are truncated to int. The margin-capable params get left/top margins with negated
     * right/bottom; AbsListView params have no margins, so only the size is set. With no params
     * yet new AbsListView params are created, and any other params type is left unchanged.
     */
    public final void applyLayoutParams()
    {
        float x = marginX;
        float y = marginY;

        marginX = x;
        marginY = y;

        if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

            params.width = (int) width;
            params.height = (int) height;
            params.setMargins((int) x, (int) y, (int) -x, (int) -y);

            setLayoutParams(params);
        }
        else if (getLayoutParams() instanceof LinearLayout.LayoutParams)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

            params.width = (int) width;
            params.height = (int) height;
            params.setMargins((int) x, (int) y, (int) -x, (int) -y);

            setLayoutParams(params);
        }
        else if (getLayoutParams() instanceof FrameLayout.LayoutParams)
        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

            params.width = (int) width;
            params.height = (int) height;
            params.setMargins((int) x, (int) y, (int) -x, (int) -y);

            setLayoutParams(params);
        }
        else if (getLayoutParams() instanceof AbsListView.LayoutParams)
        {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();

            params.width = (int) width;
            params.height = (int) height;

            setLayoutParams(params);
        }
        else if (getLayoutParams() == null)
        {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) width, (int) height);
            setLayoutParams(params);
        }
    }

    /**
     * Only stores; nothing moves until applyLayoutParams runs.
     */
    public final void setLayoutBounds(float x, float y, float w, float h)
    {
        marginX = x;
        marginY = y;
        width = w;
        height = h;
    }

    public final float getLayoutHeight()
    {
        return height;
    }

    /**
     * glowing makes onDraw use a plain rectangle and blendColors use progress unfolded. Black is
     * set at once so the view stays covered during the 500 ms start delay.
     */
    public final void startGlow()
    {
        setVisibility(View.VISIBLE);
        setWillNotDraw(false);

        if (glowAnimation == null)
        {
            glowAnimation = new ColorFadeAnimation(this, 0xFF000000, 0x00000000);
        }
        else
        {
            glowAnimation.cancel();
            glowAnimation.reset();
            glowAnimation.setColors(0xFF000000, 0x00000000);
        }

        glowAnimation.setDuration(2700);
        glowAnimation.setRepeatCount(0);
        glowAnimation.setAnimationListener(new AnimationEndHandler(this, true));
        glowAnimation.setStartOffset(500);
        glowing = true;

        setGlowColor(0xFF000000);

        hideStopped = false;
        startAnimation(glowAnimation);
    }

    public final void startPulse()
    {
        ensurePaints();
        setWillNotDraw(false);

        if (glowAnimation == null)
        {
            glowAnimation = new ColorFadeAnimation(this, 0x00FFFFFF, 0x77FFFFFF);
        }
        else
        {
            glowAnimation.cancel();
            glowAnimation.reset();
            glowAnimation.setColors(0x00FFFFFF, 0x77FFFFFF);
        }

        // Duration is 10000 plus 0..1249 minus 0..2499 ms, so 7501 to 11249 ms, and the start is
        // delayed 0 to 4999 ms, so several views pulse out of step; repeat count -1 is
        // Animation.INFINITE.
        glowAnimation.setDuration(10000 + random.nextInt(1250) - random.nextInt(2500));
        glowAnimation.setRepeatCount(-1);
        glowAnimation.setAnimationListener(new AnimationEndHandler(this));
        glowAnimation.setFillAfter(true);
        glowAnimation.setStartOffset(random.nextInt(5000));

        glowing = false;
        pulseStopped = false;
        startAnimation(glowAnimation);
    }

    private void ensurePaints()
    {
        if (glowPaint == null)
        {
            glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowRect = new RectF();
        }
    }

    /**
     * The flag is set only when an animation exists; exceptions are swallowed.
     */
    public final void stopPulse()
    {
        try
        {
            if (pulseStopped)
            {
                return;
            }

            if (glowAnimation != null)
            {
                pulseStopped = true;
                glowAnimation.cancel();
            }

            clearAnimation();
            glowAnimation = null;
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Like stopPulse for the glow, but also removes the view from layout with GONE.
     */
    public final void hideGlow()
    {
        try
        {
            if (hideStopped)
            {
                return;
            }

            if (glowAnimation != null)
            {
                hideStopped = true;
                glowAnimation.cancel();
            }

            clearAnimation();
            glowAnimation = null;
            setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
            return;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn until startPulse or a colour change has created the paint.
        if (glowPaint == null || glowRect == null)
        {
            return;
        }

        // Left and top stay 0, so the shape covers the whole canvas at its current size.
        glowRect.right = canvas.getWidth();
        glowRect.bottom = canvas.getHeight();

        if (glowing)
        {
            canvas.drawRect(glowRect, glowPaint);
        }
        else
        {
            canvas.drawRoundRect(glowRect, cornerRadius, cornerRadius, glowPaint);
        }
    }

    /**
     * Each ARGB channel is interpolated linearly and truncated. For a pulse, 0.75 folds to 0.25
     * then doubles to 0.5, giving alpha 59 between 0x00 and 0x77; a glow uses the value as is, so
     * 0.5 from opaque to transparent black gives alpha 127.
     */
    public final void blendColors(float timeFactor, int color1, int color2)
    {
        // pulsing goes there and back: map 0..1 onto 0..1..0
        if (!glowing)
        {
            if (timeFactor > 0.5F)
            {
                timeFactor = 1.0F - timeFactor;
            }

            timeFactor *= 2.0F;
        }

        float a1 = Color.alpha(color1);
        float a2 = Color.alpha(color2);
        float alpha = a1 + (a2 - a1) * timeFactor;

        float r1 = Color.red(color1);
        float r2 = Color.red(color2);
        float red = r1 + (r2 - r1) * timeFactor;

        float g1 = Color.green(color1);
        float g2 = Color.green(color2);
        float green = g1 + (g2 - g1) * timeFactor;

        float b1 = Color.blue(color1);
        float b2 = Color.blue(color2);
        float blue = b1 + (b2 - b1) * timeFactor;

        setGlowColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
    }

    /**
     * invalidate makes onDraw repaint with the new colour.
     */
    private void setGlowColor(int color)
    {
        ensurePaints();

        glowPaint.setColor(color);
        invalidate();
    }

    /**
     * Only stores; applyLayoutParams applies it.
     */
    public final void setLayoutHeight(float h)
    {
        height = h;
    }

    // Other names the callers use for the methods above (one renamed member under several names).
    public final void setFrame(float x, float y, float w, float h) { setLayoutBounds(x, y, w, h); }
    public final void setBounds(float x, float y, float w, float h) { setLayoutBounds(x, y, w, h); }
    public final void applyFrame() { applyLayoutParams(); }
    public final void applyBounds() { applyLayoutParams(); }
    /**
     * Every start and stop alias drives the pulse; none of them starts or hides the glow.
     */
    public final void startAlphaAnim() { startPulse(); }
    public final void startEffect() { startPulse(); }
    public final void startAlpha() { startPulse(); }
    public final void stopAlphaAnim() { stopPulse(); }
    public final void stopEffect() { stopPulse(); }
    public final void stopAlpha() { stopPulse(); }
}
