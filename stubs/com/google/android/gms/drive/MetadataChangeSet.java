// Stand-in for Play services' com.google.android.gms.drive.MetadataChangeSet: the title (file name) of a new file.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
	final String title;

	MetadataChangeSet(String title) {
		this.title = title;
	}

	public static final class Builder {
		private String title = "Untitled";

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMimeType(String mimeType) {
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(title);
		}
	}
}
