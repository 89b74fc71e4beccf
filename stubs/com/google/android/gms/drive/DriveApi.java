// Stand-in for Play services' com.google.android.gms.drive.DriveApi (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class DriveApi {
	public interface DriveContentsResult extends Result {
		DriveContents getDriveContents();
	}

	public interface MetadataBufferResult extends Result, Releasable {
		MetadataBuffer getMetadataBuffer();
	}

	static final Status NOT_CONNECTED = new Status(ConnectionResult.SIGN_IN_REQUIRED);

	DriveApi() {
	}

	/** The app folder: files/drive-appfolder of the client's context. */
	static File folder(GoogleApiClient client) {
		File dir = new File(client.getContext().getFilesDir(), "drive-appfolder");
		dir.mkdirs();
		return dir;
	}

	/**
	 * The client is ignored, so a folder comes back even when it is not connected; Play services
	 * reaches the app folder through the client.
	 */
	public DriveFolder getAppFolder(GoogleApiClient client) {
		return new DriveFolder();
	}

	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		return new PendingResult<DriveContentsResult>(contents(client.isConnected() ? Status.RESULT_SUCCESS : NOT_CONNECTED,
				new DriveContents(null)));
	}

	static DriveContentsResult contents(final Status status, final DriveContents contents) {
		return new DriveContentsResult() {
			public DriveContents getDriveContents() {
				return status.isSuccess() ? contents : null;
			}

			public Status getStatus() {
				return status;
			}
		};
	}
}
