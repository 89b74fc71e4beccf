/*
 * Shows a long toast with a fixed message when run; Toast needs a looper thread, so post it to the
 * UI thread.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.widget.Toast;

public final class LongToastRunnable implements Runnable {
    private String message="";
    private Context context;

    public LongToastRunnable(final Context context,final String message) {
        this.message=message;
        this.context=context;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
