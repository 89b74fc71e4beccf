// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: why a connection failed.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	private final int code;

	public ConnectionResult(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + (code == SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : Integer.toString(code)) + "}";
	}
}
