package ru.ps.voidmoon.app;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * The cast throws ClassCastException for any result that is not a GoogleSignInResult.
 */
final class SignInCallback implements ResultCallback
{
    private SGoogle google;

    SignInCallback(SGoogle google)
    {
        this.google = google;
    }

    @Override
    public final void onResult(Result result)
    {
        GoogleSignInResult googleSignInResult = (GoogleSignInResult) result;
        google.handleSignInResult(googleSignInResult);
    }
}
