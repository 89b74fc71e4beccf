/*
 * Lets the user choose a position, a date and time and a time zone, each taken from the device or
 * set by hand, and computes lunar and solar values for that moment. onCreate reads the starting
 * choices and flags from the launching Intent, wires every button and toggle to onClick and fills
 * the labels. The map, the city list and the pickers feed values back into the manual fields,
 * after which updateAllTexts refreshes the button captions. Pressing OK hides the form and runs
 * CalculationTask on calcThread. The calc methods each write one result into a field, the getCalc
 * methods choose the current or manual input, and openDescription hands the results to
 * ADescription through the preferences.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ru.ps.data.CityInfo;
import ru.ps.moonday.DayPeriod;
import ru.ps.moonday.DayRecord;
import ru.ps.moonday.MoonDayCalculator;
import ru.ps.moonday.TimeRecord;
import ru.ps.voidmoon.R;

/**
 * Keeps the form inputs, the current-or-manual flags and the computed results in fields;
 * openDescription reads the result fields when it builds the description screen.
 */
public class AMoment extends BaseActivity implements OnClickListener {

   private VRelativeLayout headerLayout;
   private VView backButton;
   private VView siteButton;
   private VView okButton;
   private TextView aboutText;
   private TextView timeLabel;
   private TextView positionLabel;

   ProgressBar progressBar;
   private TextView calculateProgressText;
   /**
    * Value passed to setProgress when showCalculating first reveals the progress views.
    */
   int progress = 0;

   private TextView getCurPosLabel;
   private TextView curPosLabel;
   private TextView latitudeLabel;
   private TextView curLatText;
   private TextView longitudeLabel;
   private TextView curLonText;
   private TextView setPosLabel;

   private TextView getCurDateLabel;
   private TextView curDateLabel;
   private TextView curDateText;
   private TextView manualDateText;
   private TextView timeZoneLabel;

   private TextView getCurTzLabel;
   private TextView curTzLabel;
   private TextView curTzText;
   private TextView manualTzText;

   private Button openPosButton;
   private Button cityListButton;
   private Button googleMapsButton;
   private Button openDateButton;
   private Button openTimeButton;
   private Button tzButton;

   private VRelativeLayout headerBgLeft;
   private VRelativeLayout headerBgRight;

   /**
    * Static, so one formatter is shared by every instance; onCreate resets its zone to the device
    * default before formatting today's date with it.
    */
   private static SimpleDateFormat dateFormat = new SimpleDateFormat(
         "dd MMMM yyyy", Locale.getDefault());
   private ScrollView scrollView;

   Calendar calendar;
   
   /**
    * Device position as delivered in the Intent extras; latitude and longitude below hold the
    * manual position.
    */
   double latitudeCur = 0.0;
   double longitudeCur = 0.0;
   double latitude = 0.0;
   double longitude = 0.0;
   ToggleButton curPosToggle;
   ToggleButton curDateToggle;
   ToggleButton curTzToggle;
   /**
    * Manual moment in epoch milliseconds, defaulting to creation time; the date and time buttons
    * show it in the zone returned by getTimeZone.
    */
   long manualMs = System.currentTimeMillis();
   /**
    * An index into timeZoneIds, not an hour offset; getTimeZone and releaseBackground both look it
    * up there.
    */
   int manualTimezone = 15;
   /**
    * When false, onCreate shows placeholder texts and disables the current-position toggle.
    */
   private boolean hasPositionIni = false;
   
   /**
    * When true, the device value is used in place of the manual one by getCalcLatitude,
    * getCalcLongitude, getCalcTime and getTimeZone respectively.
    */
   boolean isCurPos = false;
   boolean isCurDate = false;
   boolean isCurTz = false;
   private boolean scrolledToTop = false;

   boolean hemisphere2 = true;
   /**
    * Zone IDs from R.array.tz_ar; positions in this list are what manualTimezone and the spinner
    * selection refer to.
    */
   private ArrayList timeZoneIds = new ArrayList();
   double phases = 0.0;
   int nakshatra=0;
   int miz=0, notVoc = 0;
   int moonDay = 0;
   int planetHour = 0;
   int tatva;
   boolean apasBefPrit = true;
   private boolean showSeptenerPlanets = true;
   private boolean useIndia = false;
   String sender = null;
   int sundayDay;
   int sundayMonth;
   
