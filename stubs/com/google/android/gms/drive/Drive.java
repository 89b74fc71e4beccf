// Stand-in for Play services' Drive API (com.google.android.gms.drive.Drive), which can't be had here. The app
// folder is a folder on the device (files/drive-appfolder of the client's context); listing, creating, opening for
// reading or writing, committing, discarding and deleting are real file work there, and a DriveId encodes a
// file's name. Every call needs a connected GoogleApiClient, else its result fails (SIGN_IN_REQUIRED).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Drive.API");
	public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
	public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");
	public static final DriveApi DriveApi = new DriveApi();

	private Drive() {
	}
}
