/*
 * Passes each received broadcast intent to the city list's handleResult. The catch keeps any
 * exception thrown there inside onReceive.
 */
package ru.ps.voidmoon.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExternalIntentReceiver extends BroadcastReceiver {
    private ACityList list;

    ExternalIntentReceiver(final ACityList list) {
        this.list = list;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        try {
            list.handleResult(intent);
        } catch (Exception ex) {
            // failures while handling the broadcast are ignored
        }
    }
}
