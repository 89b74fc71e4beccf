package ru.ps.voidmoon.app;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Ignores the result contents. It disconnects first and then tries a silent sign-in, in that
 * order.
 */
final class ReconnectCallback implements ResultCallback
{
    private SGoogle google;

    ReconnectCallback(SGoogle google)
    {
        this.google = google;
    }

    @Override
    public final void onResult(Result result)
    {
        if (VoidMoonApplication.primaryCache != null)
        {
            ActivityHelper helper = VoidMoonApplication.primaryCache;
        }
        google.disconnectClient();

        google.trySilentSignIn();
    }
}
