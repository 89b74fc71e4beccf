// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the e-mail and ID token.
 */
public final class GoogleSignInAccount {
	private final String email, idToken;

	GoogleSignInAccount(String email, String idToken) {
		this.email = email;
		this.idToken = idToken;
	}

	public String getEmail() {
		return email;
	}

	public String getIdToken() {
		return idToken;
	}
}
