// Stand-in for Play services' com.google.android.gms.drive.DriveContents: reads a file of the app folder, or
// collects what is written until commit writes it to the file (or createFile makes a new file of it).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {
	private final File file;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	DriveContents(File file) {
		this.file = file;
	}

	byte[] written() {
		return buffer.toByteArray();
	}

	public OutputStream getOutputStream() {
		return buffer;
	}

	public InputStream getInputStream() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
		if (!client.isConnected()) return new PendingResult<Status>(DriveApi.NOT_CONNECTED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(buffer.toByteArray());
			return new PendingResult<Status>(Status.RESULT_SUCCESS);
		} catch (IOException e) {
			return new PendingResult<Status>(new Status(8));
		}
	}

	public void discard(GoogleApiClient client) {
		buffer.reset();
	}
}
