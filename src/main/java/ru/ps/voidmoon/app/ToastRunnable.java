/*
 * Shows the stored message as a short toast; as a Runnable it can be passed to runOnUiThread from
 * another thread.
 */
package ru.ps.voidmoon.app;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private BaseActivity activity;
    private String message;

    ToastRunnable(final BaseActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
