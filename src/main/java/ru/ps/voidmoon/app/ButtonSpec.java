package ru.ps.voidmoon.app;

import android.graphics.Typeface;

/**
 * A button's caption and its box (width and height in units of the text height passed to
 * VView.fitTextSizes), which fits one text size to a row of buttons. newLinesAllowed is false only
 * for texts drawn on several lines, which are then measured line by line. The typeface argument is
 * not kept: the sizes are measured with the view's own paint.
 */
final class ButtonSpec {
	final String text;
	final float width, height;
	final boolean newLinesAllowed;
	float angle = 0;

	ButtonSpec(String text, float width, float height, boolean newLinesAllowed, Typeface typeface) {
		this.text = text;
		this.width = width;
		this.height = height;
		this.newLinesAllowed = newLinesAllowed;
	}
}
