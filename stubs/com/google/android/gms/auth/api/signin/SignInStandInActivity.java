// Stand-in for Play services' sign-in screen: one button that signs in the local account (its e-mail from the
// setting "email" of the preferences "gms_stand_in") and returns RESULT_OK; Back returns RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public final class SignInStandInActivity extends Activity implements View.OnClickListener {
	Button signIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		signIn = new Button(this);
		signIn.setText("Sign in as " + GoogleSignInApi.prefs(this).getString(GoogleSignInApi.EMAIL, GoogleSignInApi.DEFAULT_EMAIL));
		signIn.setOnClickListener(this);
		setContentView(signIn);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		GoogleSignInApi.prefs(this).edit().putBoolean(GoogleSignInApi.SIGNED_IN, true).commit();
		setResult(RESULT_OK);
		finish();
	}
}
