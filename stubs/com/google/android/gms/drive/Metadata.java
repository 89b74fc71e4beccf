// Stand-in for Play services' com.google.android.gms.drive.Metadata: a file's title and id.
package com.google.android.gms.drive;

public final class Metadata {
	private final String title;

	Metadata(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public DriveId getDriveId() {
		return new DriveId(title);
	}
}
