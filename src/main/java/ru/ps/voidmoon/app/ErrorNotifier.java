package ru.ps.voidmoon.app;

/**
 * requestPermissions posts this only while primaryCache is set; run does not check it again.
 */
final class ErrorNotifier implements Runnable
{
    private String message;

    ErrorNotifier(GoogleCallbacks googleCallbacks, String message)
    {
        this.message = message;
    }

    @Override
    public final void run()
    {
        VoidMoonApplication.primaryCache.showText(message);
    }
}
