// Stand-in for Play services' com.google.android.gms.drive.MetadataBuffer: the files a listing found.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public final class MetadataBuffer implements Iterable<Metadata> {
	private final List<Metadata> list;

	MetadataBuffer(List<Metadata> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public void release() {
	}

	@Override
	public Iterator<Metadata> iterator() {
		return list.iterator();
	}
}
