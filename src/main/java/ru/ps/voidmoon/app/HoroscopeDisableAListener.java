/*
 * Dialog button handler that turns the horoscope message off. It dismisses the dialog and commits
 * false to the flag that HoroscopeRemindLaterAListener sets to true.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class HoroscopeDisableAListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        SharedPreferences.Editor editor = VoidMoonApplication.prefs.edit();
        editor.putBoolean("show_message_20161206a_horoscope", false);
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.commit();
    }
}
