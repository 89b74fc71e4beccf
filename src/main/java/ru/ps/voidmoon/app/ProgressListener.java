package ru.ps.voidmoon.app;

/**
 * The two setters take their arguments in opposite order: setRange takes max first, setProgress
 * takes progress first.
 */
public interface ProgressListener
{
    public void setRange(int max, int progress);
    
    public void setProgress(int progress, int max);
}
