package ru.ps.voidmoon.app;

/**
 * Runs on the main thread. It reads the SGoogle state when it runs, not when it was posted.
 */
final class ResultNotifier implements Runnable
{
    private GoogleCallbacks owner;
    private NameFlagPair result;

    ResultNotifier(GoogleCallbacks googleCallbacks, NameFlagPair result)
    {
        owner = googleCallbacks;
        this.result = result;
    }

    @Override
    public final void run()
    {
        if (VoidMoonApplication.primaryCache != null)
        {
            VoidMoonApplication.primaryCache.showItem(owner.google.state, result);
        }
    }
}
