package ru.ps.voidmoon.app;

/**
 * Modes of the description screen, chosen by the intent extras miz, tat, plhs, md, nak, phases and
 * sundayintent; the values are the mode codes its description loading uses (0..6).
 */
final class ScreenMode
{
	public static final int MOON_ZODIAC = 0;
	public static final int TATTVA = 1;
	public static final int PLHS = 2;
	public static final int MOON_DAY = 3;
	public static final int NAK = 4;
	public static final int PHASES = 5;
	public static final int SUN_DAY = 6;

	private ScreenMode()
	{
	}
}
