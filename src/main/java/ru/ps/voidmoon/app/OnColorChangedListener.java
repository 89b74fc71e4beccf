package ru.ps.voidmoon.app;

/**
 * Called from the picker's OK button with the color built from the edited HSV.
 */
public interface OnColorChangedListener {

		/**
		 * Called when a color has been selected.
		 * 
		 * @param color
		 *            The color that was selected.
		 */
		void onColorChanged(int color);
}
