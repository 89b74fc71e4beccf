package ru.ps.voidmoon.app;

import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Positive button listener, reports the selected color
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

	/**
	 * private picker
	 */
	private ColorPickerDialog picker;

	/**
	 * Constructor
	 * @param p picker
	 */
	PositiveClickListener(final ColorPickerDialog p) {
		this.picker = p;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		// Reports the edited HSV as a color. With a null listener, OK only closes the dialog.
		if (picker.listener != null) {
			picker.listener.onColorChanged(Color.HSVToColor(picker.hsv));
		}
	}
}