   private AlertBoxes pickers;
   private CityInfo fullData;
   
   /**
    * Created while the activity is being constructed, so posted runnables run on that thread's
    * looper.
    */
   private Handler handler3 = new Handler();
   private Runnable updateRunnable = new RecalculateRunnable(this);
   private int sunDegreeBase;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Loaded first because updateAllTexts and getTimeZone index into this list later in
      // onCreate.
      timeZoneIds = VoidMoonApplication.toArrayList(getResources().getStringArray(
            R.array.tz_ar));
      
	   // Android requires window features to be requested before setContentView adds content,
	   // otherwise requestFeature throws.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.amoment);
      super.onCreate(savedInstanceState);
      
      Intent mIntent = getIntent();

      // The presence of a latitude extra switches to the current position by default; a
      // NOTislocman extra read below overrides that choice.
      if (mIntent.hasExtra("latitude_"))
      {
         latitudeCur = mIntent.getDoubleExtra("latitude_", latitudeCur);
         isCurPos = true;
      }
      if (mIntent.hasExtra("longitude_"))
      {
         longitudeCur = mIntent.getDoubleExtra("longitude_", longitudeCur);
      }
      if (mIntent.hasExtra("haspositionini"))
         hasPositionIni = mIntent.getBooleanExtra("haspositionini", hasPositionIni);
      if (mIntent.hasExtra("NOTislocman"))
         isCurPos = mIntent.getBooleanExtra("NOTislocman", isCurPos);

      if (mIntent.hasExtra("NOTisdateman"))
         isCurDate = mIntent.getBooleanExtra("NOTisdateman", isCurDate);
      
      if (mIntent.hasExtra("NOTistzman"))
         isCurTz = mIntent.getBooleanExtra("NOTistzman", isCurTz);

      if (mIntent.hasExtra("MANUALMS"))
         manualMs = mIntent.getLongExtra("MANUALMS", manualMs);
      if (mIntent.hasExtra("MANUALTIMEZONE"))
         manualTimezone = mIntent.getIntExtra(
               "MANUALTIMEZONE", manualTimezone);

      if (mIntent.hasExtra("apasbefprit"))
         apasBefPrit = mIntent
               .getBooleanExtra("apasbefprit", apasBefPrit);

      if (mIntent.hasExtra("showjustseptenerplanets"))
         showSeptenerPlanets = mIntent.getBooleanExtra(
               "showjustseptenerplanets", showSeptenerPlanets);

      if (mIntent.hasExtra("USEINDIA"))
         useIndia = mIntent
               .getBooleanExtra("USEINDIA", useIndia);
      
      if (mIntent.hasExtra("SUNDEGBASE"))
         sunDegreeBase  =mIntent
               .getIntExtra("SUNDEGBASE", sunDegreeBase);

      // The manual position starts at the current one, so the map and the coordinate picker open
      // on it.
      latitude = latitudeCur;
      longitude = longitudeCur;


      Intent intent1 = getIntent();
      if (intent1.hasExtra("SENDER"))
      {
         sender = intent1.getStringExtra("SENDER");
         
         // Removing before posting leaves at most one pending RecalculateRunnable, which runs
         // about one second later.
         handler3.removeCallbacks(updateRunnable);
         handler3.postDelayed(updateRunnable, 1000);

         
      }
      
      
      
      progressBar = (ProgressBar) findViewById(R.id.pbCont);

      headerLayout = (VRelativeLayout) findViewById(R.id.llheader);
      // Two header backgrounds are built in code and both inserted at index 0, placing them before
      // the buttons in drawing order so the buttons draw over them.
      headerBgLeft = new VRelativeLayout(this);

      backButton = (VView) findViewById(R.id.btnbck);
      backButton.setColor(Color.WHITE);
      backButton.setFont(getTypeface());

