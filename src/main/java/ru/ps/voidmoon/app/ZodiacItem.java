package ru.ps.voidmoon.app;

/**
 * A row of the Moon-in-sign list: section key (packed year and month, 0 for the first rows),
 * text, sign index into signNames and text colour.
 */
final class ZodiacItem {
	private int period;
	private String text;
	private int sign;
	private int color;

	ZodiacItem(final int period, final String text, final int sign, final int color) {
		this.period = period;
		this.text = text;
		this.sign = sign;
		this.color = color;
	}

	final int getPeriod() {
		return period;
	}

	final String getText() {
		return text;
	}

	final int getSign() {
		return sign;
	}

	final int getColor() {
		return color;
	}
}
