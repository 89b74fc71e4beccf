package ru.ps.voidmoon.app;

import android.content.DialogInterface;

/**
 * Cancel listener of the color picker dialog
 */
final class CancelListener implements DialogInterface.OnCancelListener {
	/**
	 * private picker
	 */
	private ColorPickerDialog picker;

	/**
	 * Constructor
	 * @param p picker
	 */
	CancelListener(final ColorPickerDialog p) {
		this.picker = p;
	}

	/**
	 * Cancelling does nothing; the color listener is not notified.
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
	}
}