      siteButton = (VView) findViewById(R.id.btnsite);
      siteButton.setColor(Color.WHITE);
      siteButton.setFont(getTypeface());

      headerBgRight = new VRelativeLayout(this);

      okButton = (VView) findViewById(R.id.btnok);
      okButton.setColor(Color.WHITE);
      okButton.setFont(getTypeface());

      headerLayout.addView(headerBgLeft, 0);
      headerLayout.addView(headerBgRight, 0);


      backButton.setOnClickListener(this);

      okButton.setOnClickListener(this);
      siteButton.setOnClickListener(this);


      aboutText = (TextView) findViewById(R.id.tAbout);
      timeLabel = (TextView) findViewById(R.id.tTime);
      positionLabel = (TextView) findViewById(R.id.tPOS);
      
      calculateProgressText = (TextView) findViewById(R.id.calculateprogress);

      getCurPosLabel = (TextView) findViewById(R.id.getcurpos_t);
      curPosLabel = (TextView) findViewById(R.id.curpos_t);
      latitudeLabel = (TextView) findViewById(R.id.Lat_et_t2);
      curLatText = (TextView) findViewById(R.id.curLat);
      longitudeLabel = (TextView) findViewById(R.id.Lon_et_t2);
      curLonText = (TextView) findViewById(R.id.curLon);
      setPosLabel = (TextView) findViewById(R.id.setpos_t);

      getCurDateLabel = (TextView) findViewById(R.id.getcurdate_t);
      curDateLabel = (TextView) findViewById(R.id.curdate_t);
      curDateText = (TextView) findViewById(R.id.curdate);
      manualDateText = (TextView) findViewById(R.id.manualdate);
      timeZoneLabel = (TextView) findViewById(R.id.TimeZone_t);

      getCurTzLabel = (TextView) findViewById(R.id.getcurtzdd);
      curTzLabel = (TextView) findViewById(R.id.curtz_t);
      curTzText = (TextView) findViewById(R.id.curtz);
      manualTzText = (TextView) findViewById(R.id.manualtz);

      openPosButton= (Button) findViewById(R.id.btnopenpos);
      cityListButton= (Button) findViewById(R.id.btnCListOnline);
      googleMapsButton= (Button) findViewById(R.id.btnGMaps);
      openDateButton= (Button) findViewById(R.id.btnopendate);
      openTimeButton= (Button) findViewById(R.id.btnopentime);
      tzButton= (Button) findViewById(R.id.btntz);
      
      scrollView = (ScrollView) findViewById(R.id.scrollView1);
      
      openPosButton.setOnClickListener(this);
      cityListButton.setOnClickListener(this);
      googleMapsButton.setOnClickListener(this);
      openDateButton.setOnClickListener(this);
      openTimeButton.setOnClickListener(this);
      tzButton.setOnClickListener(this);
      
      curPosToggle = (ToggleButton) findViewById(R.id.TBisCurPos);
      curDateToggle = (ToggleButton) findViewById(R.id.TBisCurDate);
      curTzToggle = (ToggleButton) findViewById(R.id.TBisCurTZ);

      curPosToggle.setOnClickListener(this);
      curDateToggle.setOnClickListener(this);
      curTzToggle.setOnClickListener(this);
      
      googleMapsButton.setTypeface(getTypeface());
      aboutText.setText(VoidMoonApplication.getText(this,"tAbout"));
      timeLabel.setText(VoidMoonApplication.getText(this,"tTime"));
      positionLabel.setText(VoidMoonApplication.getText(this,"Position"));
      
      getCurPosLabel.setText(VoidMoonApplication.getText(this,"getcurpos"));
      curPosLabel.setText(VoidMoonApplication.getText(this,"curpos"));
      latitudeLabel.setText(VoidMoonApplication.getText(this,"Latitude"));
      
      longitudeLabel.setText(VoidMoonApplication.getText(this,"Longitude"));
      setPosLabel.setText(VoidMoonApplication.getText(this,"setpos"));

