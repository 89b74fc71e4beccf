/*
 * A linear layout that infers soft-keyboard visibility from height changes while measuring and
 * reports them to registered ProgressListeners. Listeners sit in a plain list, so one added twice
 * is called twice and remove drops only one entry.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class VLinearLayoutKeyboardListener extends LinearLayout
{
    private ArrayList listeners = new ArrayList();

    public VLinearLayoutKeyboardListener(Context context)
    {
        super(context);
    }

    public VLinearLayoutKeyboardListener(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @TargetApi(11)
    public VLinearLayoutKeyboardListener(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VLinearLayoutKeyboardListener(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void addKeyboardListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    public final void removeKeyboardListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // getHeight still holds the previous laid-out height because super.onMeasure runs
        // afterwards; on the first measure it is 0, so any positive height reports
        // onKeyboardHidden.
        final int actualHeight = getHeight();

        // a shrinking height means the soft keyboard was shown, a growing one that it was hidden
        if (actualHeight > proposedHeight)
        {
            // Adding or removing a listener from inside a callback makes the iterator throw
            // ConcurrentModificationException.
            for (Iterator i = listeners.iterator(); i.hasNext();)
            {
                ((ProgressListener) i.next()).onKeyboardShown(actualHeight, proposedHeight);
            }
        }
        else if (actualHeight < proposedHeight)
        {
            for (Iterator i = listeners.iterator(); i.hasNext();)
            {
                ((ProgressListener) i.next()).onKeyboardHidden(actualHeight, proposedHeight);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
