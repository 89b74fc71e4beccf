package ru.ps.voidmoon.app;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import ru.ps.voidmoon.R;

/**
 * The application and the app-wide static holder (the files also called it AppConfig and A_).
 * Texts come from the language database "voidmoon" (table BackgroundImages.tableNames[0], key Sid).
 */
public class VoidMoonApplication extends Application implements PackageChecker
{
	// ---- texts and glyphs ----
	public static String[] signNames = new String[14];
	public static String[] phaseNames = new String[4];
	public static String[] eclipseNames = new String[3];
	public static String[] monthNames = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

	// ---- language choice and download ----
	public static final String noDataValue = "NODATA";
	public static final String noUrlValue = "NOURL";
	public static final long lastShownTime = -1L;
	public static String storedLanguageName = noDataValue;
	public static String storedLanguageUrl = noUrlValue;
	public static String storedLanguageOrig = noDataValue;
	public static long storedLanguageTime = lastShownTime;
	/** app version the stored language was installed with (pref LANGUAGESSTORAGED_VERAPP) */
	public static long languageAppVersion;
	public static long appVersion = 1;
	/** codes whose data ship with the app; [0] is the fallback */
	public static String[] languageCodes = new String[] { "en__" };
	public static String[] allLanguageCodes = new String[] { "en__", "ru__", "de__", "fr__", "es__", "it__", "pt__",
			"zh_CN__", "zh_TW__", "ja__" };
	public static Map<String, String> languageNames = new HashMap<String, String>();
	public static String currentLanguage = "en";
	public static String language = "en";
	/** bundled language manifest: urls, data stamps (sizes), byte sizes (titles) */
	public static DownloadInfo manifest;
	/** "SFG running" flag */
	public static boolean ratingShown = false;
	public static boolean isLoaded = false;
	public static final String langFromMainKey = "LANGFROMMAIN";

	static {
		for (int i = 0; i < allLanguageCodes.length; i++)
			languageNames.put(allLanguageCodes[i], BackgroundImages.languages[i][0]);
	}

	// ---- DB files and data lists ----
	public static Context appContext;
	public static String databasesDirPath;
	public static final String appDirName = "voidmoon";
	public static File filesDir;
	public static String tempDirPath;
	public static ArrayList dayDates = new ArrayList();
	public static ArrayList lunarDates = new ArrayList();
	public static ArrayList nodeDates = new ArrayList();
	/** initial sunTimes: [0] 12 for day, -1 when unavailable */
	public static long[] dateBounds = new long[] { -1, 0, 0, 0 };
	public static long sixWeeksMillis = 42L * 24 * 3600 * 1000;
	public static long listSpan = 366L * 24 * 3600 * 1000;

	// ---- Google, sync, ads, system ----
	/** Drive sync helper (GoogleCallbacks) while SGoogle runs */
	public static GoogleCallbacks secondaryCache;
	/** ActivityCallbacks of the SessionActivity shown */
	public static ActivityHelper primaryCache;
	public static boolean dataLoaded = false;
	public static String storeName = "000000000000-placeholder.apps.googleusercontent.com";
	/** pref keys of the saved description records */
	public static final Pattern dataKeyPattern = Pattern.compile("PREFIX_DATA_.*", Pattern.DOTALL);
	public static int primaryChance = 100;
	public static int secondaryChance = 100;
	public static boolean isBusy = false;
	public static String locationsPackage = "ru.ps.voidmoon.locations";
	public static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	public static String appTitle = "Void of Course Moon";
	public static String appId = "0000000";
	public static int rewardedVideoCount = 0;
	public static final String[] PERMISSIONS = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	public static final String jobTypeKey = "JOBTYPE";
	public static SharedPreferences prefs;
	public static final String currentStateKey = "VOCNOWSTATE";
	/** the "showbgimages" preference */
	public static boolean isFirstRun = true;
	public static boolean exactLollipopDefault = false;
	public static int lastCount = 0;

