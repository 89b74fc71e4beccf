/*
 * Dialog button handler that turns the message off. It dismisses the dialog and commits false to
 * the flag that HoroscopeRemindLaterListener sets to true.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class HoroscopeDisableListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        SharedPreferences.Editor editor = VoidMoonApplication.prefs.edit();
        editor.putBoolean("show_message_20161206", false);
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.commit();
    }
}
