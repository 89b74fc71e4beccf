// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions: what a sign-in asks for;
// the stand-in keeps only the server client id the ID token is made for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions implements Api.ApiOptions.HasOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
	static String serverClientId = "";

	public static final class Builder {
		public Builder(GoogleSignInOptions options) {
		}

		public Builder requestScopes(Scope scope, Scope... more) {
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public Builder requestIdToken(String clientId) {
			serverClientId = clientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