      getCurDateLabel.setText(VoidMoonApplication.getText(this,"getcurdatedd"));
      curDateLabel.setText(VoidMoonApplication.getText(this,"curdate"));
      TimeZone defaultTimeZone = TimeZone.getDefault();
      // Needed because dateFormat is static and keeps whatever zone was set last.
      dateFormat.setTimeZone(defaultTimeZone);
      curDateText.setText(dateFormat.format(System
            .currentTimeMillis()));
      manualDateText.setText(VoidMoonApplication.getText(this,"manualdate"));
      
      timeZoneLabel.setText(VoidMoonApplication.getText(this,"TimeZone"));
      getCurTzLabel.setText(VoidMoonApplication.getText(this,"getcurtzdd"));
      curTzLabel.setText(VoidMoonApplication.getText(this,"curtz"));
      curTzText.setText(defaultTimeZone.getDisplayName());
      manualTzText.setText(VoidMoonApplication.getText(this,"manualtz"));
      
      openTimeButton.setText(VoidMoonApplication.getText(this,"btnopentime"));
      openDateButton.setText(VoidMoonApplication.getText(this,"btnopendate"));
      
      openPosButton.setText(VoidMoonApplication.getText(this,"btnopenpos"));

      tzButton.setText(VoidMoonApplication.getText(this,"btntz"));
      cityListButton.setText(VoidMoonApplication.getText(this,"CitylistOnline"));
      googleMapsButton.setText(getLocalizedStringRes("GoogleMaps",
            275));
      
      // The toggles mirror the flags read from the Intent; the branch below may force the position
      // toggle off.
      curPosToggle.setChecked(isCurPos);
      curDateToggle.setChecked(isCurDate);
      curTzToggle.setChecked(isCurTz);
      
      // Without a known device position the current-position option cannot be chosen, so its
      // toggle is unchecked and disabled.
      if (hasPositionIni)
      {
         curLatText.setText(VoidMoonApplication.formatCoordinate(latitudeCur, 1));
         curLonText.setText(VoidMoonApplication.formatCoordinate(longitudeCur, 0));      
         curPosToggle.setChecked(isCurPos);
      }
      else
      {
         curLatText.setText(VoidMoonApplication.getText(this, "notini"));
         curLonText.setText(VoidMoonApplication.getText(this, "Position"));
         curPosToggle.setChecked(false);
         curPosToggle.setEnabled(false);
      }
      
      
      // Starts on the form; showCalculating swaps these visibilities while a calculation runs.
      scrollView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      calculateProgressText.setVisibility(View.GONE);

      updateAllTexts();
      
