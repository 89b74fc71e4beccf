/*
 * Shows the index bar again whenever the list is flung or scrolled, if the list has one.
 */
package ru.ps.voidmoon.app;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Shows the index bar again when the list is flung or scrolled.
 */
final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final _ScrollVIndexableListView listView;

	ListGestureListener(final _ScrollVIndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float vx, final float vy) {
		if (listView.indexer != null) {
			listView.indexer.show();
		}
		// False leaves the gesture unconsumed; the listener only reacts to it.
		return false;
	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float dx, final float dy) {
		if (listView.indexer != null) {
			listView.indexer.show();
		}
		return false;
	}
}
