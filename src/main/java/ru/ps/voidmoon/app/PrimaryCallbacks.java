package ru.ps.voidmoon.app;

import android.util.Log;

/**
 * Forwards each SFG event to ConfigHolder's first listener when one is set. Errors, warnings and
 * info also go to the service status.
 */
final class PrimaryCallbacks implements NotifierCallback
{
    private SFG service;

    PrimaryCallbacks(SFG service)
    {
        this.service = service;
    }

    @Override
    public final void onFinish()
    {
        Log.d("SFG", "onStart()");
        if (ConfigHolder.getInstance().first != null)
        {
            ConfigHolder.getInstance().first.onFinish();
        }
        service.builder.setProgress(100, 50, true);
        service.startForeground(468455, service.builder.build());
    }

    @Override
    public final void onRecord(String name, String data, long count)
    {
        Log.d("SFG", "onResult()");
        if (ConfigHolder.getInstance().first != null)
        {
            ConfigHolder.getInstance().first.onRecord(name, data, count);
        }
        // The notification is reissued before the service stops.
        service.builder.setProgress(0, 0, false);
        service.startForeground(468455, service.builder.build());
        service.stopSelf();
    }

    @Override
    public final void onProgress(String title, long progress, int step)
    {
        // Progress is only forwarded; the notification is not touched here.
        if (ConfigHolder.getInstance().first != null)
        {
            ConfigHolder.getInstance().first.onProgress(title, progress, step);
        }
    }

    @Override
    public final boolean onFilter(DownloadInfo info)
    {
        // The listener's answer only decides whether the service stops. False, or no listener at
        // all, stops it. The method always returns false.
        boolean result = false;
        if (ConfigHolder.getInstance().first != null)
        {
            result = ConfigHolder.getInstance().first.onFilter(info);
        }
        service.builder.setProgress(0, 0, false);
        service.startForeground(468455, service.builder.build());
        if (!result)
        {
            service.stopSelf();
        }
        return false;
    }

    @Override
    public final void onError(String error)
    {
        Log.d("SFG", "onError()");
        // The status is posted first, then the listener is told, then the service stops.
        service.postStatus(error);
        if (ConfigHolder.getInstance().first != null)
        {
            ConfigHolder.getInstance().first.onError(error);
        }
        service.builder.setProgress(0, 0, false);
        service.startForeground(468455, service.builder.build());
        service.stopSelf();
    }

    @Override
    public final void onWarning(String warning)
    {
        Log.d("SFG", "onWarning()");
        service.postStatus(warning);
        if (ConfigHolder.getInstance().first != null)
        {
            ConfigHolder.getInstance().first.onWarning(warning);
        }
    }

    @Override
    public final void onInfo(String message)
    {
        service.postStatus(message);
        if (ConfigHolder.getInstance().first != null)
        {
            ConfigHolder.getInstance().first.onInfo(message);
        }
    }
}