	// ---- geometry, typefaces, formats ----
	public static double goldenConjugate = 0.6180339887498949;
	public static float densityFactor = 0.5f;
	/** share of a calendar cell the icons take in the compact view (1 - goldenConjugate) */
	public static double iconRatio = 1.0 - goldenConjugate;
	public static double screenDiagonal = 4.0;
	public static Typeface astroTypeface = Typeface.DEFAULT;
	public static Typeface segoeTypeface = Typeface.DEFAULT;
	public static Typeface iconFont = Typeface.DEFAULT;
	/** the nakshatras' start degrees, from the calculator (getNakshatraPart) */
	private static double[] nakshatraDegrees;
	/** tattva colours: akasha, vayu, tejas, prithivi, apas; the alternative puts apas before prithivi */
	public static int[] signColors = new int[] { 0xFFCE93D8, 0xFF81D4FA, 0xFFFF8A80, 0xFFFFF176, 0xFFE0E0E0 };
	public static int[] signColorsAlt = new int[] { 0xFFCE93D8, 0xFF81D4FA, 0xFFFF8A80, 0xFFE0E0E0, 0xFFFFF176 };
	public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	public static DateFormat shortDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
	public static DateFormat shortDateZoneFormat = new SimpleDateFormat("dd.MM.yyyy z", Locale.US);
	public static DateFormat monthYearFormat = new SimpleDateFormat("MMyyyy", Locale.US);

	@Override
	public void onCreate()
	{
		super.onCreate();
		loadTypefaces(this);
		initPreferences(this, true);
	}

	private com.google.android.gms.analytics.Tracker tracker;

