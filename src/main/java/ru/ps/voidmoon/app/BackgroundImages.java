package ru.ps.voidmoon.app;

import android.content.Context;

import ru.ps.voidmoon.R;

/**
 * App tables: the language database schema, the sibling apps of the shop, backgrounds, the sound
 * settings grid and the glyphs the screens draw with the astro and icon fonts (the files also
 * called it DateUtils).
 */
final class BackgroundImages
{
	/** [0] the text table of the language database; [1] an app id that is kept on this device only */
	public static final String[] tableNames = new String[] { "texts", "localonly" };

	/** text columns next to Sid: [i][0] role, [i][1] column name */
	public static final String[][] columns = new String[][] { { "text", "Stext" }, { "short", "Sshort" } };

	/**
	 * Time span covered by the stored event lists (ddates, ldates, ndates; src/main/data/schema/events.sql):
	 * 2025 through 2030 (UTC). Outside it the screens and services compute.
	 */
	public static final long[] validRange = new long[] { 1735689600000L, 1924992000000L };

	/** languages of the service texts (pref usecurlang_reboot_value): [i][0] name, [i][1] code */
	public static final String[][] languages = new String[][] { { "English", "en" }, { "Русский", "ru" },
			{ "Deutsch", "de" }, { "Français", "fr" }, { "Español", "es" }, { "Italiano", "it" },
			{ "Português", "pt" }, { "简体中文", "zhCN" }, { "繁體中文", "zhTW" }, { "日本語", "ja" } };

	/** the sibling apps of the shop (package names; text key name with '_' for '.' + "_tshop") */
	public static final String[] names = new String[] { "ru.ps.voidmoon.pro", "ru.ps.tattva", "ru.ps.planethours",
			"ru.ps.lunardays", "ru.ps.nakshatra", "ru.ps.moonphases", "ru.ps.solarday", "ru.ps.radix",
			"ru.ps.voidmoon.locations", "ru.ps.horoscope" };

	/** shop icons, one per entry of names */
	public static final int[] resIds = new int[] { R.drawable.statics_shop0, R.drawable.statics_shop1,
			R.drawable.statics_shop2, R.drawable.statics_shop3, R.drawable.statics_shop4, R.drawable.statics_shop5,
			R.drawable.statics_shop6, R.drawable.statics_shop7, R.drawable.statics_shop8, R.drawable.statics_shop9 };

	/** apps whose chances SGoogle weighs, and the keys of sales.json */
	public static final String[] packageNames = names;
	public static final String[] saleKeys = names;

	/** description kinds, in ScreenMode order: list names (and +"ddl" drop-down names) */
	public static final String[] textKeys = new String[] { "Mooninzodiac", "tattva", "planethours", "LunarDay",
			"Nakshatra", "Phases", "sundayday" };
	public static final String[] labelKeys = textKeys;
	/** the app page offered when a description is missing, and the key a description is saved under */
	public static final String[] pageKeys = new String[] { "ru.ps.vm", names[1], names[2], names[3], names[4], names[5],
			names[6] };
	public static final String[] dataKeys = new String[] { "miz", "tat", "plhs", "md", "nak", "phases", "sunday" };
	public static final int[] iconIds = new int[] { R.drawable.statics_shop0, R.drawable.statics_shop1,
			R.drawable.statics_shop2, R.drawable.statics_shop3, R.drawable.statics_shop4, R.drawable.statics_shop5,
			R.drawable.statics_shop6 };

	/** Drive file titles, and [0] the app id of the synced texts, [1] the one kept local (= tableNames[1]) */
	public static final String[] fileNames = dataKeys;
	public static final String[] defaults = new String[] { "voidmoon", tableNames[1] };

	/**
	 * Tattva sound settings (TATSOUND0..47, numbered as NotificationIcons does): the full (tattva,
	 * fifth) pairs use 0..24, the tattvas alone 25..29. Groups: 0 basic, 1 basic with apas first, 2
	 * full, 3 full with apas first.
	 */
	public static final int[][] groupIndices = new int[4][];
	public static final int[] drawableIds = new int[48];

	static {
		int[] basic = new int[5], full = new int[25];
		for (int i = 0; i < 25; i++)
			full[i] = i;
		for (int i = 0; i < 5; i++)
			basic[i] = 25 + i;
		groupIndices[0] = basic;
		groupIndices[1] = basic;
		groupIndices[2] = full;
		groupIndices[3] = full;
		for (int i = 0; i < drawableIds.length; i++)
			drawableIds[i] = R.drawable.notify_tattva;
	}

	private static final int[] toggleIds = new int[] { R.id.tbps0, R.id.tbps1, R.id.tbps2, R.id.tbps3, R.id.tbps4,
			R.id.tbps5, R.id.tbps6, R.id.tbps7, R.id.tbps8, R.id.tbps9, R.id.tbps10, R.id.tbps11, R.id.tbps12, R.id.tbps13 };

	private static final int[] backgrounds = new int[] { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
			R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11,
			R.drawable.bg12, R.drawable.bg13 };

	private static final String[] signKeys = new String[] { "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
			"Libra", "Scorpius", "Sagittarius", "Capricornus", "Aquarius", "Pisces" };

	/** planets in the order of the planetary hours: Sun, Venus, Mercury, Moon, Saturn, Jupiter, Mars */
	private static final int[] planetGlyphs = new int[] { 0x2609, 0x2640, 0x263F, 0x263D, 0x2644, 0x2643, 0x2642 };

	/** the planet of each tattva (ATattva.planetNames): Saturn, Mercury, Mars, Jupiter, Venus */
	private static final int[] tattvaPlanetGlyphs = new int[] { 0x2644, 0x263F, 0x2642, 0x2643, 0x2640 };

