// Stand-in for Play services' com.google.android.gms.drive.DriveFolder: the app folder (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DriveFolder {
	public interface DriveFileResult extends Result {
	}

	DriveFolder() {
	}

	/** The files of the folder, by name. */
	public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
		final List<Metadata> list = new ArrayList<Metadata>();
		final Status status = client.isConnected() ? Status.RESULT_SUCCESS : DriveApi.NOT_CONNECTED;
		if (client.isConnected()) {
			String[] names = DriveApi.folder(client).list();
			Arrays.sort(names);
			for (String n : names) list.add(new Metadata(n));
		}
		return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult() {
			public MetadataBuffer getMetadataBuffer() {
				return new MetadataBuffer(list);
			}

			// Nothing is freed here, whereas Play services releases the buffer's data.
			public void release() {
			}

			public Status getStatus() {
				return status;
			}
		});
	}

	/** Writes the new contents into a file of the change set's title. */
	public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
		Status status = DriveApi.NOT_CONNECTED;
		if (client.isConnected()) {
			// A file that already has this title is overwritten here, whereas Drive creates
			// another file beside it.
			try (FileOutputStream out = new FileOutputStream(new File(DriveApi.folder(client), changeSet.title))) {
				out.write(contents.written());
				status = Status.RESULT_SUCCESS;
			} catch (IOException e) {
				status = new Status(8);
			}
		}
		final Status s = status;
		return new PendingResult<DriveFileResult>(new DriveFileResult() {
			public Status getStatus() {
				return s;
			}
		});
	}
}