      pickers = new AlertBoxes(new MomentPickerListener(this));

      
	}

	@Override
	protected void onDestroy()
	{
	   // Drops any pending recalculation and interrupts the worker, clearing the reference so
	   // later checks of calcThread see none.
	   handler3.removeCallbacks(updateRunnable);
	   if (calcThread != null)
	   {
               calcThread.interrupt();
               calcThread = null;
	   }
           super.onDestroy();
	}
	
	private Thread calcThread;
	void setProgress(final double d)
	{
	   // Safe to call from any thread, because the progress update is posted to the UI thread.
	   runOnUiThread(new SetProgressRunnable(this, d));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Both coordinates stay 0 unless a case below reads them from the returned Intent.
	   double lat = 0, lon = 0;
       if (resultCode == RESULT_OK) {
    	   switch (requestCode)
    	   {
    	      // Result of the map screen started with request code 0.
    	      case 0:
    		         lat = data.getDoubleExtra("latitudegooglemap", 0);
    		         lon = data.getDoubleExtra("longitudegooglemap", 0);
    	    	  break;
    	      case 2:
    	         // Result of the city list started with request code 2; the city's zone ID decides
    	         // the time-zone mode.
    	         fullData = data.getParcelableExtra("fulldata");
    	         lat = fullData.getLatitude();
    	         lon = fullData.getLongitude();
    	         // If the city shares the device zone, the current-zone mode is used; otherwise
    	         // the matching list index becomes the manual zone, and an ID absent from
    	         // timeZoneIds leaves manualTimezone unchanged.
    	         if (TimeZone.getDefault().getID().equals(fullData.getTimezoneId()))
    	         {
    	            isCurTz = true;
    	            curTzText.setText(fullData.getTimezoneId());    	            
    	         }
    	         else
    	         {
    	            isCurTz = false;
    	            int ix = timeZoneIds.indexOf(fullData.getTimezoneId());
    	            if (ix >= 0)
    	               manualTimezone = ix;
    	         }
    	            
    	         curTzToggle.setChecked(isCurTz);
    	         isCurPos = false;
    	         curPosToggle.setChecked(isCurPos);
    	         break;
    	      case 8787975:
    	    	  // A FORCERESTART value of 1 is passed on to this activity's caller and the
    	    	  // screen closes; the return skips the position update below.
    	    	  if (data.hasExtra("FORCERESTART"))
    	    	  {
    	    		  int res = data.getIntExtra("FORCERESTART", 0);
    	    		  if (res == 1)
    	    		  {
    	    		      Intent intent = new Intent();
    	    		      intent.putExtra("FORCERESTART", 1);
                          setResult(RESULT_OK, intent);

    	    			  finish();
    	    		  }
    	    	  }
    	    	  return;
    	   }
           
           // A picked point always becomes the manual position and switches the toggle to manual.
           latitude = lat;
           longitude = lon;
           isCurPos = false;
           curPosToggle.setChecked(isCurPos);
           updateAllTexts();
       }
	}
	
	
	
	@Override
	public void onClick(View arg0) {
		// Each view ID is handled by one case; unlisted IDs do nothing.
		switch (arg0.getId()) {
		case R.id.btnbck:
         setResult(RESULT_OK);
         finish();
			break;
      case R.id.btnCListOnline:
         // CLEAR_TOP removes any activities above an existing ACityListOnline instance; the pick
         // returns through request code 2.
         Intent cityListIntent = new Intent(this, ACityListOnline.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivityForResult(cityListIntent, 2);
         break;
		case R.id.btnGMaps:
	         // The map gets both the manual and the device coordinates plus the mode flag, and
	         // returns its pick through request code 0.
	         Intent intent5 = new Intent(this, AGMap.class);
	         intent5.putExtra("latitudegooglemap", latitude);
	         intent5.putExtra("longitudegooglemap", longitude);
	         intent5.putExtra("latitudegooglemapcur", latitudeCur);
	         intent5.putExtra("longitudegooglemapcur", longitudeCur);
	         intent5.putExtra("currentpositionormanual", isCurPos);

	         startActivityForResult(intent5, 0);
	         break;
		case R.id.TBisCurPos:
	         // The toggles only record the choice; nothing is recomputed until OK is pressed.
	         isCurPos = curPosToggle.isChecked();
			break;
		case R.id.TBisCurDate:
	         isCurDate = curDateToggle.isChecked();
			break;
		case R.id.TBisCurTZ:
	         isCurTz = curTzToggle.isChecked();
			break;
		case R.id.btnopenpos:
		{
		   pickers.showCoords(this, new double[] {latitude, longitude});
			break;
		}
		case R.id.btnopendate:
		{
	         // The date picker is seeded in the chosen zone with day of month, 0-based month and
	         // year.
	         calendar = Calendar.getInstance(getTimeZone());
	         calendar.setTimeInMillis(manualMs);
	         int vv[] = new int[] {calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)};
	         pickers.showDatePicker(this, vv);
			break;
		}
		case R.id.btnopentime:
		{
	         calendar = Calendar.getInstance(getTimeZone());
	         calendar.setTimeInMillis(manualMs);
	         int vv[] = new int[] {calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
	         // Only showRestrictions is called here; the hour, minute and second array is built
	         // but not passed on.
	         pickers.showRestrictions(this);
			break;
		}
		case R.id.btntz:
	          
	         pickers.showTimeZone(this, manualTimezone);
		  
			break;
      case R.id.btnsite:
         openScreen();
         break;
	      case R.id.btnok:
	      {
	         startCalculation();
	      }
			break;
		}
	}
	
	/**
	 * calcThread keeps only the latest worker, so onDestroy interrupts and onSizeChanged checks
	 * that one.
	 */
	final void startCalculation() {
	   showCalculating();

       calcThread = new Thread(new CalculationTask(this));
       calcThread.start();
       
	}

	   
	
	/**
	 * Hides the form and shows the progress bar and text; also called again from onSizeChanged
	 * while the worker is alive.
	 */
	private void showCalculating(){
           scrollView.setVisibility(View.GONE);
           progressBar.setVisibility(View.VISIBLE);
           calculateProgressText.setVisibility(View.VISIBLE);
           setProgress((double) progress);
	}

	   


   /**
    * Asks the calculator from getMoonSettings to fill its sun times for this moment and place,
    * with 0 as the last argument; nothing is stored in this activity.
    */
   protected final void calcMomentAt(double latitude_1, double longitude_1, long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      moonSettings.fillSunTimes(time, latitude_1, longitude_1, 0);
   }

   @Override
   protected final void startAlphaAnim() {
      headerBgLeft.startAlpha();
      headerBgRight.startAlpha();
   }

   @Override
   protected final void stopAlphaAnim() {
      headerBgLeft.stopAlpha();
      headerBgRight.stopAlpha();
   }

   @Override
   protected final void onSizeChanged(int w, int h) {
        // The header is split into three equal cells; with w = 900, ww = 300 and the buttons are
        // centred at x = 150, 450 and 750.
        float ww = w / 3f;
        
        // Header height is h multiplied by goldenConjugate raised to the fifth power.
        float hh9 = (float) (h * Math.pow(VoidMoonApplication.goldenConjugate, 5));
        headerLayout.setFrame(0, 0, w, hh9);
        headerLayout.applyFrame();

        headerBgLeft.setFrame(0, 0, ww, hh9);
        headerBgLeft.applyFrame();

        headerBgRight.setFrame(ww, 0, ww, hh9);
        headerBgRight.applyFrame();
        
        
         // All three labels share one cell size, so measureTextSize returns one text size that all
         // three buttons use.
         ButtonSpec[] specs = new ButtonSpec[]
            {new ButtonSpec(getLocalizedStringRes("Close", 180), ww, hh9, true, getTypeface()),
             new ButtonSpec(getLocalizedStringRes("OK", 8722), ww, hh9, true, getTypeface()),
             new ButtonSpec(getLocalizedStringRes("SiteHelp", 179), ww, hh9, true, getTypeface())
            };
    
         VView vView = new VView(this);
         float textSize = vView.measureTextSize(useBatch, scaleFactor, specs);

         ButtonSpec closeSpec = specs[0];
         backButton.layoutButton(ww * 0.5f, hh9 * 0.5f, closeSpec.width, closeSpec.height,
               scaleFactor);
         backButton.setLabel(useBatch, textSize, true, closeSpec.text);

         ButtonSpec okSpec = specs[1];
         okButton.layoutButton(ww * 1.5f, hh9 * 0.5f, okSpec.width, okSpec.height,
               scaleFactor);
         okButton.setLabel(useBatch, textSize, true, okSpec.text);

         ButtonSpec siteSpec = specs[2];
         siteButton.layoutButton(ww * 2.5f, hh9 * 0.5f,
               siteSpec.width, siteSpec.height,
               scaleFactor);
         siteButton.setLabel(useBatch, textSize, true, siteSpec.text);
         
         // Only the first size change scrolls to the top, so later layout passes keep the user's
         // scroll position.
         if (!scrolledToTop) {
            scrollView.scrollTo(0, 0);
         }
         {
            // If a calculation is still running when layout is redone, the progress views are
            // shown again over the form.
            if (calcThread != null && calcThread.isAlive())
            {
               showCalculating();
            }
         }
            
         scrolledToTop = true;
   }
   
   /**
    * Selects the device zone in the spinner when its ID is in timeZoneIds; otherwise the selection
    * is left as it was.
    */
   protected final void selectCurrentZone(Spinner spinner) {
      String id = TimeZone.getDefault().getID();
      int indexOf = timeZoneIds.indexOf(id);
      if (indexOf >= 0)
         spinner.setSelection(indexOf);
   }

   /**
    * In manual mode the zone comes from the list entry at manualTimezone; Java's
    * TimeZone.getTimeZone returns GMT for an ID it does not recognise.
    */
   protected final TimeZone getTimeZone() {
      TimeZone tz;
      if (isCurTz)
         tz = TimeZone.getDefault();
      else
         tz = TimeZone.getTimeZone((String) timeZoneIds.get(manualTimezone));
      return tz;
   }

   /**
    * Puts the manual zone ID on a second line of the time-zone button caption.
    */
   protected final void releaseBackground() {
      tzButton.setText(VoidMoonApplication.getText(this,"btntz") + "\n"
            + (String) timeZoneIds.get(manualTimezone));
   }

   /**
    * Shows manualMs as a zero-padded HH:MM:SS in the chosen zone; hour 9, minute 5, second 30 give
    * 09:05:30.
    */
   protected final void attachPreDrawListener() {
      calendar = Calendar.getInstance(getTimeZone());
      calendar.setTimeInMillis(manualMs);
      
      int time[] = new int[] {calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)}; 
      String[] convertTimeRestricted = new String[] {(time[0]<10?"0":"")+Integer.toString(time[0]), (time[1]<10?"0":"")+Integer.toString(time[1]), (time[2]<10?"0":"")+Integer.toString(time[2])} ;
      
        
        openTimeButton.setText(VoidMoonApplication.getText(this,"btnopentime") + "\n" + convertTimeRestricted[0] + ":" + convertTimeRestricted[1] + ":" + convertTimeRestricted[2]);
   }

   /**
    * Shows manualMs as day/month/year in the chosen zone; Calendar.MONTH is 0-based, so day 5 with
    * month index 2 gives 05 and monthNames[2].
    */
   protected final void isAdEnabled() {
      calendar = Calendar.getInstance(getTimeZone());
      calendar.setTimeInMillis(manualMs);
      int date[] = new int[] {calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)}; 
   
      String [] ddMMyyyy = new String[] {(date[0]<10?"0":"")+Integer.toString(date[0]), VoidMoonApplication.monthNames[date[1] % 12], Integer.toString(date[2])};
      
      openDateButton.setText(VoidMoonApplication.getText(this,"btnopendate") + "\n" + ddMMyyyy[0] + "/" + ddMMyyyy[1] + "/" + ddMMyyyy[2]);
   }

   /**
    * Shows the manual coordinates on two extra lines; formatCoordinate gets 1 for latitude and 0
    * for longitude.
    */
   protected final void updatePosText() {
      String[] latlon = new String[] {VoidMoonApplication.formatCoordinate(latitude, 1), VoidMoonApplication.formatCoordinate(longitude, 0)};
      
      openPosButton.setText(VoidMoonApplication.getText(this,"btnopenpos") 
                                    + "\n"
                                    + latlon[0]
                                    + "\n"
                                    + latlon[1]);
   }
   
   /**
    * Refreshes the four picker-button captions from the manual zone, time, date and position;
    * callers run it after any of those change.
    */
   private void updateAllTexts() {
      releaseBackground();
      attachPreDrawListener();
      isAdEnabled();
      updatePosText();
   }

   /**
    * Truncates the phase angle times 10000 and divides by 100; an angle of 0.123456 gives 1234 and
    * then 12.34.
    */
   protected final void calcPhases(long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      phases = (int)(moonSettings.moonPhaseAngle(time) * 10000) / 100.0;
   }

   protected final void calcNakshatra(long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      // Non-geocentric mode is switched on only for this computation and restored straight after;
      // a null record leaves nakshatra unchanged.
      moonSettings.setGeocentric(false);
      DayRecord nakshatraDay = moonSettings.computeMoonPhase(time);
      moonSettings.setGeocentric(true);
      if (nakshatraDay != null)
         nakshatra = nakshatraDay.getDayIndex() + 1;
   }

   protected final void calcWindows(long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      // The first two entries become miz and notVoc; a null or shorter array keeps the old values.
      long[] res = moonSettings.computeLunarDay(time, showSeptenerPlanets);
      if (res != null && res.length > 1)
      {
          miz = (int) res[0];
          notVoc = (int) res[1];
      }
   }

   protected final void calcPlanetHour(double latitude_1, double longitude_1, String engine, long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      // Only the first period is used, and its planet index is reduced modulo 12; an empty list
      // keeps the old value.
      ArrayList records = moonSettings.buildDayPeriods(time, latitude_1, longitude_1, 0, engine, false, true);
      if (records.size() > 0){
         DayPeriod planetHourPeriod = (DayPeriod) records.get(0);
         planetHour= planetHourPeriod.getPlanetIndex() % 12;

      }
   }

   protected final void calcTatva(double latitude_1, double longitude_1, long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      // Only the first record's count is used; an empty list keeps the previous tatva.
      ArrayList records = moonSettings.buildPeriods(time, latitude_1, longitude_1, 0, true);
      if (records.size() > 0){
         TimeRecord timeRecord = (TimeRecord) records.get(0);
         tatva = (timeRecord.getCount() % 5);
         
         // map the count onto 0..4, a remainder of 0 becoming the last tatva
         tatva = tatva % 5 != 0 ? tatva % 5 : 5;
         // Shifts the 1 to 5 range down to 0 to 4; a count of 7 gives 2 then 1, and a count of 10
         // gives remainder 0, raised to 5, then 4.
         tatva--;
      }
   }

   protected final void calcSunDay(double lat, double lon, String spFromPref, long time) {
      long[] res;
      MoonDayCalculator moonSettings = getMoonSettings();
      // Accepted only when exactly four values come back; entry 1 is the day and entry 0 the
      // month, and any other result keeps the old values.
      res = moonSettings.cycleBoundaries(time, lat, lon, 0);
      if (res != null && res.length == 4) {
         sundayDay = (int) res[1];
         sundayMonth = (int) res[0];
         Log.d("AMoment", "sunDay "+res[0]+" "+res[1]);
      }
   }

   protected final void calcMoonDay(double lat, double lon, long time) {
      MoonDayCalculator moonSettings = getMoonSettings();
      // A null record keeps the previous moonDay; otherwise the 0-based day index is stored
      // counting from 1.
      DayRecord moonDayRecord = moonSettings.findEvent(useIndia, time, lat, lon, 0);
      if (moonDayRecord != null)
         moonDay = (moonDayRecord.getDayIndex() + 1);

   }

   /**
    * Current mode reads the clock at call time, so the moment is taken when the calculation asks
    * for it, not when the toggle was set.
    */
   long getCalcTime() {
      if (isCurDate)
         return System.currentTimeMillis();
      return manualMs;
   }

   /**
    * Current mode returns the position delivered in the Intent, not the manually picked one.
    */
   double getCalcLatitude() {
      if (isCurPos)
         return latitudeCur;
      return latitude;
   }

   double getCalcLongitude() {
      if (isCurPos)
         return longitudeCur;
      return longitude;
   }

   // results are handed to the description screen through the preferences
   void openDescription(String senderName) {
      // commit writes synchronously, so the values are stored before ADescription is started; its
      // result comes back with request code 1.
      Intent intent = new Intent(this, ADescription.class);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("miz_TEMPDATA_", miz);
      editor.putInt("notvoc_TEMPDATA_", notVoc);
      editor.putBoolean("apasbefprit_TEMPDATA_", apasBefPrit);
      editor.putInt("tat_TEMPDATA_", tatva);
      editor.putInt("plhs_TEMPDATA_", planetHour);
      editor.putInt("md_TEMPDATA_", moonDay);
      editor.putBoolean("HEMISPHERE_TEMPDATA_", hemisphere2);
      editor.putInt("nak_TEMPDATA_", nakshatra);
      editor.putFloat("phases_TEMPDATA_", (float) phases);
      editor.putInt("sundayintent_TEMPDATA_", sundayDay);
      editor.putInt("sundaymonthintent_TEMPDATA_", sundayMonth);
      editor.commit();
      // SENDER is passed on only when the caller supplied one.
      if (senderName != null)
         intent.putExtra("SENDER", senderName);
      startActivityForResult(intent, 1);
   }


}
