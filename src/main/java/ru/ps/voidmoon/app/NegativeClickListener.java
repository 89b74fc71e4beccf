package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * Negative button listener of the color picker dialog
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {

	/**
	 * private picker
	 */
	private ColorPickerDialog picker;

	/**
	 * Constructor
	 * @param p picker
	 */
	NegativeClickListener(final ColorPickerDialog p) {
		this.picker = p;
	}

	/**
	 * The Cancel button does nothing extra; the color listener is never called.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, int which) {
	}
}
