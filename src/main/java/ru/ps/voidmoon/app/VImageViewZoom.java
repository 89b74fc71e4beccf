/*
 * Adds a short zoom animation and a circular overlay to the positioned image view. Once zoomTo
 * starts a zoom for a new pointer id, zooming stays set until stopZoom, and both setPosition and
 * refresh do nothing meanwhile, so the inherited margin updates stay frozen while ZoomAnimation
 * runs. Later zoomTo calls for the same pointer only retarget the running animation.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

public class VImageViewZoom extends VImageView
{
    private boolean zooming = false;
    private int pointerId;
    private ZoomAnimation zoomAnimation;
    private Paint highlightPaint;
    private Paint vignettePaint;

    public VImageViewZoom(Context context)
    {
        super(context);
        initHighlightPaint();
    }

    public VImageViewZoom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initHighlightPaint();
    }

    public VImageViewZoom(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initHighlightPaint();
    }

    @TargetApi(21)
    public VImageViewZoom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHighlightPaint();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // The ring fills the largest circle centred in the canvas.
        float diameter = Math.min(width, height);

        // The gradient is built once from the canvas size at the first draw and reused afterwards.
        if (vignettePaint == null)
        {
            vignettePaint = new Paint();
            vignettePaint.setColor(0xFF000000);
            vignettePaint.setStrokeWidth(1.0F);
            vignettePaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // White at varying alpha, transparent at the centre and at the rim, with brighter
            // bands between.
            RadialGradient gradient = new RadialGradient(width / 2, height / 2, diameter / 2,
                new int[] { 0x00FFFFFF, 0x20FFFFFF, 0xBBFFFFFF, 0x80FFFFFF,
                    0xBBFFFFFF, 0x80FFFFFF, 0x00FFFFFF },
                new float[] { 0.1F, 0.2F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F },
                Shader.TileMode.MIRROR);

            vignettePaint.setShader(gradient);
        }

        canvas.drawCircle(width / 2, height / 2, diameter / 2, vignettePaint);
    }

    public final void zoomTo(int pointerId, float x, float y)
    {
        // pointerId starts at 0, so a first call with pointer 0 lands here and, with no animation
        // yet, moves the view at once instead of animating.
        if (this.pointerId == pointerId)
        {
            if (zoomAnimation == null)
            {
                setPosition(x, y);
            }
            else
            {
                if (zoomAnimation != null)
                {
                    zoomAnimation.setTarget(new Vector2D(x, y));
                }
            }

            return;
        }

        // A new pointer restarts the 150 ms animation from the current position; an existing
        // animation object is rewound and reused.
        zooming = true;
        this.pointerId = pointerId;
        Vector2D from = new Vector2D(getPosX(), getPosY());
        Vector2D to = new Vector2D(x, y);

        if (zoomAnimation == null)
        {
            zoomAnimation = new ZoomAnimation(this, from, to);
            zoomAnimation.setDuration(150);
            zoomAnimation.setRepeatCount(0);
            zoomAnimation.setFillAfter(true);
            zoomAnimation.setAnimationListener(new ZoomAnimationListener(this));
            zoomAnimation.start();
        }
        else
        {
            zoomAnimation.setEndpoints(from, to);
            zoomAnimation.reset();
            zoomAnimation.start();
        }
    }

    /**
     * zooming is cleared before refresh so the final position is applied; pointerId is kept, so a
     * later zoomTo with the same id moves the view directly.
     */
    public final void stopZoom(int reset)
    {
        if (zoomAnimation != null)
        {
            zoomAnimation.cancel();
            clearAnimation();

            zooming = false;
            refresh();
            zoomAnimation = null;
        }
    }

    @Override
    public final void refresh()
    {
        if (zooming)
        {
            return;
        }

        super.refresh();
    }

    @Override
    public final void setPosition(float x, float y)
    {
        if (zooming)
        {
            return;
        }

        super.setPosition(x, y);
    }

    private void initHighlightPaint()
    {
        if (highlightPaint == null)
        {
            highlightPaint = new Paint();
        }

        highlightPaint.setColor(0xFFFFFFFF);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setShadowLayer(30.0F, 0.0F, 0.0F, 0xFFEEDD82);
    }
}
