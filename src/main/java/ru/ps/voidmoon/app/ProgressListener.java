package ru.ps.voidmoon.app;

/**
 * Told by VLinearLayoutKeyboardListener when the soft keyboard is shown or hidden; both take the
 * current height first, then the proposed one.
 */
public interface ProgressListener
{
    public void onKeyboardShown(int height, int proposedHeight);
    
    public void onKeyboardHidden(int height, int proposedHeight);
}
