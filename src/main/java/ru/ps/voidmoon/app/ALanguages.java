/*
 * Language picker. onCreate works out which language to preselect: a name already stored in
 * preferences marks the screen as offline; otherwise a temporary stored name is used, or one built
 * from the app or system locale, with a fallback to the first language code. onResume registers
 * helper objects in ConfigHolder (onPause clears them) and either starts the service or feeds
 * language data to loadLanguages, which copies it into the cache the list adapter shows. When a
 * language is chosen, onMessage stores it and sets the result. releaseBackground then either opens
 * ASummary or finishes, asking the caller to restart if the language changed.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map.Entry;

import ru.ps.voidmoon.R;

public class ALanguages extends BaseActivity implements OnClickListener, StringCallback {
	String[] languageList;
	private String initialLanguage;
	VView progressText;
	/**
	 * Set to 1 by ALaunch when no language is stored yet; it stays 0 when the extra is absent.
	 */
	private int launchMode = 0;
	private LinearLayout mainLayout;
	VRelativeLayout downloadLayout;
	/**
	 * The same instance is handed to the adapter in onCreate, so loadLanguages refills it in place
	 * and then only needs to notify the adapter.
	 */
	private DownloadInfo languageCache = new DownloadInfo();
	private VView backButton;
	/**
	 * True when preferences already hold a stored language name; loadLanguages then skips starting
	 * a download.
	 */
	private boolean offline = false;
	private String storedUrl;
	private long storedTime;
	boolean errorFlag;
	/**
	 * Ensures the navigation or result step in releaseBackground runs at most once.
	 */
	private boolean finishing;
	private VView siteButton;
	String currentLanguage = VoidMoonApplication.languageCodes[0];
	VView interruptButton;
	ListView listView;
	LanguageAdapter adapter;
	ProgressBar progressBar;

	public ALanguages() {
		storedUrl = VoidMoonApplication.noUrlValue;
		storedTime = VoidMoonApplication.lastShownTime;
		errorFlag = false;
		finishing = false;
	}

	@Override
	protected final void onSizeChanged(final int width, final int height) {
		// The strip height is height × goldenConjugate⁵. All four views are centred on the same
		// spot, and their size and vertical centre are multiplied by scaleFactor, while the strip
		// bounds use the unscaled height. For example, with width 1080 and scaleFactor 1.5, each
		// view is 1620 wide and centred at x = 540.
		float newHeight = (float) (height * Math.pow(VoidMoonApplication.goldenConjugate, 5.0));
		backButton.placeCentered((width * 0.5f), (newHeight * 0.5f * scaleFactor), width * scaleFactor, newHeight * scaleFactor);
		siteButton.placeCentered((width * 0.5f), (newHeight * 0.5f * scaleFactor), width * scaleFactor, newHeight * scaleFactor);
		interruptButton.placeCentered((width * 0.5f), (newHeight * 0.5f * scaleFactor), width * scaleFactor, newHeight * scaleFactor);
		progressText.placeCentered((width * 0.5f), (newHeight * 0.5f * scaleFactor), width * scaleFactor, newHeight * scaleFactor);
		downloadLayout.setLayoutBounds(0f, 0f, width, newHeight);
		downloadLayout.applyLayoutParams();
		backButton.setLabel(true, VoidMoonApplication.codePointToString(180));
		siteButton.setLabel(true, VoidMoonApplication.codePointToString(179));
		interruptButton.setLabel(true, VoidMoonApplication.codePointToString(233) + VoidMoonApplication.codePointToString(180));
	}

	/**
	 * The alpha animation hooks are overridden empty, so this screen runs no alpha animation.
	 */
	@Override
	protected final void stopAlphaAnim() {
	}

	@Override
	protected final void startAlphaAnim() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initialLanguage = VoidMoonApplication.storedLanguageName;
		Intent intent = getIntent();

		if (intent.hasExtra(VoidMoonApplication.langFromMainKey)) {
			launchMode = intent.getIntExtra(VoidMoonApplication.langFromMainKey, 0);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alanguages);
		super.onCreate(savedInstanceState);
		// prefs is an inherited field and is read only after super.onCreate has returned.
		errorFlag = prefs.getBoolean("ALREADYERRORXZ", false);

		// After an earlier recorded error, first-run handling is turned off and three display
		// settings are written before the list is built with errorFlag set.
		if (errorFlag) {
			VoidMoonApplication.isFirstRun = false;
			Editor editor = prefs.edit();
			editor.putBoolean("USEALPHAANIM", false);
			editor.putBoolean("showbgimages", false);
			editor.putBoolean("USEINDIA", true);
			editor.commit();
		}

		mainLayout = (LinearLayout) findViewById(R.id.llmain);
		downloadLayout = (VRelativeLayout) findViewById(R.id.pbdownloadpw);
		backButton = (VView) findViewById(R.id.btnbck);
		siteButton = (VView) findViewById(R.id.btnsite);
		interruptButton = (VView) findViewById(R.id.btninterruptdl);
		progressText = (VView) findViewById(R.id.pbtext);
		backButton.setColor(0xFFFFFFFF);
		interruptButton.setColor(0xFFFFFFFF);
		progressText.setColor(0xFFFFFFFF);
		siteButton.setColor(0xFFFFFFFF);
		backButton.setFont(VoidMoonApplication.astroTypeface);
		interruptButton.setFont(VoidMoonApplication.astroTypeface);
		siteButton.setFont(VoidMoonApplication.astroTypeface);
		progressBar = (ProgressBar) findViewById(R.id.pbdownload);
		listView = new ListView(this);
		mainLayout.addView(listView);
		SharedPreferences preferences = VoidMoonApplication.getPrefs(this);
		String storedLanguageName = preferences.getString("LANGUAGESSTORAGED_NAME", VoidMoonApplication.noDataValue);
		String storedLanguageUrl = preferences.getString("LANGUAGESSTORAGED_URL", VoidMoonApplication.noUrlValue);
		long storedTime = preferences.getLong("LANGUAGESSTORAGED_TIME", VoidMoonApplication.lastShownTime);

		if (VoidMoonApplication.noDataValue.equals(storedLanguageName)) {
			offline = false;

			if (preferences.contains("LANGUAGESSTORAGED_NAME_TEMP")) {
				storedLanguageName = preferences.getString("LANGUAGESSTORAGED_NAME_TEMP", VoidMoonApplication.languageCodes[0]);
			} else {
				String locale;

				// Locale normalisation: "zhCN" becomes "zh-CN", then "zh_CN", then "zh_CN__"; a
				// system language "en" becomes "en__". Any result not found in allLanguageCodes
				// falls back to languageCodes[0].
				if (preferences.contains("usecurlang_reboot_value")) {
					locale = VoidMoonApplication.currentLanguage;

					if ("zhCN".equals(locale)) {
						locale = "zh-CN";
					} else if ("zhTW".equals(locale)) {
						locale = "zh-TW";
					}
				} else {
					locale = Locale.getDefault().getLanguage();
				}

				locale = locale.replace("-", "_");
				storedLanguageName = locale + "__";

				if (!Arrays.asList(VoidMoonApplication.allLanguageCodes).contains(storedLanguageName)) {
					storedLanguageName = VoidMoonApplication.languageCodes[0];
				}
			}
		} else {
			offline = true;
		}

		currentLanguage = storedLanguageName;
		storedUrl = storedLanguageUrl;
		// The field is named explicitly because a local variable of the same name shadows it here.
		this.storedTime = storedTime;
		languageList = VoidMoonApplication.getLanguageChoices(storedLanguageName, errorFlag);
		// The activity is passed as the adapter's callback, so selections come back through
		// onMessage.
		adapter = new LanguageAdapter(this, languageCache, languageList, this, errorFlag, scaleFactor);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		backButton.setOnClickListener(this);
		interruptButton.setOnClickListener(this);
		siteButton.setOnClickListener(this);
		progressText.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The setup runs only when no language is stored or the launch mode is 0. A mode-1 launch
		// with a language already stored goes straight to releaseBackground.
		if (VoidMoonApplication.noDataValue.equals(VoidMoonApplication.storedLanguageName) || launchMode == 0) {
			if (Arrays.asList(VoidMoonApplication.allLanguageCodes).contains(VoidMoonApplication.storedLanguageName)) {
				adapter.setSelected(VoidMoonApplication.getLanguageChoices(VoidMoonApplication.storedLanguageName, errorFlag));
			}

			// These ConfigHolder slots point at this activity only while it is resumed, because
			// onPause nulls both.
			ConfigHolder.getInstance().first = new AlarmScheduler(this);

			// If ratingShown is false, the service is started with no language or URL. Otherwise
			// language data is loaded from the held settings, falling back to the manifest when
			// the settings are null.
			if (!VoidMoonApplication.ratingShown) {
				VoidMoonApplication.startSfgService(this, null, null, 0, false, false);
			} else {
				if (ConfigHolder.getInstance().settings == null) {
					loadLanguages(VoidMoonApplication.manifest, false);
				} else {
					loadLanguages(ConfigHolder.getInstance().settings, false);
				}
			}

			ConfigHolder.getInstance().second = new DownloadListener(this);
		} else {
			releaseBackground();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConfigHolder.getInstance().first = null;
		ConfigHolder.getInstance().second = null;
	}

	/**
	 * Returns true only when a non-offline load was started. A null info, a null language list or
	 * an empty language list leaves the cache untouched and returns false.
	 */
	protected final boolean loadLanguages(DownloadInfo downloadInfo, boolean forced) {
		boolean b;
		boolean result = false;

		if (downloadInfo != null && downloadInfo.languages != null ? downloadInfo.languages.size() > 0 : false) {
			// Each part of the cache is cleared and then refilled, so entries from an earlier call
			// do not survive into the new data.
			languageCache.languages.clear();

			for (int currentItem = 0; currentItem < downloadInfo.languages.size(); currentItem++) {
				languageCache.languages.add(downloadInfo.languages.get(currentItem));
			}

			languageCache.urls.clear();

			for (Entry<String, String> entry : downloadInfo.urls.entrySet()) {
				languageCache.urls.put(entry.getKey(), entry.getValue());
			}

			languageCache.sizes.clear();

			for (Entry<String, Long> entry : downloadInfo.sizes.entrySet()) {
				languageCache.sizes.put(entry.getKey(), entry.getValue());
			}

			languageCache.titles.clear();

			for (Entry<String, Long> entry : downloadInfo.titles.entrySet()) {
				languageCache.titles.put(entry.getKey(), entry.getValue());
			}

			languageCache.defaultLanguage = downloadInfo.defaultLanguage;

			if (adapter != null) {
				// runOnUiThread posts the adapter refresh to the UI thread, so this method can
				// also be called off that thread.
				runOnUiThread(new NotifyAdapterRunnable(this));
			}

			String selectedLanguage = currentLanguage;
			String url = languageCache.urls.get(selectedLanguage);
			long currentSize = languageCache.sizes.get(selectedLanguage).longValue();

			if (!offline) {
				// In the error state, the index of the selected language in languageCodes is
				// looked up, with 0 if it is absent. The code passed on is therefore the selected
				// one when found, or languageCodes[0] otherwise.
				if (errorFlag) {
					int currentItemPos = -1;

					for (int x = 0; x < VoidMoonApplication.languageCodes.length; x++) {
						if (VoidMoonApplication.languageCodes[x].equals(selectedLanguage)) {
							currentItemPos = x;

							break;
						}
					}

					if (currentItemPos < 0) {
						currentItemPos = 0;
					}

					String firstLanguageCode = VoidMoonApplication.languageCodes[currentItemPos];
					runOnUiThread(new LowMemoryDownloadRunnable(this, firstLanguageCode, currentSize));
				} else {
					VoidMoonApplication.startSfgService(this, selectedLanguage, url, currentSize, forced, false);
				}

				result = true;
			} else {
				// In offline mode, the URL and size are looked up for the original stored language
				// instead; the method still returns false.
				url = languageCache.urls.get(VoidMoonApplication.storedLanguageOrig);
				currentSize = languageCache.sizes.get(VoidMoonApplication.storedLanguageOrig).longValue();

				if (!url.equals(storedUrl) || storedTime < currentSize) {
					b = VoidMoonApplication.isLoaded;
				}
			}
		}

		return result;
	}

	/**
	 * Finishes in every case. With launch mode 1 and a language now stored, it opens ASummary with
	 * CLEAR_TOP. Otherwise it sets FORCERESTART as the result when the stored language differs
	 * from the one captured in onCreate.
	 */
	final void releaseBackground() {
		if (launchMode == 1 && !VoidMoonApplication.noDataValue.equals(VoidMoonApplication.storedLanguageName)) {
			if (!finishing) {
				finishing = true;
				startActivity(new Intent(this, ASummary.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		} else {
			Intent resultIntent;

			if (!finishing) {
				finishing = true;

				if (!initialLanguage.equals(VoidMoonApplication.storedLanguageName)) {
					resultIntent = new Intent();
					resultIntent.putExtra("FORCERESTART", 1);
					setResult(RESULT_OK, resultIntent);
				}
			}
		}

		finish();
	}

	/**
	 * Applies the same result rule as releaseBackground without finishing, so the caller already
	 * has a restart result as soon as a language is chosen.
	 */
	protected final void loadInterstitial() {
		Intent resultIntent;

		if (launchMode == 1 && !VoidMoonApplication.noDataValue.equals(VoidMoonApplication.storedLanguageName)) {
			// no-op			
		} else {
			if (!initialLanguage.equals(VoidMoonApplication.storedLanguageName)) {
				resultIntent = new Intent();
				resultIntent.putExtra("FORCERESTART", 1);
				setResult(RESULT_OK, resultIntent);
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnbck: {
				releaseBackground();

				break;
			}
			case R.id.btnsite: {
				openScreen();

				break;
			}
			case R.id.btninterruptdl: {
				TaskRunner.stopAll();

				break;
			}
		}
	}

	/**
	 * The message is the chosen language code. Writing it under LANGUAGESSTORAGED_NAME makes a
	 * later onCreate take the offline path. Mirroring it into storedLanguageName is what the
	 * restart comparison and onResume check against. The toast and the list refresh are posted to
	 * the UI thread.
	 */
	public final void onMessage(String message) {
		Log.d("ALanguages", "kick(): " + message);
		SharedPreferences data = VoidMoonApplication.getPrefs(this);
		Editor editor = data.edit();
		editor.putString("LANGUAGESSTORAGED_NAME", message);
		editor.commit();
		VoidMoonApplication.storedLanguageName = message;
		this.loadInterstitial();
		runOnUiThread(new LongToastRunnable(this, VoidMoonApplication.languageNames.get(message)));

		if (adapter != null) {
			runOnUiThread(new RefreshLanguagesRunnable(this));
		}
	}
}
