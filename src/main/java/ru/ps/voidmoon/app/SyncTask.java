package ru.ps.voidmoon.app;

/**
 * Body of the sync thread started by checkPermission while connected. It sets credentials, then
 * calls fetchForSave.
 */
final class SyncTask implements Runnable
{
    private GoogleCallbacks owner;

    SyncTask(GoogleCallbacks googleCallbacks)
    {
        owner = googleCallbacks;
    }

    @Override
    public final void run()
    {
        owner.google.settingsHelper.setCredentials(owner.google.email, owner.google.idToken);
        owner.google.settingsHelper.fetchForSave();
    }
}
