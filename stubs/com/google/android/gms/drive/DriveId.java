// Stand-in for Play services' com.google.android.gms.drive.DriveId: encodes the name of a file of the app folder.
package com.google.android.gms.drive;

public final class DriveId {
	private static final String PREFIX = "DriveId:";
	final String name;

	DriveId(String name) {
		this.name = name;
	}

	public static DriveId decodeFromString(String s) {
		return new DriveId(s.startsWith(PREFIX) ? s.substring(PREFIX.length()) : s);
	}

	public DriveFile asDriveFile() {
		return new DriveFile(name);
	}

	@Override
	public String toString() {
		return PREFIX + name;
	}
}
