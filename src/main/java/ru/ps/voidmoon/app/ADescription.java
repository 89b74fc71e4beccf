/*
 * Builds a screen of seven tappable rows, a description line and a top bar of four buttons,
 * filling each row from values that loadInterstitial reads out of the shared preferences. onCreate
 * localizes the shared sign and planet name tables, loads those values, finds the views and wires
 * every row frame and button frame to onClick. The sizes, captions and fonts are set later in
 * onSizeChanged, from the window width and height. Tapping a row starts AAboutDescr with that
 * row's value under its own extra key and request code 10; when a child started for a result
 * returns, onActivityResult re-reads the preferences. Each row and button frame holds an extra
 * inner layout at its back, and startAlphaAnim and stopAlphaAnim start and stop its pulse
 * together.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import ru.ps.voidmoon.R;

/**
 * Serves as its own click listener, so onClick branches on the id of the clicked view.
 */
public class ADescription extends BaseActivity  
implements View.OnClickListener{

	/**
	 * Row values copied from preferences by loadInterstitial; each keeps its current value when
	 * its key is missing. nakIndex is 0-based here, and a notVocMode of 0 draws the first row as
	 * void.
	 */
	private int mizIndex = 0, tatIndex = 0, plhsIndex = 0, mdIndex = 0,
			nakIndex, notVocMode = 0;
	/**
	 * nakshatraNames comes from R.array.naksFull; tatColors holds color strings for
	 * Color.parseColor, indexed by tatIndex.
	 */
	private String[] nakshatraNames, tatColors;
	/**
	 * Treated as a percentage: it is shown truncated with a " %" suffix and divided by 100 before
	 * the phase symbol is picked.
	 */
	private double phaseFraction = 0.0;
	/**
	 * Both are 0-based; the row shows each plus one.
	 */
	private int sundayDay = 0, sundayMonth = 0;
	private boolean useAlternateColors = true;
	/**
	 * Static, so every instance shares it; onCreate replaces the first seven entries with
	 * localized names and keeps slot 7 empty. Indexed by plhsIndex.
	 */
	private static String[] planetNames = new String[]{"Sun","Venus", "Mercury", 
        "Moon", "Saturn", "Jupiter", "Mars", ""}; 
	/**
	 * Passed to BackgroundImages.getPhaseSymbol along with the phase fraction.
	 */
	private boolean hemisphereFlag = true;
	private VView backButton, shopButton, siteButton, 
	mizImageTitle, tatValue, plhsValue, mdValue,
	nakValue,     phasesValue,     phasesImageTitle,
	sundayValue, descriptionText, mizValue,
	mizTitle, tatTitle,     plhsTitle,     mdTitle,     nakTitle,
	phasesTitle,     sundayTitle, plhsImageTitle, rewardedButton;
	private VImageView tatImage;
	private VRelativeLayout shopButtonWrap, backButtonWrap, siteButtonWrap, 
	mizWrap, tatWrap, plhsWrap, mdWrap, nakWrap, phasesWrap,
	descrWrap, sundayWrap, rewardedButtonWrap;
	// inners for wraps provide visual effects.
	private VRelativeLayout  backInner, shopInner, siteInner, mizInner, tatInner, plhsInner, mdInner, nakInner, phasesInner, sundayInner, rewardedInner;

	/**
	 * Value of the SENDER extra, set only when the launching intent carries it.
	 */
	String sender = null;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the activity.
	 */
	private Handler handler2 = new Handler();
	/**
	 * Gets this activity and is posted only from onCreate.
	 */
	private Runnable senderRunnable = new DescriptionRunnable(this);

	/**
	 * Runs for every child started with startActivityForResult, whatever the request or result
	 * code, and only re-reads the stored row values.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
			loadInterstitial();		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		VoidMoonApplication.loadRewardCounter();
		
		// Fills the shared signNames table: slots 0 to 11 are the twelve signs, 12 is the VoC
		// label used by the first row, and 13 is a second VoC text.
		VoidMoonApplication.signNames[0] = VoidMoonApplication.getText(this, "Aries");
		VoidMoonApplication.signNames[1] = VoidMoonApplication.getText(this, "Taurus");
		VoidMoonApplication.signNames[2] = VoidMoonApplication.getText(this, "Gemini");
		VoidMoonApplication.signNames[3] = VoidMoonApplication.getText(this, "Cancer");
		VoidMoonApplication.signNames[4] = VoidMoonApplication.getText(this, "Leo");
		VoidMoonApplication.signNames[5] = VoidMoonApplication.getText(this, "Virgo");
		VoidMoonApplication.signNames[6] = VoidMoonApplication.getText(this, "Libra");
		VoidMoonApplication.signNames[7] = VoidMoonApplication.getText(this, "Scorpius");
		VoidMoonApplication.signNames[8] = VoidMoonApplication.getText(this, "Sagittarius");
		VoidMoonApplication.signNames[9] = VoidMoonApplication.getText(this, "Capricornus");
		VoidMoonApplication.signNames[10] = VoidMoonApplication.getText(this, "Aquarius");
		VoidMoonApplication.signNames[11] = VoidMoonApplication.getText(this, "Pisces");
		VoidMoonApplication.signNames[12] = VoidMoonApplication.getText(this, "VoC");
		VoidMoonApplication.signNames[13] = VoidMoonApplication.getText(this, "VOCisNOW");
		// Overwrites the static defaults with localized names, in the order that plhsIndex indexes
		// into.
		planetNames[0] = VoidMoonApplication.getText(this, "sun");
		planetNames[1] = VoidMoonApplication.getText(this, "ven");
		planetNames[2] = VoidMoonApplication.getText(this, "mer");
		planetNames[3] = VoidMoonApplication.getText(this, "moo");
		planetNames[4] = VoidMoonApplication.getText(this, "sat");
		planetNames[5] = VoidMoonApplication.getText(this, "jup");
		planetNames[6] = VoidMoonApplication.getText(this, "mar");
		planetNames[7] = "";
		loadSettings();
		nakshatraNames = getResources().getStringArray(R.array.naksFull);
		// Must run before tatColors is chosen below, because it loads the stored
		// useAlternateColors flag that picks the color array.
		loadInterstitial();
		
		Intent intent1 = getIntent();
		// Only a SENDER extra schedules senderRunnable. Removing its pending posts first keeps at
		// most one run queued, one second later.
		if (intent1.hasExtra("SENDER")) {
			sender = intent1.getStringExtra("SENDER");
			handler2.removeCallbacks(senderRunnable);
			handler2.postDelayed(senderRunnable, 1000);
		}
		
		// Chosen once here; later reloads of useAlternateColors in onActivityResult don't change
		// which array is used.
		tatColors = getResources().getStringArray(useAlternateColors ? R.array.colorsi
				: R.array.colors);

		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(1);
		setContentView(R.layout.adescription);

		super.onCreate(savedInstanceState);

		shopButtonWrap = (VRelativeLayout) findViewById(R.id.flbtnshop);
		backButtonWrap = (VRelativeLayout) findViewById(R.id.flbtnbck);
		siteButtonWrap = (VRelativeLayout) findViewById(R.id.flbtnsite);
		rewardedButtonWrap = (VRelativeLayout) findViewById(R.id.flbtnrewarded);
		mizWrap = (VRelativeLayout) findViewById(R.id.MiZ_wr);
		tatWrap = (VRelativeLayout) findViewById(R.id.tat_wr);
		plhsWrap = (VRelativeLayout) findViewById(R.id.PLHS_wr);
		mdWrap = (VRelativeLayout) findViewById(R.id.MD_wr);
		nakWrap = (VRelativeLayout) findViewById(R.id.Nak_wr);
		phasesWrap = (VRelativeLayout) findViewById(R.id.phases_wr);
		sundayWrap = (VRelativeLayout) findViewById(R.id.sunday_wr);
		descrWrap = (VRelativeLayout) findViewById(R.id.descr_wr);
		 
		

		// Each inner layout is inserted at child index 0 so that it is drawn first, behind the
		// row's text and images; descrWrap gets none.
		mizInner = new VRelativeLayout(this);
		mizWrap.addView(mizInner, 0);
		tatInner = new VRelativeLayout(this);
		tatWrap.addView(tatInner, 0);
		plhsInner = new VRelativeLayout(this);
		plhsWrap.addView(plhsInner, 0);
		mdInner = new VRelativeLayout(this);
		mdWrap.addView(mdInner, 0);
		nakInner = new VRelativeLayout(this);
		nakWrap.addView(nakInner, 0);
		phasesInner = new VRelativeLayout(this);
		phasesWrap.addView(phasesInner, 0);
		sundayInner = new VRelativeLayout(this);
		sundayWrap.addView(sundayInner, 0);
		
		tatImage = (VImageView) findViewById(R.id.tat_img);
		// Sign, planet and phase symbols are glyphs drawn with the astrology typeface.
		mizImageTitle = (VView) findViewById(R.id.MiZ_img_t);
		mizImageTitle.setTypeface(VoidMoonApplication.astroTypeface);
		plhsImageTitle = (VView) findViewById(R.id.PLHS_img_t);
		plhsImageTitle.setTypeface(VoidMoonApplication.astroTypeface);
		phasesImageTitle = (VView) findViewById(R.id.phases_img_t);
		phasesImageTitle.setTypeface(VoidMoonApplication.astroTypeface);
		mizValue = (VView) findViewById(R.id.MiZ_val);
		tatValue = (VView) findViewById(R.id.tat_val);
		plhsValue = (VView) findViewById(R.id.PLHS_val);
		mdValue = (VView) findViewById(R.id.MD_val);
		nakValue = (VView) findViewById(R.id.Nak_val);
		phasesValue = (VView) findViewById(R.id.phases_val);
		sundayValue = (VView) findViewById(R.id.sunday_val);
		descriptionText = (VView) findViewById(R.id.dText);

		mizTitle = (VView) findViewById(R.id.Miz_t);
		tatTitle = (VView) findViewById(R.id.tat_t);
		plhsTitle = (VView) findViewById(R.id.PLHS_t);
		mdTitle = (VView) findViewById(R.id.MD_t);
		nakTitle = (VView) findViewById(R.id.Nak_t);
		phasesTitle = (VView) findViewById(R.id.phases_t);
		sundayTitle = (VView) findViewById(R.id.sunday_t);

		backButton = (VView) findViewById(R.id.btnbck);
		shopButton = (VView) findViewById(R.id.btnshop);
		rewardedButton = (VView) findViewById(R.id.btnrewarded);
		siteButton = (VView) findViewById(R.id.btnsite);
		backButton.setTypeface(getTypeface());
		shopButton.setTypeface(getTypeface());
		rewardedButton.setTypeface(getTypeface());
		siteButton.setTypeface(getTypeface());
		 
		 

		// Button inners are made the same way. The four buttons and the seven rows give the eleven
		// inners that startAlphaAnim and stopAlphaAnim pulse.
		backInner = new VRelativeLayout(this);
		shopInner = new VRelativeLayout(this);
		siteInner = new VRelativeLayout(this);
		rewardedInner = new VRelativeLayout(this);
			
		shopButtonWrap.addView(shopInner, 0);
		backButtonWrap.addView(backInner, 0);
		siteButtonWrap.addView(siteInner, 0);
		rewardedButtonWrap.addView(rewardedInner, 0);
		
		// All text starts white; onSizeChanged may later tint the sign glyph.
		backButton.setColor(Color.WHITE);
		shopButton.setColor(Color.WHITE);
		rewardedButton.setColor(Color.WHITE);
		siteButton.setColor(Color.WHITE);

		descriptionText.setColor(Color.WHITE);
		mizTitle.setColor(Color.WHITE);
		tatTitle.setColor(Color.WHITE);
		plhsTitle.setColor(Color.WHITE);
		mdTitle.setColor(Color.WHITE);
		nakTitle.setColor(Color.WHITE);
		phasesTitle.setColor(Color.WHITE);
		sundayTitle.setColor(Color.WHITE);
		mizValue.setColor(Color.WHITE);
		tatValue.setColor(Color.WHITE);
		plhsValue.setColor(Color.WHITE);
		mdValue.setColor(Color.WHITE);
		nakValue.setColor(Color.WHITE);
		phasesValue.setColor(Color.WHITE);
		sundayValue.setColor(Color.WHITE);

		mizImageTitle.setColor(Color.WHITE);

		plhsImageTitle.setColor(Color.WHITE);

		phasesImageTitle.setColor(Color.WHITE);


		// Listeners sit on the wrap layouts, not on the text views, so a tap anywhere in a row or
		// button frame reaches onClick; descrWrap has none.
		backButtonWrap.setOnClickListener(this);
		shopButtonWrap.setOnClickListener(this);
		siteButtonWrap.setOnClickListener(this);
		rewardedButtonWrap.setOnClickListener(this);
		mizWrap.setOnClickListener(this);
		tatWrap.setOnClickListener(this);
		plhsWrap.setOnClickListener(this);
		mdWrap.setOnClickListener(this);
		nakWrap.setOnClickListener(this);
		phasesWrap.setOnClickListener(this);
		sundayWrap.setOnClickListener(this);
		new AlertBoxes(null);
	}

	/**
	 * Copies stored row values into the fields. Each read passes the field's current value as the
	 * default, so a missing key leaves that field unchanged.
	 */
	private void loadInterstitial() {
		mizIndex = prefs.getInt("miz_TEMPDATA_", mizIndex);
		notVocMode = prefs.getInt("notvoc_TEMPDATA_", notVocMode);
		useAlternateColors = prefs.getBoolean("apasbefprit_TEMPDATA_", useAlternateColors);
		tatIndex = prefs.getInt("tat_TEMPDATA_", tatIndex);
		plhsIndex = prefs.getInt("plhs_TEMPDATA_", plhsIndex);
		mdIndex = prefs.getInt("md_TEMPDATA_", mdIndex); 
		hemisphereFlag = prefs.getBoolean("HEMISPHERE_TEMPDATA_", hemisphereFlag);
		// The default adds one before the subtraction, so a missing key keeps nakIndex as it was;
		// a stored 5 becomes index 4.
		nakIndex = prefs.getInt("nak_TEMPDATA_", nakIndex + 1) - 1; // AMoment stores it 1-based
		// Stored as a float, so the double field is narrowed for the default and widened back
		// after reading.
		phaseFraction = prefs.getFloat("phases_TEMPDATA_", (float) phaseFraction);
		sundayDay = prefs.getInt("sundayintent_TEMPDATA_", sundayDay);
		sundayMonth = prefs.getInt("sundaymonthintent_TEMPDATA_", sundayMonth);	
		
	}

	/**
	 * Every row opens AAboutDescr with request code 10 and one extra named after that row. The
	 * shop also uses code 10, so returning from either one triggers onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.MiZ_wr : {
				releaseBackground();
			}
			break;
			case R.id.tat_wr : {
				// The tat row is the only row that also forwards useAlternateColors.
				Intent resultIntent = new Intent(this, AAboutDescr.class);		
				resultIntent.putExtra("tat", tatIndex);			
				resultIntent.putExtra("apasbefprit", useAlternateColors);			
				startActivityForResult(resultIntent, 10);
			}
			break;
			case R.id.PLHS_wr : {
				Intent resultIntent = new Intent(this, AAboutDescr.class);		
				resultIntent.putExtra("plhs", plhsIndex);			
				startActivityForResult(resultIntent, 10);
			}
			break;
			case R.id.MD_wr : {
				attachPreDrawListener();
			}
			break;
			case R.id.Nak_wr : {
				Intent resultIntent = new Intent(this, AAboutDescr.class);		
				resultIntent.putExtra("nak", nakIndex);			
				startActivityForResult(resultIntent, 10);
			}
			break;
			case R.id.phases_wr : {
				Intent resultIntent = new Intent(this, AAboutDescr.class);		
				resultIntent.putExtra("phases", phaseFraction);			
				startActivityForResult(resultIntent, 10);
			}
			break;
			case R.id.sunday_wr : {
				Intent resultIntent = new Intent(this, AAboutDescr.class);		
				// When sundayMonth is 12 the day sent is offset by 29, so day 3 goes out as 32;
				// other months send the day unchanged.
				resultIntent.putExtra("sundayintent", sundayDay + (sundayMonth == 12 ? 29 : 0));	
				resultIntent.putExtra("sundaymonthintent", sundayMonth);
				startActivityForResult(resultIntent, 10);
			}
			break;
			
			case R.id.flbtnshop:
				// Forwards the stored list position to AShop, or 0 if none is stored.
				int positionInList = prefs.getInt(
						"shownpositioninlist", 0);			
				Intent intent = new Intent(this, AShop.class);
				intent.putExtra(
						"shownpositioninlist", positionInList);
				startActivityForResult(intent, 10);	
				break;
			case R.id.flbtnbck:	
				// Reports RESULT_OK to whichever activity started this one, then closes.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.flbtnsite: 
				openScreen();
				break;
			case R.id.flbtnrewarded: 
				// Started without a result, so returning from AVideo does not run onActivityResult
				// and the stored values are not re-read.
				Intent in1 = new Intent(ADescription.this, AVideo.class);
				startActivity(in1);
				break;		
		
		}

	}

	/**
	 * Handles taps on the first row. For example, notVocMode 1 with mizIndex 4 sends 4, while
	 * notVocMode 0 or 2 sends 12.
	 */
	final void releaseBackground() {

		
		Intent resultIntent = new Intent(this, AAboutDescr.class);		
		// Any notVocMode other than 1 sends 12 instead of the sign index. Slot 12 of
		// VoidMoonApplication.signNames is the VoC label, but the row is drawn as void only when notVocMode
		// is 0.
		resultIntent.putExtra("miz", notVocMode == 1 ? mizIndex: 12);			
		startActivityForResult(resultIntent, 10);
	}

	/**
	 * Handles taps on the md row, sending mdIndex unchanged.
	 */
	final void attachPreDrawListener() {
	 
		Intent resultIntent = new Intent(this, AAboutDescr.class);		
		resultIntent.putExtra("md", mdIndex);			
		startActivityForResult(resultIntent, 10);
	}

	 /**
	  * Recomputes every position, size and caption from the new window size; in this class, row
	  * captions and value text are set only here.
	  */
	 @Override
		protected final void onSizeChanged(int w, int h) {
	    	// Portrait when the window is narrower than it is tall; a square window counts as
	    	// landscape.
	    	boolean isPortrait = w < h;
	    	
	    	// one column in portrait, two columns otherwise
	    	float width = isPortrait ? w : w * 0.5f;
	    	// In landscape the right-hand column starts at half the width; portrait has a single
	    	// column at 0.
	    	float columnX = isPortrait ? 0f : width;
	        
	    	// Four equal button frames run across the top; for example, a width of 1080 gives 270
	    	// each.
	    	float buttonFrameWidth = w / 4.0f;
	        float buttonFrameHeight = (float) (h * Math.pow(VoidMoonApplication.goldenConjugate, 5));
	        // The height left under the buttons is cut into eight units. Portrait stacks eight
	        // rows of one unit each, and landscape makes two columns of four rows of two units, so
	        // both fill the space exactly.
	        float rowUnit = (h - buttonFrameHeight) / 8.0f;
	        float rowHeight = isPortrait ? rowUnit : rowUnit * 2.0f;
	        
	        // The title area and value area split the row width by goldenConjugate and its
	        // complement, so together they equal width. The value area is split again the same way
	        // into a value slot and an icon slot.
	        float titleAreaWidth = (float) (width * (1.0 - VoidMoonApplication.goldenConjugate));
	        float valueAreaWidth = (float) (VoidMoonApplication.goldenConjugate * (double) width);
	        float valueWidth = (float) ((double) valueAreaWidth * VoidMoonApplication.goldenConjugate);
	        float iconAreaWidth = (float) ((double) valueAreaWidth * (1.0 - VoidMoonApplication.goldenConjugate));
	    	
	    	// Button frames are placed in window coordinates; each inner gets the same size at 0,0
	    	// because it lives inside its own wrap.
	    	backButtonWrap.setLayoutBounds(0f, 0f, buttonFrameWidth, buttonFrameHeight); 
	    	backButtonWrap.applyLayoutParams();	
	    	shopButtonWrap.setLayoutBounds(buttonFrameWidth, 0f, buttonFrameWidth, buttonFrameHeight); 
	    	shopButtonWrap.applyLayoutParams();
	    	rewardedButtonWrap.setLayoutBounds(buttonFrameWidth * 2.0f, 0f, buttonFrameWidth, buttonFrameHeight); 
	    	rewardedButtonWrap.applyLayoutParams();
	    	siteButtonWrap.setLayoutBounds(buttonFrameWidth * 3.0f, 0f, buttonFrameWidth, buttonFrameHeight);
	    	siteButtonWrap.applyLayoutParams();
	    	backInner.setLayoutBounds(0f, 0f, buttonFrameWidth, buttonFrameHeight);
	    	backInner.applyLayoutParams();
	    	shopInner.setLayoutBounds(0f, 0f, buttonFrameWidth, buttonFrameHeight);
	    	shopInner.applyLayoutParams();
	    	rewardedInner.setLayoutBounds(0f, 0f, buttonFrameWidth, buttonFrameHeight);
	    	rewardedInner.applyLayoutParams();
	    	siteInner.setLayoutBounds(0f, 0f, buttonFrameWidth, buttonFrameHeight);
	    	siteInner.applyLayoutParams();
	    	// The description line always takes the first row slot on the left.
	    	descrWrap.setLayoutBounds(0f, buttonFrameHeight, width, rowHeight); 
	    	descrWrap.applyLayoutParams();
	    	
	    	// Portrait puts miz, md, phases and nak at slots 1 to 4, and tat, sunday and plhs at
	    	// slots 5 to 7. Landscape puts miz, md, phases and nak at slots 0 to 3 of the right
	    	// column, and tat, sunday and plhs under the description on the left.
	    	mizWrap.setLayoutBounds(columnX, buttonFrameHeight + (isPortrait ? 1.0f : 0.0f) * rowHeight, width, rowHeight); 
	    	mizWrap.applyLayoutParams();
	    	mdWrap.setLayoutBounds(columnX, (isPortrait ? 2.0f : 1.0f) * rowHeight + buttonFrameHeight, width, rowHeight);
	    	mdWrap.applyLayoutParams();
	    	phasesWrap.setLayoutBounds(columnX, (isPortrait ? 3.0f : 2.0f) * rowHeight + buttonFrameHeight, width, rowHeight); 
	    	phasesWrap.applyLayoutParams();
	    	nakWrap.setLayoutBounds(columnX, (isPortrait ? 4.0f : 3.0f) * rowHeight + buttonFrameHeight, width, rowHeight); 
	    	nakWrap.applyLayoutParams();  	
	    	tatWrap.setLayoutBounds(0f, rowHeight * (isPortrait ? 5.0f : 1.0f) + buttonFrameHeight, width, rowHeight); 
	    	tatWrap.applyLayoutParams();
	    	sundayWrap.setLayoutBounds(0f, rowHeight * (isPortrait ? 6.0f : 2.0f) + buttonFrameHeight, width, rowHeight); 
	    	sundayWrap.applyLayoutParams();
	    	plhsWrap.setLayoutBounds(0f, rowHeight * (isPortrait ? 7.0f : 3.0f) + buttonFrameHeight, width, rowHeight); 
	    	plhsWrap.applyLayoutParams();
	    	// Row inners fill their row, so the pulse covers the whole row.
	    	mizInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	mizInner.applyLayoutParams();
	    	mdInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	mdInner.applyLayoutParams();
	    	phasesInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	phasesInner.applyLayoutParams();
	    	nakInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	nakInner.applyLayoutParams();
	    	tatInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	tatInner.applyLayoutParams();
	    	sundayInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	sundayInner.applyLayoutParams();
	    	plhsInner.setLayoutBounds(0f, 0f, width, rowHeight);
	    	plhsInner.applyLayoutParams();
	    	
	    	// subTextWidth leaves a small margin inside the title area. wideValueWidth equals
	    	// valueWidth, and valueTextWidth equals iconWidth, since each pair is the same
	    	// product.
	    	float subTextWidth = (float) (titleAreaWidth * (1.0 - Math.pow(VoidMoonApplication.goldenConjugate, 5)));
	    	float wideValueWidth = (float) ((double) valueAreaWidth * VoidMoonApplication.goldenConjugate);
	    	float valueTextWidth = (float) (VoidMoonApplication.goldenConjugate * (double) valueWidth);
	    	float iconWidth = (float) ((double) valueWidth * VoidMoonApplication.goldenConjugate);
	    	float subTextHeight = (float) (VoidMoonApplication.goldenConjugate * (double) rowHeight);
	    	// Views are placed by their middle, as the buttons' half-width centers show. titleX
	    	// centers the title area, valueX the value slot, rightValueX the whole value area for
	    	// rows without an icon, iconX the icon slot, and mini the row's vertical middle.
	    	float titleX = titleAreaWidth * 0.5f;
	    	float valueX = titleAreaWidth + valueWidth * 0.5f;
	    	float mini = rowHeight * 0.5f;
	    	float rightValueX = width - valueAreaWidth * 0.5f;
	    	float iconX = width - iconAreaWidth * 0.5f;
	    	
	    	// layoutSpecs measures each ButtonSpec array as one group and returns a single font
	    	// height used for every caption in that group, so all four buttons share one size.
	    	ButtonSpec[] buttons = new ButtonSpec[4];
	        buttons[0] = new ButtonSpec(getLocalizedStringRes("Close", 180), buttonFrameWidth, buttonFrameHeight, true,  getTypeface());
			buttons[1] = new ButtonSpec(getLocalizedStringRes("Shop", 271), buttonFrameWidth, buttonFrameHeight, true,  getTypeface());
			// The group font height is measured on a caption ending in 999. The caption set at the
			// end of this method uses VoidMoonApplication.rewardedVideoCount instead, so a count with more
			// than three digits is drawn at a height fitted to three.
			buttons[2] = new ButtonSpec(getLocalizedStringRes("Reward", 302)+" "+999 , buttonFrameWidth, buttonFrameHeight, true, getTypeface());
			buttons[3] = new ButtonSpec(getLocalizedStringRes("SiteHelp", 179), buttonFrameWidth, buttonFrameHeight, true,  getTypeface());
	        float fontHeight = new VView(this).layoutSpecs(useBatch, scaleFactor, buttons);   

			ButtonSpec[] description = new ButtonSpec[1];
	        // The description box is narrower than the row by goldenConjugate to the fourth power
	        // of width, and it is centered at width/2.
	        description[0] = new ButtonSpec(VoidMoonApplication.getText(this, "DOCSdd"), (float) (width * ( 1. - Math.pow(VoidMoonApplication.goldenConjugate, 4))), (float) ((double) rowHeight * VoidMoonApplication.goldenConjugate), true, Typeface.DEFAULT);
	        float fontHeightDescription = new VView(this).layoutSpecs(useBatch, scaleFactor, description);
	        
	        ButtonSpec[] subText = new ButtonSpec[7];
	        subText[0] = new ButtonSpec(VoidMoonApplication.getText(this, "Mooninzodiac"), subTextWidth, subTextHeight, true, Typeface.DEFAULT);
			subText[1] = new ButtonSpec(VoidMoonApplication.getText(this, "tattva"), subTextWidth, subTextHeight, true, Typeface.DEFAULT);
			subText[2] = new ButtonSpec(VoidMoonApplication.getText(this, "planethours"), subTextWidth, subTextHeight, true, Typeface.DEFAULT);
			subText[3] = new ButtonSpec(VoidMoonApplication.getText(this, "LunarDay"), subTextWidth, subTextHeight, true, Typeface.DEFAULT);
			subText[4] = new ButtonSpec(VoidMoonApplication.getText(this, "Nakshatra"), subTextWidth, subTextHeight, true, Typeface.DEFAULT);
			subText[5] = new ButtonSpec(VoidMoonApplication.getText(this, "Phases"), subTextWidth, subTextHeight, true, Typeface.DEFAULT);
			subText[6] = new ButtonSpec(VoidMoonApplication.getText(this, "sundayday") , subTextWidth, subTextHeight, true,  Typeface.DEFAULT);
			
	        float fontHeightSubText = new VView(this).layoutSpecs(useBatch, scaleFactor, subText);
	        
	        // Values for the seven rows, as text or as glyphs; the last argument picks the
	        // astrology typeface for glyphs.
	        ButtonSpec[] tabText = new ButtonSpec[9];
	        
				tabText[0] = new ButtonSpec(
						BackgroundImages.getSignSymbol(mizIndex),
						iconWidth, subTextHeight,
						true, 
						VoidMoonApplication.astroTypeface);
			// Shown 1-based, so a tatIndex of 0 appears as number 1.
			tabText[1] = new ButtonSpec("\u2116 " + Integer.toString(tatIndex + 1) , valueTextWidth, subTextHeight, true, Typeface.DEFAULT);
	      
			// plhsIndex selects both the localized name and the planet glyph; index 7 gives an
			// empty name.
			tabText[2] = new ButtonSpec(planetNames[plhsIndex], valueTextWidth, subTextHeight, true, Typeface.DEFAULT);
			tabText[3] = new ButtonSpec(BackgroundImages.getPlanetSymbol(plhsIndex), 
					iconWidth, 
					subTextHeight,		
					true, 
					VoidMoonApplication.astroTypeface );
			
			tabText[4] = new ButtonSpec(Integer.toString(mdIndex), wideValueWidth, subTextHeight, true, Typeface.DEFAULT);
			// The modulo wraps an index equal to the array length back to 0. The part from
			// getNakshatraPart follows in parentheses.
			tabText[5] = new ButtonSpec(nakshatraNames[nakIndex % 
	                           		nakshatraNames.length]+" ("+VoidMoonApplication.getNakshatraPart(nakIndex)+")", wideValueWidth, subTextHeight, true, Typeface.DEFAULT);
			
			// Truncated to an int and then widened to double, so 42.7 is shown as "42.0 %".
			tabText[6] = new ButtonSpec(Double.toString( (int) phaseFraction) + " %", valueTextWidth, subTextHeight, true, Typeface.DEFAULT);
			
			// Dividing by 100 turns the stored percentage into a fraction; for example, 50 becomes
			// 0.5.
			tabText[7] = new ButtonSpec(BackgroundImages.getPhaseSymbol(phaseFraction / 100.0D, hemisphereFlag), 
					iconWidth,
	                subTextHeight, 
	                true, 
	                VoidMoonApplication.astroTypeface);
			
			// Day and month are both shown 1-based, so day 0 of month 11 reads "1(12)".
			tabText[8] = new ButtonSpec(Integer.toString(sundayDay + 1) + "("+ Integer.toString(sundayMonth+1) +")", wideValueWidth, subTextHeight, true, Typeface.DEFAULT);
	         
	        // The nine values share one font height, so the longest value sets the size for all of
	        // them.
	        float fontHeightTabText = new VView(this).layoutSpecs(useBatch, scaleFactor, tabText);
	        
	        // In void mode the sign name text is hidden, and the sign glyph is tinted light red
	        // instead of white.
	        if (notVocMode == 0) {
	        	mizValue.hide();
	        	mizImageTitle.setColor(0xffef9a9a);
	        }
	            
	        mizValue.setBounds(valueX, mini, valueTextWidth, subTextHeight, scaleFactor);  
			// Uses setText rather than setCaption, so this text is not fitted to
			// fontHeightTabText; in void mode the VoC label is added on a new line.
			mizValue.setText(true, (VoidMoonApplication.signNames[mizIndex]+ (notVocMode == 0 ? "\n("+VoidMoonApplication.signNames[12]+")" : "" ) ) );
	        mizImageTitle.setBounds(iconX, 
	        		mini, 
	        		tabText[0].width, 
	        		tabText[0].height, 
	        		scaleFactor);
	        
	        mizImageTitle.setCaption(useBatch, fontHeightTabText, true, tabText[0].text);
	        
			tatValue.setBounds(valueX, mini, tabText[1].width, tabText[1].height, scaleFactor);
			tatValue.setCaption(useBatch, fontHeightTabText, true, tabText[1].text);
	
			// The tat row has no glyph. It shows an empty image whose background is the color
			// string at tatIndex, and Color.parseColor throws IllegalArgumentException for a
			// string it cannot parse.
			tatImage.setBounds(iconX, mini, iconWidth, subTextHeight, scaleFactor);
			tatImage.setImageResource(R.drawable.empty);
			tatImage.setBackgroundColor(Color.parseColor(tatColors[tatIndex]));
					 
			
			plhsValue.setBounds(valueX, mini, tabText[2].width, tabText[2].height, scaleFactor);
			plhsValue.setCaption(useBatch, fontHeightTabText, true, tabText[2].text);
			 
	        plhsImageTitle.setBounds(iconX, mini, tabText[3].width, tabText[3].height, scaleFactor);
	        plhsImageTitle.setCaption(useBatch, fontHeightTabText, true, tabText[3].text);		
	          
			// The md, nak and sunday rows have no icon, so their values are centered on the whole
			// value area.
			mdValue.setBounds(rightValueX, mini, tabText[4].width, tabText[4].height, scaleFactor);
			mdValue.setCaption(useBatch, fontHeightTabText, true, tabText[4].text);
			
			nakValue.setBounds(rightValueX, mini, tabText[5].width, tabText[5].height, scaleFactor);
			nakValue.setCaption(useBatch, fontHeightTabText, true, tabText[5].text);
			
			phasesValue.setBounds(valueX, mini, tabText[6].width, tabText[6].height, scaleFactor);
			phasesValue.setCaption(useBatch, fontHeightTabText, true, tabText[6].text);
			 
	        phasesImageTitle.setBounds(iconX, mini, tabText[7].width, tabText[7].height, scaleFactor);
	        phasesImageTitle.setCaption(useBatch, fontHeightTabText, true, tabText[7].text);		
	           
	        sundayValue.setBounds(rightValueX, mini, tabText[8].width, tabText[8].height, scaleFactor);
	        sundayValue.setCaption(useBatch, fontHeightTabText, true, tabText[8].text);		
	        
	        descriptionText.setBounds(width * 0.5f, mini, description[0].width, description[0].height, scaleFactor); 
	        descriptionText.setCaption(useBatch, fontHeightDescription, true, description[0].text);		
	      
	        mizTitle.setBounds(titleX, mini, subText[0].width, subText[0].height, scaleFactor); 
	        mizTitle.setCaption(useBatch, fontHeightSubText, true, subText[0].text);
			
			tatTitle.setBounds(titleX, mini, subText[1].width, subText[1].height, scaleFactor); 
			tatTitle.setCaption(useBatch, fontHeightSubText, true, subText[1].text);
			
			plhsTitle.setBounds(titleX, mini, subText[2].width, subText[2].height, scaleFactor); 
			plhsTitle.setCaption(useBatch, fontHeightSubText, true, subText[2].text);
			
			mdTitle.setBounds(titleX, mini, subText[3].width, subText[3].height, scaleFactor); 
			mdTitle.setCaption(useBatch, fontHeightSubText, true, subText[3].text);
			
			nakTitle.setBounds(titleX, mini, subText[4].width, subText[4].height, scaleFactor); 
			nakTitle.setCaption(useBatch, fontHeightSubText, true, subText[4].text);
				
			phasesTitle.setBounds(titleX, mini, subText[5].width, subText[5].height, scaleFactor); 
			phasesTitle.setCaption(useBatch, fontHeightSubText, true, subText[5].text);
			
			sundayTitle.setBounds(titleX, mini, subText[6].width, subText[6].height, scaleFactor); 
			sundayTitle.setCaption(useBatch, fontHeightSubText, true, subText[6].text); 
			 
			// Each button caption is centered in its own frame and uses the group font height
			// measured above.
			float buttonCenterX = buttonFrameWidth * 0.5f;
			float buttonCenterY = 0.5f * buttonFrameHeight;
	        backButton.setBounds(buttonCenterX, buttonCenterY, buttonFrameWidth, buttonFrameHeight, scaleFactor);
			backButton.setCaption(useBatch, fontHeight, true,  buttons[0].text);	
			
			shopButton.setBounds(buttonCenterX, buttonCenterY, buttonFrameWidth, buttonFrameHeight, scaleFactor);
			shopButton.setCaption(useBatch, fontHeight, true,  buttons[1].text);
			
			rewardedButton.setBounds(buttonCenterX, buttonCenterY, buttonFrameWidth, buttonFrameHeight, scaleFactor);
			rewardedButton.setCaption(useBatch, fontHeight, true,  getLocalizedStringRes("Reward", 302)+" "+VoidMoonApplication.rewardedVideoCount);
			
			siteButton.setBounds(buttonCenterX, buttonCenterY, buttonFrameWidth, buttonFrameHeight, scaleFactor);
			siteButton.setCaption(useBatch, fontHeight, true,  buttons[3].text);	
	    }

	  /**
	   * Starts the pulse on all eleven inner layouts. stopAlphaAnim stops the same set, so a new
	   * row must be added to both.
	   */
	  @Override
		protected final void startAlphaAnim() {
			backInner.startPulse();
			siteInner.startPulse();
			rewardedInner.startPulse();
			shopInner.startPulse();	
		 
			mizInner.startPulse();
			tatInner.startPulse();
			plhsInner.startPulse();
			mdInner.startPulse();
			nakInner.startPulse();
			phasesInner.startPulse();		
			sundayInner.startPulse();
		}

	 

	  /**
	   * Mirrors startAlphaAnim over the same eleven inners.
	   */
	  @Override
		protected final void stopAlphaAnim() {
	 
			backInner.stopPulse();
			siteInner.stopPulse();
			rewardedInner.stopPulse();
			shopInner.stopPulse();	
		
			mizInner.stopPulse();
			tatInner.stopPulse();
			plhsInner.stopPulse();
			mdInner.stopPulse();
			nakInner.stopPulse();
			phasesInner.stopPulse();
			sundayInner.stopPulse();
		}

	 

}
