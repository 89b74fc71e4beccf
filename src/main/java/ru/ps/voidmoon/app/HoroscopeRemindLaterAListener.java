/*
 * Dialog button handler that postpones the horoscope message. It stores a future show time chosen
 * by weekday and keeps the show flag true.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class HoroscopeRemindLaterAListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final SharedPreferences.Editor editor = VoidMoonApplication.prefs.edit();
        // The day name is formatted in English so that the string comparisons below match under
        // any device locale.
        final String dayName = (new SimpleDateFormat("EEEE", Locale.ENGLISH)).format(System.currentTimeMillis());
        // The default wait is three days. Friday and Saturday shorten it to one day and Thursday
        // to two, so on Thursday the stored time is now plus 172800000 ms.
        long delay = 259200000L;
        if ("Saturday".equals(dayName)) {
            delay = 86400000L;
        }

        long adjustedDelay = delay;
        if ("Friday".equals(dayName)) {
            adjustedDelay = 86400000L;
        }

        long finalDelay = adjustedDelay;
        if ("Thursday".equals(dayName)) {
            finalDelay = 172800000L;
        }

        editor.putLong("show_message_time_20161206a_horoscope", System.currentTimeMillis() + finalDelay);
        editor.putBoolean("show_message_20161206a_horoscope", true);
        // commit writes both values synchronously.
        editor.commit();
    }
}