	/** The app's analytics tracker, made on first use. */
	public synchronized com.google.android.gms.analytics.Tracker getTracker()
	{
		if (tracker == null) tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).newTracker(
				"UA-00000000-0");
		return tracker;
	}

	/** Answers whether the app's own package is installed per the package manager. */
	@Override
	public boolean isInstalled(final PackageManager packageManager)
	{
		return isPackageInstalled(packageManager, getPackageName());
	}

	// ================= texts =================

	/** Text for the key from the language database; the key itself when the database has none. */
	public static String getText(Context context, String key)
	{
		String s = readText(context, key, false);
		return s != null ? s : key;
	}

	/** Text for button captions: the short form when truncated and the database has one. */
	public static String getTextTruncated(Context context, String key, boolean truncated)
	{
		String s = readText(context, key, truncated);
		return s != null ? s : key;
	}

	private static String readText(Context context, String key, boolean shortForm)
	{
		if (key == null) return null;
		SQLiteDatabase db = openDatabase(context);
		if (db == null) return null;
		String table = BackgroundImages.tableNames[0];
		String text = BackgroundImages.columns[0][1], sub = BackgroundImages.columns[1][1];
		Cursor c = null;
		try {
			c = db.rawQuery("select " + text + ", " + sub + " from " + table + " where Sid = ?", new String[] { key });
			if (!c.moveToFirst()) return null;
			return shortForm && !c.isNull(1) && c.getString(1).length() > 0 ? c.getString(1) : c.getString(0);
		} catch (RuntimeException e) {
			Log.d("VoidMoonApplication", "text " + key + ": " + e);
			return null;
		} finally {
			if (c != null) c.close();
		}
	}

	private static SQLiteDatabase textDatabase;

	/** The language database, opened once and kept open; null while its file is not in place. */
	private static synchronized SQLiteDatabase openDatabase(Context context)
	{
		if (appContext == null && context != null) initPaths(context);
		if (textDatabase != null && textDatabase.isOpen()) return textDatabase;
		textDatabase = null;
		if (databasesDirPath == null || !new File(databasesDirPath, appDirName).exists()) return null;
		try {
			textDatabase = DatabaseManager.getInstance().open();
		} catch (RuntimeException e) {
			Log.d("VoidMoonApplication", "language database: " + e);
			DatabaseManager.getInstance().close();
		}
		return textDatabase;
	}

	public static String codePointToString(int codePoint)
	{
		return new String(Character.toChars(codePoint));
	}

	@SuppressWarnings("deprecation")
	public static Spanned toSpanned(String html)
	{
		return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
	}

	/** String resource looked up by its name. */
	public static String getStringByName(Context context, String name)
	{
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}

	// ================= language =================

	/** Codes shown as selected (installed) in the language list. */
	public static String[] getLanguageChoices(String code, boolean lite)
	{
		if (lite || code == null || !Arrays.asList(allLanguageCodes).contains(code)) return new String[] { languageCodes[0] };
		return new String[] { code };
	}

	/** True when the code's data ship with the app. */
	public static boolean isSupportedLanguage(String code)
	{
		return Arrays.asList(languageCodes).contains(code);
	}

	/** The bundled language manifest. */
	private static DownloadInfo bundledManifest()
	{
		DownloadInfo info = new DownloadInfo();
		info.languages.add(languageCodes[0]);
		info.urls.put(languageCodes[0], "voidmoon_en.sqlite.xz");
		info.sizes.put(languageCodes[0], Long.valueOf(1L));
		info.titles.put(languageCodes[0], Long.valueOf(1L << 20));
		info.defaultLanguage = languageCodes[0];
		info.updatedAt = 1L;
		return info;
	}

	/**
	 * Parses info.json: {"updatedAt":long, "default":code, "languages":[{"id":code, "url":String,
	 * "tstamp":long, "size":long}]}.
	 */
	public static DownloadInfo parseDataManifest(JSONObject json)
	{
		DownloadInfo info = new DownloadInfo();
		info.updatedAt = json.optLong("updatedAt", 0);
		info.defaultLanguage = json.optString("default", noUrlValue);
		JSONArray list = json.optJSONArray("languages");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject one = list.optJSONObject(i);
			if (one == null || !one.has("id")) continue;
			String id = one.optString("id");
			info.languages.add(id);
			info.urls.put(id, one.optString("url", noUrlValue));
			info.sizes.put(id, Long.valueOf(one.optLong("tstamp", 0)));
			info.titles.put(id, Long.valueOf(one.optLong("size", 0)));
		}
		return info;
	}

	/** Starts SFG: the language task, or the info-only task when lang and url are null. */
	public static void startSfgService(Context context, String lang, String url, long size, boolean force, boolean errXz)
	{
		Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), VoidMoonApplication.class
				.getPackage().getName() + ".SFG"));
		if (lang != null) intent.putExtra("FORSFGLANGNAME", lang);
		if (url != null) intent.putExtra("FORSFGFILENAME", url);
		intent.putExtra("FORSFGTIMENAME", size);
		intent.putExtra("FORSERRORXZ", errXz);
		context.startService(intent);
	}

	/** Reloads the statics from the preferences. */
	public static void initPreferences(Context context, boolean first)
	{
		initPaths(context);
		SharedPreferences p = getPrefs(context);
		prefs = p;
		storedLanguageName = p.getString("LANGUAGESSTORAGED_NAME", noDataValue);
		storedLanguageOrig = p.getString("LANGUAGESSTORAGED_NAME_ORIG", noDataValue);
		storedLanguageUrl = p.getString("LANGUAGESSTORAGED_URL", noUrlValue);
		storedLanguageTime = p.getLong("LANGUAGESSTORAGED_TIME", lastShownTime);
		languageAppVersion = p.getLong("LANGUAGESSTORAGED_VERAPP", appVersion);
		isFirstRun = p.getBoolean("showbgimages", isFirstRun);
		if (first) {
			manifest = bundledManifest();
			try {
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				appVersion = 1;
			}
		}
		loadRewardCounter();
		loadStoredLanguage(context);
	}

	private static void initPaths(Context context)
	{
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		boolean fresh = appContext != app;
		appContext = app;
		databasesDirPath = app.getDatabasePath(appDirName).getParent();
		filesDir = app.getFilesDir();
		tempDirPath = new File(app.getCacheDir(), "langtmp").getAbsolutePath();
		try {
			DatabaseManager.getInstance();
			if (fresh) DatabaseManager.reinitialize(app);
		} catch (IllegalStateException e) {
			DatabaseManager.initialize(app);
		}
	}

	/** Fills the shared sign, phase and eclipse names from the language database. */
	public static void loadStoredLanguage(Context context)
	{
		String[] signs = { "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpius", "Sagittarius",
				"Capricornus", "Aquarius", "Pisces", "VoC", "VOCisNOW" };
		for (int i = 0; i < signs.length; i++)
			signNames[i] = getText(context, signs[i]);
		String[] phases = { "newmoon", "1stquater", "fullmoon", "lastquater" };
		for (int i = 0; i < phases.length; i++)
			phaseNames[i] = getText(context, phases[i]);
		eclipseNames[0] = "";
		eclipseNames[1] = getText(context, "MoonEclipse");
		eclipseNames[2] = getText(context, "SunEclipse");
		isLoaded = true;
	}

	/** Applies the language of the field language to the context's resources. */
	@SuppressWarnings("deprecation")
	public static void applyLocale(Context context)
	{
		Resources res = context.getResources();
		Configuration conf = new Configuration(res.getConfiguration());
		conf.locale = new Locale(language == null ? "en" : language);
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	// ================= data lists =================

	public static void deleteContents(File dir)
	{
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteContents(f);
			f.delete();
		}
	}

	/** Moon-in-sign periods: ddates when septener planets only, else ddates_nonsept. */
	public static void loadDayDates(boolean septenerOnly)
	{
		dayDates = loadRows(septenerOnly ? "ddates" : "ddates_nonsept", "d1, d2, type", 0);
	}

	/** Phase events: ldates (time, phase value, eclipse type). */
	public static void loadLunarDates()
	{
		lunarDates = loadRows("ldates", "d1, phases, eclipse", 1);
	}

	/** Nakshatra changes: ndates. */
	public static void loadNodeDates()
	{
		nodeDates = loadRows("ndates", "d1, sign", 2);
	}

	private static ArrayList loadRows(String table, String columns, int kind)
	{
		ArrayList list = new ArrayList();
		SQLiteDatabase db = openDatabase(appContext);
		if (db == null) return list;
		Cursor c = null;
		try {
			c = db.rawQuery("select " + columns + " from " + table + " order by d1", null);
			while (c.moveToNext()) {
				if (kind == 2) list.add(new TimedValue(c.getLong(0), c.getInt(1)));
				else if (kind == 0) list.add(new CalendarEvent(c.getLong(0), c.getLong(1), c.getInt(2)));
				else list.add(new ru.ps.astro.LunarDate(c.getLong(0), (int) c.getLong(1), c.getInt(2), 0));
			}
		} catch (RuntimeException e) {
			Log.d("VoidMoonApplication", table + ": " + e);
		} finally {
			if (c != null) c.close();
		}
		return list;
	}

	// ================= Google, ads, system =================

	public static boolean startGoogleService(Context context)
	{
		// true while the service runs: SessionActivity then shows what it holds
		if (!dataLoaded) context.startService(new Intent(context, SGoogle.class));
		return true;
	}

	public static void stopGoogleService(Context context)
	{
		context.stopService(new Intent(context, SGoogle.class));
	}

	/** No unlock exists in the app, so none is granted. */
	public static boolean isUnlocked()
	{
		return false;
	}

	public static boolean isPackageInstalled(Context context, String packageName)
	{
		return isPackageInstalled(context.getPackageManager(), packageName);
	}

	public static boolean isPackageInstalled(PackageManager manager, String packageName)
	{
		try {
			return manager.getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Installed, by the store's installer. */
	public static boolean isInstalledFromStore(PackageManager manager, String packageName)
	{
		if (!isPackageInstalled(manager, packageName)) return false;
		try {
			return "com.android.vending".equals(manager.getInstallerPackageName(packageName));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Store page of a package; the web page when no store app is there. */
	public static void openStorePage(Context context, String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}

	/** Store page of the full edition (the store buttons of the restrictions and full-version offers). */
	public static void openVmPage(Context context)
	{
		openStorePage(context, BackgroundImages.names[0]);
	}

	public static void openRadixPage(Context context)
	{
		openStorePage(context, "ru.ps.radix");
	}

	public static void openMainPage(Context context)
	{
		context.startActivity(getReturnIntent(context, false));
	}

	/** The "Install" button of the new-version notice: this app's store page. */
	public static void showHelp(Context context)
	{
		openStorePage(context, context.getPackageName());
	}

	public static void loadRewardCounter()
	{
		if (appContext != null) rewardedVideoCount = getPrefs(appContext).getInt("REWARDEDVIDEOCOUNT", 0);
	}

	public static void incrementRewardCounter()
	{
		rewardedVideoCount++;
		if (appContext != null) getPrefs(appContext).edit().putInt("REWARDEDVIDEOCOUNT", rewardedVideoCount).apply();
	}

	/** Country of the SIM, or null. */
	public static String getSimCountry(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String c = tm == null ? null : tm.getSimCountryIso();
		return c == null || c.length() == 0 ? null : c;
	}

	public static int getLauncherIcon()
	{
		return R.drawable.statics_notification_icon;
	}

	/** [0] small icon resource, [1] its colour */
	public static int[] getAccentColors()
	{
		return new int[] { R.drawable.statics_notification_icon, 0xFF3F51B5 };
	}

	/** The intent that opens the app from a notification or the widget. */
	public static Intent getReturnIntent(Context context, boolean fromService)
	{
		Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), VoidMoonApplication.class
				.getPackage().getName() + ".ALaunch"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (fromService) intent.putExtra("SENDER", "service");
		return intent;
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, Class serviceClass)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) return false;
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) return false;
		for (ActivityManager.RunningServiceInfo info : services)
			if (serviceClass.getName().equals(info.service.getClassName())) return true;
		return false;
	}

	public static void stopServiceOf(Context context, Class serviceClass)
	{
		context.stopService(new Intent(context, serviceClass));
	}

	/** True when a location provider is on; fallback when it can't be told. */
	public static boolean isLocationEnabled(Context context, boolean fallback)
	{
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return fallback;
		try {
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	public static boolean isAirplaneModeOn(Context context, boolean fallback)
	{
		try {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	public static SharedPreferences getPrefs(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ================= geometry, images, formats =================

	/** Screen diagonal in inches. */
	public static double screenFactor(Context context, boolean physical)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double xdpi = physical && dm.xdpi > 0 ? dm.xdpi : dm.densityDpi, ydpi = physical && dm.ydpi > 0 ? dm.ydpi
				: dm.densityDpi;
		double d = Math.hypot(dm.widthPixels / xdpi, dm.heightPixels / ydpi);
		return d > 0 ? d : 4.0;
	}

	public static void computeScreenDiagonal(Context context, boolean physical)
	{
		screenDiagonal = screenFactor(context, physical);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawableCompat(Context context, int id)
	{
		return Build.VERSION.SDK_INT >= 21 ? context.getDrawable(id) : context.getResources().getDrawable(id);
	}

	public static Bitmap decodeSampledBitmap(Resources res, int resId, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees)
	{
		if (bitmap == null) return null;
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	@SuppressWarnings("deprecation")
	public static void setImageOpacity(ImageView view, int alpha)
	{
		if (Build.VERSION.SDK_INT >= 16) view.setImageAlpha(alpha);
		else view.setAlpha(alpha);
	}

	public static void disableTextSelection(EditText editText)
	{
		editText.setTextIsSelectable(false);
		editText.setLongClickable(false);
	}

	/** Degrees, minutes, seconds and the hemisphere letter; isLat 1 for latitude, 0 for longitude. */
	public static String formatCoordinate(double value, int isLat)
	{
		char h = isLat == 1 ? (value < 0 ? 'S' : 'N') : (value < 0 ? 'W' : 'E');
		long sec = Math.round(Math.abs(value) * 3600);
		return (sec / 3600) + codePointToString(176) + String.format(Locale.US, "%02d'%02d\"", (sec / 60) % 60, sec % 60) + h;
	}

	public static double normalizeDegrees(double degrees)
	{
		double d = degrees % 360.0;
		return d < 0 ? d + 360.0 : d;
	}

	/** Index of the first time in [range[0], range[1]), or -1. */
	public static int findBucketIndex(long[] times, long[] range)
	{
		for (int i = 0; times != null && i < times.length; i++)
			if (times[i] >= range[0] && times[i] < range[1]) return i;
		return -1;
	}

	/** Sort and group key of a month: the list adapters' year sections are 201600, 201700, ... (January). */
	public static int packPeriod(int year, int month)
	{
		return year * 100 + month;

	}

	/** Span of the nakshatra in the sidereal zodiac, shown after its name: MoonDayCalculator's table of 28. */
	public static String getNakshatraPart(int nakIndex)
	{
		if (nakshatraDegrees == null) nakshatraDegrees = new ru.ps.moonday.MoonDayCalculator(true).getDegreeTable();
		int i = ((nakIndex % 28) + 28) % 28;
		int from = (int) Math.round(nakshatraDegrees[i] * 60), to = (int) Math.round(nakshatraDegrees[i + 1] * 60); // minutes of arc
		return (from / 60) + codePointToString(176) + String.format(Locale.US, "%02d'", from % 60) + codePointToString(8211)
				+ (to / 60) + codePointToString(176) + String.format(Locale.US, "%02d'", to % 60);
	}

	public static ArrayList toArrayList(String[] items)
	{
		return new ArrayList(Arrays.asList(items));
	}

	/** The glyph, date and icon fonts from the app's assets; Typeface.DEFAULT stays for a missing one. */
	public static void loadTypefaces(Context context)
	{
		try {
			astroTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/astro.ttf");
			segoeTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/segoeui.ttf");
			iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/icons.ttf");
		} catch (RuntimeException e) {
			Log.d("VoidMoonApplication", "fonts: " + e);
		}
	}
}
