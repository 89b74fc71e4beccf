package ru.ps.voidmoon.app;

import android.util.Log;

/**
 * Forwards each SFG event to ConfigHolder's second listener when one is set, and reissues
 * foreground notification 468455.
 */
final class SecondaryCallbacks implements NotifierCallback
{
    private SFG service;

    SecondaryCallbacks(SFG service)
    {
        this.service = service;
    }

    @Override
    public final void onFinish()
    {
        Log.d("SFG", "onStart()");
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onFinish();
        }
        // Calling startForeground again with the same id 468455 replaces the shown notification
        // instead of adding one.
        service.builder.setProgress(100, 0, false);
        service.startForeground(468455, service.builder.build());
    }

    @Override
    public final void onRecord(String name, String uri, long count)
    {
        Log.d("SFG", "onResult()");
        // The result is shown and preferences are reloaded before the listener hears of it and
        // before the service stops.
        SFG.showResult(service, name, uri, count);
        VoidMoonApplication.initPreferences(service, false);
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onRecord(name, uri, count);
        }
        service.stopSelf();
    }

    @Override
    public final void onProgress(String name, long progress, int step)
    {
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onProgress(name, progress, step);
        }
        // For example, 30 of 120 gives 25. When step is 0 the cast gives 0 for 0/0 and
        // Integer.MAX_VALUE for a positive progress.
        int percent = (int) ((double) progress / (double) step * 100.0D);
        String title = (String) VoidMoonApplication.languageNames.get(name) + "... " + percent + "%";
        service.builder.setContentText(title);
        service.builder.setProgress(step, (int) progress, false);
        service.startForeground(468455, service.builder.build());
    }

    @Override
    public final boolean onFilter(DownloadInfo info)
    {
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onFilter(info);
        }
        // Always returns false, whatever the listener answers.
        return false;
    }

    @Override
    public final void onError(String error)
    {
        Log.d("SFG", "onError()");
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onError(error);
        }
        // An error always stops the service, after the listener is told.
        service.stopSelf();
    }

    @Override
    public final void onWarning(String warning)
    {
        Log.d("SFG", "onWarning()");
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onWarning(warning);
        }
    }

    @Override
    public final void onInfo(String message)
    {
        service.postStatus(message);
        Log.d("SFG", "onWarning()");
        if (ConfigHolder.getInstance().second != null)
        {
            ConfigHolder.getInstance().second.onInfo(message);
        }
    }
}
