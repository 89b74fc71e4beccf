// Stand-in for Play services' com.google.android.gms.drive.DriveFile: a file of the app folder (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class DriveFile {
	public static final int MODE_READ_ONLY = 268435456, MODE_WRITE_ONLY = 536870912;

	public interface DownloadProgressListener {
		void onProgress(long bytesDownloaded, long bytesExpected);
	}

	final String name;

	DriveFile(String name) {
		this.name = name;
	}

	public DriveId getDriveId() {
		return new DriveId(name);
	}

	/**
	 * The progress listener is never called here, whereas Play services reports download progress
	 * to it.
	 */
	public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
		Status status = DriveApi.NOT_CONNECTED;
		File f = null;
		if (client.isConnected()) {
			f = new File(DriveApi.folder(client), name);
			status = mode == MODE_READ_ONLY && !f.isFile() ? new Status(1502) : Status.RESULT_SUCCESS;
		}
		return new PendingResult<DriveApi.DriveContentsResult>(DriveApi.contents(status, new DriveContents(f)));
	}

	public PendingResult<Status> delete(GoogleApiClient client) {
		boolean done = client.isConnected() && new File(DriveApi.folder(client), name).delete();
		return new PendingResult<Status>(done ? Status.RESULT_SUCCESS : client.isConnected() ? new Status(1502) : DriveApi.NOT_CONNECTED);
	}
}
