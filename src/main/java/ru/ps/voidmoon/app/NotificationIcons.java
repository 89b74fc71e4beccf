package ru.ps.voidmoon.app;

import ru.ps.voidmoon.R;

/**
 * Notification icon and sound tables of the services and jobs. Below API 21 a notification has
 * one icon; from 21 a pair {small icon, colour}. Sound indices are the PLANETSOUND (0..13) and
 * TATSOUND (0..47) preference keys: planet + 7 at night; a tattva with its fifth (t-1)*5+(f-1), a
 * tattva alone 25+t-1, both counted Akasha, Vayu, Tejas, Prithvi, Apas whatever the shown order.
 */
final class NotificationIcons
{
	private static final int[] COLORS = { 0xFFE53935, 0xFF8D6E63, 0xFFFDD835, 0xFF90CAF9, 0xFFFF9800,
			0xFF7CB342, 0xFFF48FB1, 0xFF6D4C41, 0xFF9575CD, 0xFF546E7A, 0xFF26C6DA, 0xFF1E88E5 };

	private NotificationIcons()
	{
	}

	private static int[] pair(int icon, int index)
	{
		return new int[] { icon, COLORS[Math.abs(index) % COLORS.length] };
	}

	/** phase as a fraction of the lunation 0..1; the colour steps with the eighth of it */
	static int phaseIcon(double phase, boolean north) { return R.drawable.notify_moon; }
	static int[] phaseIcons(double phase, boolean north) { return pair(R.drawable.notify_moon, (int) (phase * 8) + (north ? 0 : 4)); }

	static int getSignIcon(int sign, boolean isVoid, boolean old) { return isVoid ? R.drawable.notify_void : R.drawable.notify_moon; }
	static int[] getSignIconLevel(int sign, boolean isVoid) { return pair(getSignIcon(sign, isVoid, false), sign); }

	static int getNakIcon(int nak) { return R.drawable.notify_moon; }
	static int[] getNakIconLevel(int nak) { return pair(R.drawable.notify_moon, nak); }

	static int getLunarDayIcon(int day) { return R.drawable.notify_moon; }
	static int[] getLunarDayIconLevel(int day) { return pair(R.drawable.notify_moon, day); }

	static int planetIcon(int planet, boolean day) { return R.drawable.notify_sun; }
	static int[] planetIcons(int planet, boolean day) { return pair(R.drawable.notify_sun, planet); }
	static int planetSound(int planet, boolean day) { return planet % 7 + (day ? 0 : 7); }

	static int sunIcon(int index, boolean day) { return R.drawable.notify_sun; }
	static int[] sunIcons(int index, boolean day) { return pair(R.drawable.notify_sun, index); }

	/** tattva 1..5 in the shown order; with apas first the 4th and 5th swap */
	private static int canonical(int tattva, boolean apasFirst) { return apasFirst && tattva >= 4 ? 9 - tattva : tattva; }

	static int tattvaIcon(int tattva, int fifth, boolean apasFirst) { return R.drawable.notify_tattva; }
	static int tattvaIconBasic(int tattva) { return R.drawable.notify_tattva; }
	static int tattvaIconPlain(int tattva) { return R.drawable.notify_tattva; }
	static int[] tattvaIcons(int tattva, int fifth, boolean apasFirst) { return pair(R.drawable.notify_tattva, canonical(tattva, apasFirst)); }
	static int[] tattvaIconsBasic(int tattva) { return pair(R.drawable.notify_tattva, canonical(tattva, true)); }
	static int[] tattvaIconsPlain(int tattva) { return pair(R.drawable.notify_tattva, tattva); }
	static int tattvaSound(int tattva, int fifth, boolean apasFirst) { return (canonical(tattva, apasFirst) - 1) * 5 + canonical(fifth, apasFirst) - 1; }
	static int tattvaSoundBasic(int tattva, boolean apasFirst) { return 25 + canonical(tattva, apasFirst) - 1; }
}
