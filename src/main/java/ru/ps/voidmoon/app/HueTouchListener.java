/*
 * Turns a vertical touch on the hue bar into a hue, stores it in the picker's hsv, then retints
 * the pane, moves the cursor and repaints the new-color swatch.
 */
package ru.ps.voidmoon.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the hue bar
 */
final class HueTouchListener implements View.OnTouchListener {

	/**
	 * private picker
	 */
	private ColorPickerDialog picker;

	/**
	 * Constructor
	 * @param p picker
	 */
	HueTouchListener(final ColorPickerDialog p) {
		this.picker = p;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)) {
			float y = event.getY();
			if (y < 0.f) {
				y = 0.f;
			}
			if (y > picker.hueView.getMeasuredHeight()) {
				// Just below full height, so a drag past the bottom gives a hue barely above 0.
				y = picker.hueView.getMeasuredHeight() - 0.001f;
			}
			// Height 300 and y 75 give 360 - 1.2 * 75 = 270; the top maps to 360, which wraps to
			// 0.
			float hue = 360f - 360f / picker.hueView.getMeasuredHeight() * y;
			if (hue == 360f)
				hue = 0.f;
			picker.hsv[0] = hue;
			picker.satBriView.setHue(picker.hsv[0]);
			picker.updateHueCursor();
			picker.newColorView.setBackgroundColor(Color.HSVToColor(picker.hsv));
			return true;
		}
		return false;
	}
}