	private BackgroundImages()
	{
	}

	/** Toggle of planet sound i (0..6 day, 7..13 night) in the sound dialog. */
	public static int viewIdAt(int i)
	{
		return toggleIds[i];
	}

	/** Background picture i (0..12). */
	public static int getImageResId(int i)
	{
		return backgrounds[((i % backgrounds.length) + backgrounds.length) % backgrounds.length];
	}

	/** Text key of a sign index; 12 and above (void of course) give the sign of index - 12. */
	public static String getSignKey(int sign)
	{
		return signKeys[((sign % 12) + 12) % 12];
	}

	/** Zodiac glyph of a sign index; the void-of-course marks (12 and above) give an empty-set sign. */
	public static String getSignSymbol(int sign)
	{
		return VoidMoonApplication.codePointToString(sign >= 0 && sign < 12 ? 0x2648 + sign : 0x2205);
	}

	public static String getPlanetSymbol(int planet)
	{
		return VoidMoonApplication.codePointToString(planetGlyphs[((planet % 7) + 7) % 7]);
	}

	/** Glyph of the planet of a tattva. */
	public static String getPlanetIcon(int tattva)
	{
		return VoidMoonApplication.codePointToString(tattvaPlanetGlyphs[((tattva % 5) + 5) % 5]);
	}

	/** Nearest quarter of a phase fraction (0 new, 0.25 first quarter, 0.5 full, 0.75 last quarter). */
	public static int getPhaseIndex(double fraction)
	{
		return ((int) Math.round(fraction * 4.0)) & 3;
	}

	/** Moon glyph of a phase fraction; the lit side flips in the southern hemisphere. */
	public static String getPhaseSymbol(double fraction, boolean north)
	{
		double f = fraction - Math.floor(fraction);
		int q = getPhaseIndex(f);
		if (q == 0) return VoidMoonApplication.codePointToString(0x25CF); // new: dark disc
		if (q == 2) return VoidMoonApplication.codePointToString(0x25CB); // full: light disc
		boolean rightLit = (q == 1) == north;
		return VoidMoonApplication.codePointToString(rightLit ? 0x25D0 : 0x25D1);
	}

	/** Eclipse glyph: 0 none, 1 lunar, 2 solar. */
	public static String getEclipseSymbol(int type)
	{
		return type == 1 ? VoidMoonApplication.codePointToString(0x25D2) : type == 2 ? VoidMoonApplication
				.codePointToString(0x2299) : "";
	}

	/** Phase glyph of a calendar cell; empty when the lunar marks are off. */
	public static String phaseIcon(double fraction, boolean useLunar)
	{
		return useLunar ? getPhaseSymbol(fraction, true) : "";
	}

	/** Mark of a special lunar day: 1 the first kind, 2 the second. */
	public static String moonDayIcon(int type)
	{
		return VoidMoonApplication.codePointToString(type == 1 ? 0x25C6 : 0x25C7);
	}

	private static final String[] tattvaKeys = new String[] { "akasha", "vayu", "tejas", "prithivi", "apas" };
	private static final String[] planetKeys = new String[] { "sun", "ven", "mer", "moo", "sat", "jup", "mar" };
	private static final String[] phaseKeys = new String[] { "newmoon", "1stquater", "1stquater", "fullmoon", "lastquater",
			"lastquater" };

	/**
	 * The item a description screen shows: of kind mode (ScreenMode order), the value of that kind. A tattva index
	 * counts apas before prithivi when apasFirst is set; a phase (percent of the cycle) falls into one of the six
	 * segments AAboutDescr steps through. source (the text source) does not change the item.
	 */
	public static ImageData createImage(Context context, int mode, int source, int zodiac, int moonDay, int tattva,
			int plhs, int nak, int sunDay, float phase, boolean apasFirst)
	{
		int[] values = { zodiac, tattva, plhs, moonDay, nak, 0, sunDay };
		if (mode == ScreenMode.TATTVA && apasFirst && (tattva == 3 || tattva == 4)) values[1] = 7 - tattva;
		values[5] = phase >= 95 || phase < 5 ? 0 : phase < 25 ? 1 : phase < 45 ? 2 : phase < 55 ? 3 : phase < 75 ? 4 : 5;
		return new ImageData(mode, values[mode]);
	}

	/**
	 * {title, text} of an item from the language database: its name (the kind's list name and the number where the
	 * item has no name of its own) and its description "descr_" + item name, else the kind's "descr_" + kind key.
	 */
	public static String[] getTitles(Context context, int variant, int source, ImageData item)
	{
		int i = item.index;
		String key = null;
		if (item.kind == ScreenMode.MOON_ZODIAC && i >= 0) key = i < 12 ? getSignKey(i) : "VoC";
		else if (item.kind == ScreenMode.TATTVA && i >= 0 && i < 5) key = tattvaKeys[i];
		else if (item.kind == ScreenMode.PLHS && i >= 0 && i < 7) key = planetKeys[i];
		else if (item.kind == ScreenMode.PHASES) key = phaseKeys[i];
		String title;
		if (key != null) title = VoidMoonApplication.getText(context, key);
		else if (item.kind == ScreenMode.NAK && i >= 0 && i < 28) title = context.getResources().getStringArray(R.array.naksFull)[i];
		else title = VoidMoonApplication.getText(context, textKeys[item.kind]) + (i >= 0 ? " " + i : "");
		String text = VoidMoonApplication.getText(context, "descr_" + item.name);
		if (text.equals("descr_" + item.name)) text = VoidMoonApplication.getText(context, "descr_" + dataKeys[item.kind]);
		return new String[] { title, text };
	}
}
