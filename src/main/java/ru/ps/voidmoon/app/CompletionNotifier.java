package ru.ps.voidmoon.app;

/**
 * Posted after clear. It refreshes all views when primaryCache is set.
 */
final class CompletionNotifier implements Runnable
{
    CompletionNotifier(GoogleCallbacks googleCallbacks)
    {
    }

    @Override
    public final void run()
    {
        if (VoidMoonApplication.primaryCache != null)
        {
            VoidMoonApplication.primaryCache.updateViews(true, true, true);
        }
    }
}
