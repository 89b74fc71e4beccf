package ru.ps.voidmoon.app;

/**
 * Runnable form of SGoogle.signOut, for posting.
 */
final class ReconnectTask implements Runnable
{
    private SGoogle google;

    ReconnectTask(SGoogle google)
    {
        this.google = google;
    }

    @Override
    public final void run()
    {
        google.signOut();
    }
}
