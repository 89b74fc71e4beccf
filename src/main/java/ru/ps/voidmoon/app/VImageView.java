/*
 * Places an image view inside a RelativeLayout by writing its margins, treating the stored
 * position as either the view's centre or its top-left corner, and turns that position about an
 * anchor point. A drag rotates the point captured by savePosition about the anchor by the angle
 * between two caller directions. A spin takes its angle from setSpinParams and runs a
 * SlideAnimation, with rotateBy turning the point captured at spin start. While a spin runs,
 * margin writes are suppressed until stopAnimation clears it and reapplies the position.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VImageView extends ImageView
{
    private float posX, posY;
    private float baseX, baseY;
    private SlideAnimation animation;
    /**
     * While true, applyMargins does nothing, so position changes only reach the layout after the
     * spin is stopped and refresh runs again.
     */
    private boolean animating = false;
    private float spinDirection;
    private float maxSpinAngle;
    private Refreshable listener;
    private float anchorX, anchorY;
    private boolean centered;
    private int baseWidth;
    private int baseHeight;
    /**
     * Drag start, written only by savePosition; each rotateAroundPivot call rotates from here, so
     * it gives the whole turn since the drag began.
     */
    private float savedX, savedY;
    private float deltaX, deltaY;
    private float scale = 1;
    private Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private boolean idle = true;

    public VImageView(Context context)
    {
        super(context);
    }

    public VImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public VImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void refresh()
    {
        setPosition(posX, posY);
    }

    /**
     * A 200x100 view at scale 0.5 placed at (300, 300) while centered gets left/top margins of
     * (250, 275).
     */
    public void setPosition(float x, float y)
    {
        posX = x;
        posY = y;

        int w = centered ? getScaledWidth() / 2 : 0;
        int h = centered ? getScaledHeight() / 2 : 0;

        applyMargins(x - w, y - h);
    }

    public final void setBounds(float x, float y, float width, float height, float scale)
    {
        applyBounds(x, y, (int) width, (int) height, true, scale);
    }

    private void applyBounds(float x, float y, int width, int height, boolean centered, float scale)
    {
        this.scale = scale;
        posX = x;
        posY = y;
        baseWidth = width;
        baseHeight = height;
        this.centered = centered;

        int w2, h2;

        if (centered)
        {
            w2 = getScaledWidth() / 2;
            h2 = getScaledHeight() / 2;
        }
        else
        {
            w2 = 0;
            h2 = 0;
        }

        applyMargins(posX - w2, posY - h2);

        getLayoutParams().width = getScaledWidth();
        getLayoutParams().height = getScaledHeight();
    }

    public final void setBoundsAnchored(float x, float y, int width, int height, boolean center, float pivotX, float pivotY, Refreshable listener)
    {
        this.listener = listener;

        applyBounds(x, y, width, height, true, 1.0F);

        anchorX = pivotX;
        anchorY = pivotY;
    }

    /**
     * Right and bottom margins are the negated left and top; the cast throws ClassCastException
     * unless the parent gave RelativeLayout params.
     */
    private void applyMargins(float x, float y)
    {
        if (animating)
        {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        params.setMargins((int) x, (int) y, (int) -x, (int) -y);
        setLayoutParams(params);
    }

    /**
     * reset 0 keeps the animation for reuse by startSpin, 1 also rewinds it and drops it, and any
     * larger value drops it without rewinding. Exceptions are swallowed, so the flags and refresh
     * below still run, and refresh comes after animating is cleared so the margins really move.
     */
    private void resetAnimation(int reset)
    {
        try
        {
            if (!idle)
            {
                animation.cancel();

                if (reset == 1)
                {
                    animation.reset();
                }

                clearAnimation();
            }
        }
        catch (Exception e)
        {
        }

        idle = true;
        animating = false;

        refresh();

        if (reset > 0)
        {
            animation = null;
        }
    }

    /**
     * idle is cleared first so resetAnimation takes its cancel path even after the spin ended;
     * with no animation ever created nothing happens.
     */
    public final void stopAnimation(int reset)
    {
        idle = false;

        try
        {
            if (animation != null)
            {
                resetAnimation(reset);
            }
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * With anchor (0, 0), pivot (1, 0) and dir (0, 1), res is (0, 1), a 90 degree turn, so a saved
     * point (5, 0) ends at (0, 5); the distance from the anchor is kept. A null pivot leaves the
     * view untouched.
     */
    public final void rotateAroundPivot(Vector2D pivot, Vector2D dir)
    {
        if (pivot == null)
        {
            return;
        }

        Vector2D vdir = new Vector2D(dir.x - anchorX, dir.y - anchorY);
        vdir.normalize();

        Vector2D vdir1 = new Vector2D(pivot.x - anchorX, pivot.y - anchorY);
        vdir1.normalize();

        // rotation (cos, sin) taking the first direction onto the second
        Vector2D res = new Vector2D(vdir1.x * vdir.x + vdir1.y * vdir.y, - vdir1.y * vdir.x + vdir1.x * vdir.y);

        Vector2D v = new Vector2D(savedX - anchorX, savedY - anchorY);
        float len = v.length();

        v.normalize();
        v = new Vector2D(v.x * res.x - v.y * res.y, v.y * res.x + v.x * res.y);
        v.scale(len);

        v.x += anchorX;
        v.y += anchorY;

        posX = v.x;
        posY = v.y;

        refresh();

        if (listener != null)
        {
            getId();
            listener.refresh();
        }
    }

    public final void savePosition()
    {
        savedX = posX;
        savedY = posY;
    }

    /**
     * The sign of the cross product of (anchor - pivot) and dir picks the direction; the size is
     * the length of dir over 10, capped at 720, so dir (3000, 4000) gives 500 degrees.
     */
    public final void setSpinParams(Vector2D pivot, Vector2D dir)
    {
        Vector2D v1 = new Vector2D(anchorX - pivot.x, anchorY - pivot.y);
        Vector2D v2 = new Vector2D(dir.x, dir.y);

        spinDirection = v1.x * v2.y - v1.y * v2.x;

        maxSpinAngle = (float) Math.min(720, Math.sqrt(dir.x * dir.x + dir.y * dir.y) / 10);
    }

    /**
     * The first call builds a 5 second, non-repeating animation that keeps its end state; later
     * calls stop the current run with reset 0 and reuse the object with the new range.
     */
    public final void startSpin()
    {
        if (animation == null)
        {
            animation = new SlideAnimation(this, 0, computeSpinAngle());

            animation.setDuration(5000);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new AnimationEndHandler(this));
            animation.setFillAfter(true);
        }
        else
        {
            resetAnimation(0);
            animation.setRange(0, computeSpinAngle());
        }

        animating = true;
        baseX = posX;
        baseY = posY;

        idle = false;
        animation.start();
    }

    /**
     * The pivot is the anchor relative to the base point, so the matrix translation is where the
     * base point lands: base (0, 0), anchor (10, 0) and 180 degrees give delta (20, 0). Only
     * posX/posY change; the layout is not touched.
     */
    public final void rotateBy(float angle)
    {
        matrix.reset();
        matrix.setRotate(angle, anchorX - baseX, anchorY - baseY);

        matrix.getValues(matrixValues);

        deltaX = matrixValues[Matrix.MTRANS_X];
        deltaY = matrixValues[Matrix.MTRANS_Y];

        posX = deltaX + baseX;
        posY = deltaY + baseY;

        if (listener != null)
        {
            getId();
            listener.refresh();
        }
    }

    private float computeSpinAngle()
    {
        return maxSpinAngle * (spinDirection < 0 ? 1 : -1);
    }

    public final float getDeltaX()
    {
        return deltaX;
    }

    public final float getDeltaY()
    {
        return deltaY;
    }

    public final float getPosX()
    {
        return posX;
    }

    public final float getPosY()
    {
        return posY;
    }

    private int getScaledWidth()
    {
        return (int) (baseWidth * scale);
    }

    private int getScaledHeight()
    {
        return (int) (baseHeight * scale);
    }

    /**
     * Only stores the point; refresh must run to move the view.
     */
    public final void setPosition(Vector2D position)
    {
        posX = position.x;
        posY = position.y;
    }

    public final void setVisibleFlag(boolean visible)
    {
        if (!visible)
        {
            setVisibility(INVISIBLE);
        }
    }
}
