package ru.ps.voidmoon.app;

/**
 * Body of the upload thread. It sets credentials on this thread before saveAsync with the
 * fromStart flag.
 */
final class UploadTask implements Runnable
{
    private GoogleCallbacks owner;
    private boolean flag;

    UploadTask(GoogleCallbacks googleCallbacks, boolean flag)
    {
        owner = googleCallbacks;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        owner.google.settingsHelper.setCredentials(owner.google.email, owner.google.idToken);
        owner.google.settingsHelper.saveAsync(flag);
    }
}
