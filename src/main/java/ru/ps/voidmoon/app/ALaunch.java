/*
 * Entry screen that only routes and then finishes itself. With no language stored, it opens
 * ALanguages in launch mode 1; otherwise it opens ASummary and passes on a non-null SENDER extra.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ALaunch extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        Intent lastIntent;

        if (VoidMoonApplication.noDataValue.equals(VoidMoonApplication.storedLanguageName)) {
            lastIntent = new Intent(this, ALanguages.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            lastIntent.putExtra(VoidMoonApplication.langFromMainKey, 1);
        } else {
            Intent callingIntent = getIntent();
            lastIntent = new Intent(this, ASummary.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (callingIntent.hasExtra("SENDER")) {
                String sender = callingIntent.getStringExtra("SENDER");

                if (sender != null) {
                    lastIntent.putExtra("SENDER", sender);
                }
            }
        }

        startActivity(lastIntent);
        finish();
    }
}
