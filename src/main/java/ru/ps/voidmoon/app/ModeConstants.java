/*
 * Integer mode codes: zero for none, then usual and lesser, which VALUES lists.
 */
package ru.ps.voidmoon.app;

final class ModeConstants {

	public static final int NONE = 0;
	public static final int USUAL = 1;
	public static final int LESSER = 2;

	private static final int[] VALUES = new int[] { USUAL,
		LESSER
	};

	protected ModeConstants() {
	}
}
