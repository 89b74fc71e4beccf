/*
 * Maps a touch in the saturation and brightness pane to the picker's saturation and value, then
 * moves the target and repaints the new-color swatch; hue stays unchanged.
 */
package ru.ps.voidmoon.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the saturation and brightness pane
 */
final class SatBriTouchListener implements View.OnTouchListener {

	/**
	 * private picker
	 */
	private ColorPickerDialog picker;

	/**
	 * Constructor
	 * @param p picker
	 */
	SatBriTouchListener(final ColorPickerDialog p) {
		this.picker = p;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)) {
			float x = event.getX();
			float y = event.getY();
	
			// Clamping to the pane keeps both values within [0,1] when the finger drags outside
			// it.
			if (x < 0.f)
				x = 0.f;
			if (x > picker.satBriView.getMeasuredWidth())
				x = picker.satBriView.getMeasuredWidth();
			if (y < 0.f)
				y = 0.f;
			if (y > picker.satBriView.getMeasuredHeight())
				y = picker.satBriView.getMeasuredHeight();
	
			// In a 200x100 pane, the point (50, 25) gives saturation 0.25 and brightness 1 - 0.25
			// = 0.75.
			picker.hsv[1] = (1.0f / picker.satBriView.getMeasuredWidth() * x);
			picker.hsv[2] = 1.0f - (1.0f / picker.satBriView.getMeasuredHeight() * y);
	
			picker.updateSatBriTarget();
	
			picker.newColorView.setBackgroundColor(Color.HSVToColor(picker.hsv));
			return true;
		}
		return false;
	}
}
