package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * "Login" of the no-login edit dialog: opens the sign-in.
 */
final class LoginListener implements DialogInterface.OnClickListener {
    LoginListener(AAboutDescr descr) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SessionActivity.releaseSession(false);
    }
}
