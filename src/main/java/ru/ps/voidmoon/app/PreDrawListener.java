package ru.ps.voidmoon.app;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Positions the cursors once before the first draw
 */
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	/**
	 * private picker
	 */
	private ColorPickerDialog picker;

	/**
	 * private view
	 */
	private View view;

	/**
	 * Constructor
	 * @param p picker
	 * @param v view
	 */
	PreDrawListener(final ColorPickerDialog p, final View v) {
		this.picker = p;
		this.view = v;
	}

	@Override
	public final boolean onPreDraw() {
		try {
			picker.updateHueCursor();
			picker.updateSatBriTarget();
		} finally {
			// Removed in finally so it runs only once even if positioning throws. Returning true
			// lets the frame draw.
			view.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		return true;
	}
}
