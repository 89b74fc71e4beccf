// Stand-in for Play services' sign-in API (com.google.android.gms.auth.api.signin.GoogleSignInApi). One local
// account: its e-mail is the setting "email" of the shared preferences "gms_stand_in" (default user@example.com);
// the sign-in intent opens SignInStandInActivity, which signs it in ("signed_in" there) and returns RESULT_OK.
// Silent sign-in answers that account at once once signed in, and "sign-in required" (through the callback)
// before; sign-out clears it. The ID token is made from the e-mail and the server client id asked for.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
	public static final String PREFS = "gms_stand_in", EMAIL = "email", SIGNED_IN = "signed_in";
	public static final String DEFAULT_EMAIL = "user@example.com";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The e-mail of the account signed in on this device, or null. */
	public static String signedInEmail(Context context) {
		SharedPreferences p = prefs(context);
		return p.getBoolean(SIGNED_IN, false) ? p.getString(EMAIL, DEFAULT_EMAIL) : null;
	}

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(client.getContext(), SignInStandInActivity.class);
	}

	public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
		String email = signedInEmail(client.getContext());
		if (email == null)
			return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(null, new Status(ConnectionResult.SIGN_IN_REQUIRED)), false);
		return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(new GoogleSignInAccount(email, idToken(email)), Status.RESULT_SUCCESS), true);
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		prefs(client.getContext()).edit().putBoolean(SIGNED_IN, false).commit();
		return new PendingResult<Status>(Status.RESULT_SUCCESS);
	}

	/** An ID token for the account: its e-mail and the client id it was asked for, encoded. */
	static String idToken(String email) {
		String body = email + "|" + GoogleSignInOptions.serverClientId;
		return "standin." + Base64.encodeToString(body.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
	}
}
