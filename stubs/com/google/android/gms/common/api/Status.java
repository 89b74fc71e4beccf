// Stand-in for Play services' com.google.android.gms.common.api.Status: a status code, 0 = success.
package com.google.android.gms.common.api;

public final class Status implements Result {
	public static final Status RESULT_SUCCESS = new Status(0);
	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return code <= 0;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
