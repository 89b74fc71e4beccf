/*
 * Settings screen that reads every stored option from the shared preferences into fields in
 * onCreate, shows them on localized toggles and buttons, and handles all clicks through one
 * onClick switch keyed by view id. Clicks and dialog callbacks change only the in-memory fields.
 * Nothing is written until Save copies the toggle states back, commits everything through
 * saveSettings, and returns a result Intent whose extras ask the caller to rescale or restart.
 * Position, date and time zone live in three Location objects plus degree/minute/second fields,
 * and the update*Text methods render them in the zone chosen by getDisplayTimeZone. Location
 * listeners and a five-second timer start in onCreate; the timer is cancelled in onStop and the
 * listeners are removed in onDestroy.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import ru.ps.data.CityInfo;
import ru.ps.voidmoon.R;

/**
 * Implementing View.OnClickListener lets one onClick switch serve every button and toggle,
 * including toggles created at runtime by the sound dialogs. Implementing LocationResultListener
 * lets this activity be passed as the callback to the LocationTracker instances built in onCreate.
 */
public class APreferences extends BaseActivity implements
        View.OnClickListener, LocationResultListener {

    /**
     * Static, so it is shared by every instance of the class. onCreate assigns it from the system
     * location service, and onDestroy uses it again to remove the listeners that were registered
     * through it.
     */
    private static LocationManager locationManager = null;
    /**
     * Static formatter shared by all instances for the current-date label: day, full month name in
     * English, four-digit year. onCreate resets its zone to the device default each time, and that
     * change is visible to every other user of this static.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
    /**
     * Buttons that open pickers, dialogs or other screens. Each is wired to onClick in onCreate,
     * and several have their two-line text (caption, newline, current value) rebuilt by the
     * update*Text methods whenever the value they show changes.
     */
    private Button openTimeButton,
            sunDegButton,
            diskPosButton,
            hemiButton,
            refractionButton,
            openScaleButton,
            openDateButton,
            openPosButton,
            openTzButton,
            gMapsButton,
            cityListButton,
            cityListOnlineButton,
            pickBgColorButton,
            plhsNotsButton,
            tatNotsButton,
            languageButton;
    /**
     * Minutes between widget updates as typed by the user. Save parses it as a double and
     * truncates it, falls back to 30 on text that is not a number, and saveSettings stores at
     * least 10.
     */
    private EditText waitTimeEdit;
    /**
     * Each toggle mirrors one boolean field. Its click case in onClick copies isChecked into that
     * field, and Save reads a subset of the toggles again just before writing, so the saved value
     * always equals what the screen shows for those.
     */
    private ToggleButton useAnimToggle,
            lollipopTimeToggle,
            useTextToggle,
            useBatchToggle,
            oftenCalcToggle,
            oldNotIconsToggle,
            useSubTextToggle,
            alertClickOnExitToggle,
            justSeptenerToggle,
            apasBeforePritToggle,
            clearNotsToggle,
            showVocToggle,
            showNakToggle,
            unclVocToggle,
            unclNakToggle,
            unclSunToggle,
            unclTatToggle,
            unclPlhsToggle,
            posInDegToggle,
            showPlhsToggle,
            showBgToggle,
            forceStartToggle,
            autoLoadToggle,
            fullTattvaToggle,
            updateNotifsToggle,
            viewVocToggle,
            viewNakToggle,
            viewTatToggle,
            viewPlhsToggle,
            viewSunDayToggle,
            viewMdToggle,
            positionGpsToggle,
            hideNoPosToggle,
            showPhasesToggle,
            showLunarDaysToggle,
            showSunDaysToggle,
            unclPhasesToggle,
            unclLunarDaysToggle,
            firstSundayToggle,
            useIndiaToggle,
            useLightVibroToggle,
            useLightVibroTatToggle,
            useLightVibroPlhsToggle,
            nightModeToggle,
            wakeupToggle,
            wakeupTatToggle,
            wakeupPlhsToggle;
    /**
     * Package-private rather than private, so the static helpers at the end of this class and
     * other classes in the package can read and update them through an APreferences reference.
     */
    ToggleButton curPosToggle,
            curDateToggle,
            curTzToggle,
            showTatsToggle;
    /**
     * Current-position and current-date labels. They are filled by updateCoordinateViews at
     * start-up and by refreshCurrentPositionViews afterwards.
     */
    TextView lonText,
            latText,
            dateText;
    /**
     * Labels whose text is set once in onCreate from localized strings; apart from hiding a few of
     * them, nothing changes them afterwards.
     */
    private TextView tatNotsLabel,
            plhsNotsLabel,
            curTzLabel,
            tzText,
            useLightVibroLabel,
            useLightVibroTatLabel,
            useLightVibroPlhsLabel,
            nightModeLabel,
            wakeupLabel,
            wakeupTatLabel,
            wakeupPlhsLabel,
            useAnimLabel,
            useBatchLabel,
            oftenCalcLabel,
            alertClickLabel,
            useTextLabel,
            useSubTextLabel,
            lollipopTimeLabel,
            localizationLabel,
            lightVerLocalLabel,
            lightVerTimeLabel,
            colorLitVerLabel,
            forceStartLabel,
            autoLoadLabel,
            pickBgColorLabel,
            positionLabel,
            getCurPosLabel,
            posInDegLabel,
            curPosLabel,
            latLabel,
            lonLabel,
            setPosLabel,
            dateLabel,
            getCurDateLabel,
            curDateLabel,
            manualDateLabel,
            timeZoneLabel,
            getCurTzLabel,
            manualTzLabel,
            notificLabel,
            showVocNotsLabel,
            showNakNotsLabel,
            showTatNotsLabel,
            showPlhsNotsLabel,
            clearNotsLabel,
            unclVocLabel,
            unclNakLabel,
            unclSunLabel,
            unclTatLabel,
            unclPhLabel,
            showBgLabel,
            showBgDdLabel,
            descriptionLitVerLabel,
            vocPropsLabel,
            useSeptLabel,
            useSeptDescrLabel,
            tattvaLabel,
            apasBeforePritLabel,
            fullTattvaLabel,
            updateNotifsLabel,
            apasBeforePritDescLabel,
            widgetLabel,
            widgetUpdateTimeLabel,
            widgetTimeExplainLabel,
            viewInMainLabel,
            viewVocLabel,
            viewTatLabel,
            viewPlhsLabel,
            viewNakLabel,
            viewMdLabel,
            viewSunDayLabel,
            positionSourseLabel,
            positionGpsLabel,
            hideNoPosLabel,
            firstSundayLabel,
            useIndiaLabel,
            oldNotIconsLabel,
            showPhasesNotsLabel,
            showSunDaysNotsLabel,
            showLunarDaysNotsLabel,
            unclPhasesLabel,
            unclLunarDaysLabel;
    /**
     * Scrolled to the top only on the first onSizeChanged, which the scrolledToTop flag guards.
     */
    private ScrollView scrollView;
    /**
     * headerLayout comes from the layout file, while backLayout and saveLayout are created in code
     * and inserted into it. onSizeChanged gives all three their bounds.
     */
    private VRelativeLayout headerLayout,
            backLayout,
            saveLayout;
    /**
     * Header buttons Close, Save and Site. Their font and color are set in onCreate, and their
     * geometry and text size are set in onSizeChanged once the window size is known.
     */
    private VView backView,
            saveView,
            siteView;
    /**
     * Builds the picker and restriction dialogs. It is created as the last step of onCreate with a
     * PreferencesSettingsListener bound to this activity, so it is null while onCreate runs.
     */
    private AlertBoxes helper;
    /**
     * Timer task scheduled at a fixed five-second rate from onCreate. onStop cancels both the task
     * and the timer; a cancelled Timer cannot be scheduled again.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * gpsListener stays null unless initGpsFlag was set when onCreate ran. networkListener is
     * always created. The null checks in onCreate and onDestroy rely on this.
     */
    private LocationListener gpsListener,
            networkListener;
    /**
     * Dialogs built by showPlanetSoundDialog and showTatSoundDialog. A new dialog is created on
     * each call.
     */
    private AlertDialog planetDialog,
            tatDialog;

    // STATE FLAGS
    boolean isLocationManual = true;
    /**
     * As with isLocationManual above and isTzManual below, true means the device's own value is
     * used and false means the picked one is. This matches getDisplayTimeZone and the refresh*
     * setters. The field is loaded from "NOTisdateman" and saved back under the same key.
     */
    boolean isDateManual = true;
    /**
     * Loaded from "haspositionini" and never written in this class. When it is false, the
     * coordinate labels show the not-initialized text, curPosToggle is disabled, and Save zeroes
     * the current location.
     */
    boolean hasPositionIni = false;
    boolean isTzManual = true;
    boolean showTatNotsFlag = false;
    private boolean showPlhsNotsFlag = false;
    private boolean showNakNotsFlag = false;
    private boolean showVocNotsFlag = true;
    private boolean clearNotsFlag = false;
    private boolean unclNakFlag = false;
    private boolean unclSunFlag = false;
    private boolean unclVocFlag = false;
    private boolean unclTatFlag = false;
    private boolean unclPlhsFlag = false;
    boolean posInDegFlag = true;
    private boolean justSeptenerFlag = true;
    private boolean justSeptenerInitial = true;// value at load time, to detect a change on save
    private boolean apasBeforePritFlag = true;
    private boolean forceStartFlag = false;
    private boolean autoLoadFlag = true; // autoload on by default
    private boolean fullTattvaFlag = true;
    private boolean updateNotifsFlag = false;
    private boolean wakeupFlag = true;
    /**
     * Whole minutes. This field default is used only when the "widgettimeupdate" key is absent.
     */
    private long widgetUpdateTime = 30; // 30 minutes by default
    private boolean useAnimFlag = true; // true for use animation
    private boolean useOftenCalcFlag = true; // true for use often calculations
    private boolean useTextFlag = false;
    private boolean useSubTextFlag = false;
    private boolean useOldIconsFlag = false;
    /**
     * This initializer is replaced in onCreate by prefs.getBoolean("USEEXACTLOLLIPOP", false), so
     * the application default applies only between construction and onCreate.
     */
    private boolean useExactLollipop = VoidMoonApplication.exactLollipopDefault;
    private boolean useAlertExitFlag = false;
    /**
     * Index into timeZoneIds, which is built from the tz_ar array. 15 is used when no "timezone"
     * key is stored. getDisplayTimeZone and updateTimeZoneText read it directly, so it must stay
     * within the array's bounds.
     */
    int timeZoneIndex = 15;
    /**
     * Degree/minute/second parts of the settings coordinates. A hemisphere of 0 means a positive
     * coordinate and 1 a negative one. Seconds are kept as doubles with two decimals and stored in
     * the preferences as hundredths.
     */
    int latHemisphere = 0, latDeg = 0, latMin = 0;
    double latSec = 0;
    int lonHemisphere = 0, lonDeg = 0, lonMin = 0;
    double lonSec = 0;
    /**
     * Manual coordinates in decimal degrees, loaded from "latitude_man"/"longitude_man", where
     * values are stored as long integers scaled by 1e7.
     */
    private double manualLon = 0.0, manualLat = 0.0;
    /**
     * Computed from the degree/minute/second fields in onCreate only to seed settingsLocation;
     * they are not used after that.
     */
    private double longitudeDecimal = 0.0, latitudeDecimal = 0.0;
    /**
     * Loaded from the ew_ar and ns_ar arrays. formatCoordinate appends entry 0 for coordinates
     * greater than zero and entry 1 otherwise, so each array needs at least two entries.
     */
    private String[] dayNightNames = null, hemiLetters = null;
    /**
     * Set through applyScale. When true, Save adds the SCALEFACTOR extra to the result Intent.
     */
    boolean scaleChanged = false;
    /**
     * Replaced by the Parcelable "fulldata" extra when a city list returns with request code 2.
     */
    private CityInfo cityInfo;// for list of cities
    /**
     * Main-view visibility flags. They are loaded and saved, but clicking their toggles forces the
     * toggle back to checked and shows a restriction dialog, so these clicks never change the
     * flags.
     */
    private boolean showVocFlag = true,
            showTatFlag = true,
            showPlhsFlag = true,
            showNakFlag = true,
            showPhasesFlag = true,
            showSunDayFlag = true;
    /**
     * Decides in onCreate whether a GPS listener is created. The GPS toggle click forces the
     * toggle back to unchecked, so this value only changes through the stored preference.
     */
    private boolean initGpsFlag = false;
    private boolean hideNoPosFlag = false;
    private boolean showPhasesNotsFlag = true;
    private boolean showLunarDaysNotsFlag = true;
    private boolean showSunDaysNotsFlag = true;
    private boolean unclPhasesFlag = false;
    private boolean unclLunarDayFlag = false;
    private boolean useLightVibroFlag = true;
    private boolean nightModeFlag = true;
    private boolean firstSundayFlag = false;
    private boolean useIndiaFlag = false;
    private boolean useLightVibroTatFlag = true;
    private boolean wakeupTatFlag = true;
    private boolean useLightVibroPlhsFlag = true;
    private boolean wakeupPlhsFlag = true;
    // Arrays
    ArrayList timeZoneIds = new ArrayList();
    private List twilightNames = new ArrayList(), diskNames = new ArrayList();
    private List hemiNames = new ArrayList(), refractionNames = new ArrayList();
    /**
     * Ensures onSizeChanged scrolls to the top only once per onCreate. Later size changes keep the
     * user's scroll position.
     */
    private boolean scrolledToTop = false;
    /**
     * Runtime permissions exist only from Android M onward, so older versions start with true.
     * onCreate and onRequestPermissionsResult update it on M and above.
     */
    private boolean hasLocationPermission =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    /**
     * It starts true, and every assignment in this class also sets it to true, so every Save adds
     * FORCERESTART=1 to the result.
     */
    private boolean settingsChanged = true;// when set, the caller is asked to restart

    // sound dialog
    private ArrayList<Integer> planetSounds = new ArrayList<Integer>() ;
    /**
     * A copy of planetSounds taken each time the planet dialog opens. loadInterstitial copies it
     * back into planetSounds and then empties it.
     */
    private ArrayList<Integer> planetSoundsBackup = new ArrayList<Integer>() ;
    /**
     * Toggles of the current planet dialog, rebuilt on every opening. Each carries its list index
     * under TAG_0.
     */
    private ArrayList<ToggleButton> planetSoundButtons = new ArrayList<ToggleButton>();
    /**
     * While false, each opening of the planet dialog reloads all 14 values from the preferences.
     * Once releaseBackground sets it to true, reopening keeps the in-memory values, so edits
     * survive until Save.
     */
    private boolean planetSoundsChanged = false;
    /**
     * Tattva counterparts of the planet lists above: 48 on/off values, a backup, and the toggles
     * of the open dialog, tagged with TAG_1.
     */
    private ArrayList<Integer> tatSounds = new ArrayList<Integer>() ;
    private ArrayList<Integer> tatSoundsBackup = new ArrayList<Integer>() ;
    private ArrayList<ToggleButton> tatSoundButtons = new ArrayList<ToggleButton>();
    private boolean tatSoundsChanged = false;

    /**
     * Working calendar shared by the update and picker code. Each user resets its zone and time
     * before reading it, so no state is carried between calls.
     */
    Calendar calendar;
    /**
     * currentLocation is the device position (the last known network fix, or null). manualLocation
     * holds the decimal manual coordinates and the manual date/time in its time field.
     * settingsLocation holds the coordinates behind the degree/minute/second fields.
     */
    Location currentLocation;
    Location manualLocation;
    Location settingsLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset so the first onSizeChanged after creation scrolls the form to the top.
        scrolledToTop = false;
        // Lists initialize
        timeZoneIds = VoidMoonApplication.toArrayList(getResources().getStringArray(
                R.array.tz_ar));
        // Twilight
        String degUncode = VoidMoonApplication.codePointToString(176);// degree sign is Unicode 176
        // Indexed by sunDegree (0 to 3) in updateTwilightText. The entries append an approximate
        // Sun depression angle of 0, 6, 12 or 18 degrees to each localized twilight name.
        twilightNames =
                Arrays.asList(VoidMoonApplication.getText(this, "defaulttwilight")
                        + " ~0" + degUncode,
                        VoidMoonApplication.getText(this, "civiltwilight") + " ~6"
                                + degUncode,
                        VoidMoonApplication.getText(this, "nauticaltwilight") + " ~12"
                                + degUncode,
                        VoidMoonApplication.getText(this, "Astrotwilight") + " ~18"
                                + degUncode);
        // Indexed by diskPosition (0 or 1) in updateDiskText. hemiNames below is indexed by
        // hemisphere (0 to 2), and refractionNames by refraction (0 for NO, 1 for YES, with 1 as
        // the stored default).
        diskNames =
                Arrays.asList(VoidMoonApplication.getText(this, "diskcenter"),
                        VoidMoonApplication.getText(this, "diskbottom"));
        hemiNames =
                Arrays.asList(VoidMoonApplication.getText(this, "autoHemi"),
                        VoidMoonApplication.getText(this, "NorthHemi"),
                        VoidMoonApplication.getText(this, "SouthHemi"));
        refractionNames =
                Arrays.asList(VoidMoonApplication.getText(this, "NO"),
                        VoidMoonApplication.getText(this, "YES"));
        // Empty placeholder until a city list returns one through onActivityResult.
        cityInfo = new CityInfo();
        // Initialization
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        setContentView(R.layout.apreferences);
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the form contains the
        // waitTimeEdit text field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.dayNightNames = getResources().getStringArray(R.array.ew_ar);
        this.hemiLetters = getResources().getStringArray(R.array.ns_ar);
        // UI references
        scrollView = findViewById(R.id.scrollView1);
        headerLayout = findViewById(R.id.llheader);
        // Created in code rather than found in the layout; onSizeChanged gives it its bounds after
        // it is added to headerLayout below.
        backLayout = new VRelativeLayout(this);
        backView = findViewById(R.id.btnbck);
        backView.setFontTypeface(getTypeface());
        backView.setColor(Color.WHITE);
        saveLayout = new VRelativeLayout(this);
        saveView = findViewById(R.id.btnSave);
        saveView.setColor(Color.WHITE);
        saveView.setFontTypeface(getTypeface());
        siteView = findViewById(R.id.btnsite);
        siteView.setColor(Color.WHITE);
        siteView.setFontTypeface(getTypeface());
        // Both children are inserted at index 0, so saveLayout ends up before backLayout among
        // headerLayout's children.
        headerLayout.addView(backLayout, 0);
        headerLayout.addView(saveLayout, 0);
        openTimeButton = findViewById(R.id.btnopentime);
        sunDegButton = findViewById(R.id.btnsundeg);
        diskPosButton = findViewById(R.id.btndiskpos);
        hemiButton = findViewById(R.id.btnhemi);
        refractionButton = findViewById(R.id.btnrefraction);
        openScaleButton = findViewById(R.id.btnopenscale);
        openDateButton = findViewById(R.id.btnopendate);
        openPosButton = findViewById(R.id.btnopenpos);
        openTzButton = findViewById(R.id.btntz);
        gMapsButton = findViewById(R.id.btnGMaps);
        gMapsButton.setTypeface(getTypeface());
        cityListButton = findViewById(R.id.btnCList);
        cityListOnlineButton = findViewById(R.id.btnCListOnline);
        pickBgColorButton = findViewById(R.id.BPickbBGColor);
        plhsNotsButton = findViewById(R.id.btnSetupPLHSNots);
        tatNotsButton = findViewById(R.id.btnSetupTATNots);
        languageButton = findViewById(R.id.btnopenalang);
        useAnimToggle = findViewById(R.id.TBisUseAnim);
        lollipopTimeToggle = findViewById(R.id.TBisUseLollipopTime);
        useTextToggle = findViewById(R.id.TBisUseText);
        useBatchToggle = findViewById(R.id.TBisUseBatch);
        oftenCalcToggle = findViewById(R.id.TbisOftenCalc);
        oldNotIconsToggle = findViewById(R.id.TBisUseOldNotIcons);
        useSubTextToggle = findViewById(R.id.TBisUseSubText);
        alertClickOnExitToggle = findViewById(R.id.TBuseAlertClickOnExit);
        curPosToggle = findViewById(R.id.TBisCurPos);
        useAnimLabel = findViewById(R.id.TVisUseAnim);
        useBatchLabel = findViewById(R.id.TVisUseBatch);
        oftenCalcLabel = findViewById(R.id.TVisOftenCalc);
        lollipopTimeLabel = findViewById(R.id.TVisUseLollipopTime);
        useTextLabel = findViewById(R.id.TVisUseText);
        useSubTextLabel = findViewById(R.id.TVisUseSubText);
        alertClickLabel = findViewById(R.id.TVuseAlertClickOnExit);
        lonText = findViewById(R.id.curLon);
        latText = findViewById(R.id.curLat);
        curDateToggle = findViewById(R.id.TBisCurDate);
        dateText = findViewById(R.id.curdate);
        curTzToggle = findViewById(R.id.TBisCurTZ);
        tzText = findViewById(R.id.curtz);
        curTzLabel = findViewById(R.id.curtz_t);
        waitTimeEdit = findViewById(R.id.wtime_et);
        showVocToggle = findViewById(R.id.TBShowVoC_);
        showNakToggle = findViewById(R.id.TBShowNak);
        unclNakToggle = findViewById(R.id.TBunclNak);
        unclSunToggle = findViewById(R.id.TBunclSun);
        showTatsToggle = findViewById(R.id.TBShowTats);
        showPlhsToggle = findViewById(R.id.TBShowPLHS);
        clearNotsToggle = findViewById(R.id.TBclearnots);
        justSeptenerToggle = findViewById(R.id.justseptener_tb);
        apasBeforePritToggle = findViewById(R.id.TBapasbefprit);
        fullTattvaToggle = findViewById(R.id.TBfulltattva);
        updateNotifsToggle = findViewById(R.id.TBupdatenotifs);
        showBgToggle = findViewById(R.id.showbg_tb);
        forceStartToggle = findViewById(R.id.forcestart_tb);
        autoLoadToggle = findViewById(R.id.autoload_tb);
        viewVocToggle = findViewById(R.id.TbViewInMainViewVoC);
        viewTatToggle = findViewById(R.id.TbViewInMainViewTat);
        viewPlhsToggle = findViewById(R.id.TbViewInMainViewPlhs);
        viewNakToggle = findViewById(R.id.TbViewInMainViewNak);
        viewMdToggle = findViewById(R.id.TbViewInMainViewMD);
        viewSunDayToggle = findViewById(R.id.TbViewInMainViewSunDay);
        positionGpsToggle = findViewById(R.id.TbPositionSourseGPS);
        hideNoPosToggle = findViewById(R.id.TbHideNoPosMSG);
        showPhasesToggle = findViewById(R.id.TBShowPhases);
        showLunarDaysToggle = findViewById(R.id.TBShowLunarDays);
        showSunDaysToggle = findViewById(R.id.TBShowSunDays);
        unclPhasesToggle = findViewById(R.id.TBunclPhases);
        unclLunarDaysToggle = findViewById(R.id.TBunclLunarDays);
        firstSundayToggle = findViewById(R.id.TbfirstSunday);
        useIndiaToggle = findViewById(R.id.TbUseIndia);
        useLightVibroToggle = findViewById(R.id.TBuselightvibrosound);
        useLightVibroTatToggle =
                findViewById(R.id.TBuselightvibrosoundTattvas);
        useLightVibroPlhsToggle =
                findViewById(R.id.TBuselightvibrosoundPlHs);
        nightModeToggle = findViewById(R.id.TBnightmode);
        wakeupToggle = findViewById(R.id.TBwakeup);
        wakeupTatToggle = findViewById(R.id.TBwakeupTattvas);
        wakeupPlhsToggle = findViewById(R.id.TBwakeupPlHs);
        useLightVibroLabel = findViewById(R.id.Tuselightvibrosound);
        useLightVibroTatLabel =
                findViewById(R.id.TuselightvibrosoundTattvas);
        useLightVibroPlhsLabel =
                findViewById(R.id.TuselightvibrosoundPlHs);
        nightModeLabel = findViewById(R.id.Tnightmode);
        wakeupLabel = findViewById(R.id.Twakeup);
        wakeupTatLabel = findViewById(R.id.TwakeupTattvas);
        wakeupPlhsLabel = findViewById(R.id.TwakeupPlHs);
        oldNotIconsLabel = findViewById(R.id.TVisUseOldNotIcons);
        showPhasesNotsLabel = findViewById(R.id.TShowPhasesNotsdd);
        showSunDaysNotsLabel = findViewById(R.id.TShowSunDaysNotsdd);
        showLunarDaysNotsLabel = findViewById(R.id.TShowLunarDaysNotsdd);
        unclPhasesLabel =
                findViewById(R.id.Tunclearablemsgphasesdd);
        unclLunarDaysLabel =
                findViewById(R.id.Tunclearablemsglunardaysdd);
        // Localization
        localizationLabel = findViewById(R.id.Localization);
        lightVerLocalLabel = findViewById(R.id.lightverlocal_t);
        lightVerTimeLabel = findViewById(R.id.lightvertime_t);
        colorLitVerLabel = findViewById(R.id.colorlitever_t);
        forceStartLabel = findViewById(R.id.forcestart_t);
        autoLoadLabel = findViewById(R.id.autoload_t);
        pickBgColorLabel = findViewById(R.id.PickbBGColor);
        positionLabel = findViewById(R.id.tPOS);
        getCurPosLabel = findViewById(R.id.getcurpos_t);
        posInDegLabel = findViewById(R.id.posindeg_t);
        curPosLabel = findViewById(R.id.curpos_t);
        latLabel = findViewById(R.id.Lat_et_t2);
        lonLabel = findViewById(R.id.Lon_et_t2);
        setPosLabel = findViewById(R.id.setpos_t);
        dateLabel = findViewById(R.id.Date_t);
        getCurDateLabel = findViewById(R.id.getcurdate_t);
        curDateLabel = findViewById(R.id.curdate_t);
        manualDateLabel = findViewById(R.id.manualdate);
        timeZoneLabel = findViewById(R.id.TimeZone_t);
        getCurTzLabel = findViewById(R.id.getcurtzdd);
        manualTzLabel = findViewById(R.id.manualtz);
        notificLabel = findViewById(R.id.tNotific);
        descriptionLitVerLabel =
                findViewById(R.id.descriptionlitever);
        showVocNotsLabel = findViewById(R.id.TShowVoCNotsdd);
        showNakNotsLabel = findViewById(R.id.TShowNakNotsdd);
        showTatNotsLabel = findViewById(R.id.TShowTatNotsdd);
        showPlhsNotsLabel = findViewById(R.id.TShowPLHSNotsdd);
        clearNotsLabel =
                findViewById(R.id.Tclearnotsafterpresseddd);
        unclVocLabel = findViewById(R.id.Tunclearablemsgvmdd);
        unclNakLabel = findViewById(R.id.Tunclearablemsgnakdd);
        unclSunLabel = findViewById(R.id.Tunclearablemsgsundd);
        unclTatLabel = findViewById(R.id.Tunclearablemsgtatdd);
        unclPhLabel = findViewById(R.id.Tunclearablemsgphdd);
        showBgLabel = findViewById(R.id.Showbgimages);
        showBgDdLabel = findViewById(R.id.Tshowbgdd);
        vocPropsLabel = findViewById(R.id.TVoCProps);
        useSeptLabel = findViewById(R.id.Tuseseptdd);
        useSeptDescrLabel = findViewById(R.id.Tuseseptdescr);
        tattvaLabel = findViewById(R.id.Ttattva);
        apasBeforePritLabel = findViewById(R.id.Tapasbeforeprisdd);
        fullTattvaLabel = findViewById(R.id.Tfulltattva);
        updateNotifsLabel = findViewById(R.id.Tupdatenotifs);
        apasBeforePritDescLabel =
                findViewById(R.id.Tapasbeforeprisdesc);
        widgetLabel = findViewById(R.id.Widget);
        widgetUpdateTimeLabel = findViewById(R.id.widgetupdatetime);
        widgetTimeExplainLabel = findViewById(R.id.widgettimeexplain);
        localizationLabel = findViewById(R.id.Localization);
        lightVerLocalLabel = findViewById(R.id.lightverlocal_t);
        lightVerTimeLabel = findViewById(R.id.lightvertime_t);
        colorLitVerLabel = findViewById(R.id.colorlitever_t);
        viewInMainLabel = findViewById(R.id.TwViewInMainView);
        viewVocLabel = findViewById(R.id.TwViewInMainViewVoC);
        viewTatLabel = findViewById(R.id.TwViewInMainViewTat);
        viewPlhsLabel = findViewById(R.id.TwViewInMainViewPlhs);
        viewNakLabel = findViewById(R.id.TwViewInMainViewNak);
        viewMdLabel = findViewById(R.id.TwViewInMainViewMD);
        viewSunDayLabel = findViewById(R.id.TwViewInMainViewSunDay);
        positionSourseLabel = findViewById(R.id.TwPositionSourse);
        positionGpsLabel = findViewById(R.id.TwPositionSourseGPS);
        hideNoPosLabel = findViewById(R.id.TwHideNoPosMSG);
        firstSundayLabel = findViewById(R.id.TwfirstSunday);
        useIndiaLabel = findViewById(R.id.TwUseIndia);
        plhsNotsLabel = findViewById(R.id.tvSetupPLHSNots);
        tatNotsLabel = findViewById(R.id.tvSetupTATNots);
        // SET TEXT
        languageButton.setText(VoidMoonApplication.getText(this,
                "ALanguagesclass"));
        localizationLabel.setText(VoidMoonApplication.getText(this,
                "localization"));
        lightVerLocalLabel.setText(VoidMoonApplication.getText(this,
                "lightverlocal"));
        lightVerTimeLabel.setText(VoidMoonApplication.getText(this,
                "lightverlocal"));
        colorLitVerLabel.setText(VoidMoonApplication.getText(this,
                "colorlitever"));
        forceStartLabel.setText(VoidMoonApplication.getText(this,
                "forcestartdd"));
        autoLoadLabel.setText(VoidMoonApplication.getText(this,
                "autoloaddd"));
        pickBgColorLabel.setText(VoidMoonApplication
                .getText(this, "colorchangedd"));
        curTzLabel.setText(VoidMoonApplication.getText(this, "curtz"));
        useAnimLabel.setText(VoidMoonApplication.getText(this,
                "TVisUseAnim"));
        useBatchLabel.setText(VoidMoonApplication.getText(this,
                "TVisUseBatch"));
        oftenCalcLabel.setText(VoidMoonApplication.getText(this,
                "TVisOftenCalc"));
        lollipopTimeLabel.setText(VoidMoonApplication.getText(this,
                "UseExactLollipop"));
        useTextLabel.setText(VoidMoonApplication.getText(this, "TVisUseText"));
        useSubTextLabel.setText(VoidMoonApplication.getText(this,
                "TVisUseSubText"));
        alertClickLabel.setText(VoidMoonApplication.getText(this,
                "exitvariantinprops"));
        positionLabel.setText(VoidMoonApplication.getText(this, "Position"));
        getCurPosLabel.setText(VoidMoonApplication.getText(this,
                "getcurpos"));
        curPosLabel.setText(VoidMoonApplication.getText(this, "curpos"));
        posInDegLabel.setText(VoidMoonApplication.getText(this, "posindeg"));
        latLabel.setText(VoidMoonApplication.getText(this, "Latitude"));
        lonLabel.setText(VoidMoonApplication.getText(this, "Longitude"));
        setPosLabel.setText(VoidMoonApplication.getText(this, "setpos"));
        dateLabel.setText(VoidMoonApplication.getText(this, "Date"));
        getCurDateLabel.setText(VoidMoonApplication.getText(this,
                "getcurdatedd"));
        curDateLabel.setText(VoidMoonApplication.getText(this, "curdate"));
        manualDateLabel.setText(VoidMoonApplication.getText(this,
                "manualdate"));
        timeZoneLabel.setText(VoidMoonApplication.getText(this, "TimeZone"));
        getCurTzLabel.setText(VoidMoonApplication.getText(this,
                "getcurtzdd"));
        manualTzLabel.setText(VoidMoonApplication.getText(this, "manualtz"));
        notificLabel.setText(VoidMoonApplication.getText(this, "Nots"));
        descriptionLitVerLabel.setText(VoidMoonApplication.getText(
                this, "restlitever"));
        showVocNotsLabel.setText(VoidMoonApplication.getText(this,
                "ShowVoCNotsdd"));
        showNakNotsLabel.setText(VoidMoonApplication.getText(this,
                "Nakshatradd"));
        showTatNotsLabel.setText(VoidMoonApplication.getText(this,
                "ShowTatNotsdd"));
        showPlhsNotsLabel.setText(VoidMoonApplication.getText(this,
                "ShowPLHSNotsdd"));
        clearNotsLabel.setText(VoidMoonApplication.getText(this,
                "clearnotsafterpresseddd"));
        unclVocLabel.setText(VoidMoonApplication.getText(this,
                "unclearablemsgvmdd"));
        unclNakLabel.setText(VoidMoonApplication.getText(this,
                "Tunclearablemsgnakdd"));
        unclSunLabel.setText(VoidMoonApplication.getText(this,
                "Tunclearablemsgsundd"));
        unclTatLabel.setText(VoidMoonApplication.getText(this,
                "unclearablemsgtatdd"));
        unclPhLabel.setText(VoidMoonApplication.getText(this,
                "unclearablemsgphdd"));
        showBgLabel.setText(VoidMoonApplication.getText(this, "AppPr"));
        showBgDdLabel.setText(VoidMoonApplication
                .getText(this, "showbgdd"));
        vocPropsLabel.setText(VoidMoonApplication
                .getText(this, "VoCProps"));
        useSeptLabel.setText(VoidMoonApplication.getText(this,
                "useseptdd"));
        useSeptDescrLabel.setText(VoidMoonApplication
                .getText(this, "useseptdescr"));
        tattvaLabel.setText(VoidMoonApplication
                .getText(this, "tattva"));
        apasBeforePritLabel.setText(VoidMoonApplication.getText(
                this, "apasbeforeprisdd"));
        fullTattvaLabel.setText(VoidMoonApplication
                .getText(this, "TattvaFullNotifications"));
        updateNotifsLabel.setText(VoidMoonApplication
                .getText(this, "UpdateNotifsInTheApp"));
        apasBeforePritDescLabel.setText(VoidMoonApplication.getText(
                this, "apasbeforeprisdesc"));
        widgetLabel.setText(VoidMoonApplication.getText(this, "Widget"));
        widgetUpdateTimeLabel.setText(VoidMoonApplication.getText(
                this, "timeinmin"));
        widgetTimeExplainLabel.setText(VoidMoonApplication.getText(
                this, "widgetexplaintext"));
        viewInMainLabel.setText(VoidMoonApplication
                .getText(this, "ViewInMainView"));
        viewVocLabel.setText(VoidMoonApplication
                .getText(this, "ViewInMainViewVoC"));
        viewTatLabel.setText(VoidMoonApplication
                .getText(this, "ViewInMainViewTat"));
        viewPlhsLabel.setText(VoidMoonApplication.getText(this,
                "ViewInMainViewPlhs"));
        viewNakLabel.setText(VoidMoonApplication.getText(this,
                "ViewInMainViewNak"));
        viewMdLabel.setText(VoidMoonApplication
                .getText(this, "ViewInMainViewMD"));
        viewSunDayLabel.setText(VoidMoonApplication.getText(this,
                "TwViewInMainViewSunDay"));
        positionSourseLabel.setText(VoidMoonApplication.getText(this,
                "PositionSourse"));
        positionGpsLabel.setText(VoidMoonApplication.getText(this,
                "PositionSourseGPS"));
        hideNoPosLabel.setText(VoidMoonApplication.getText(this,
                "TwHideNoPosMSG"));
        firstSundayLabel.setText(VoidMoonApplication.getText(this,
                "TwfirstSunday"));
        useIndiaLabel.setText(VoidMoonApplication.getText(this,
                "LunarDayForIndiaTextOrNot"));
        showPhasesNotsLabel.setText(VoidMoonApplication.getText(this,
                "MoonPhaseText"));
        showSunDaysNotsLabel.setText(VoidMoonApplication.getText(this,
                "Sundaynotdd"));
        showLunarDaysNotsLabel.setText(VoidMoonApplication.getText(
                this, "LunarDaysText"));
        unclPhasesLabel.setText(VoidMoonApplication.getText(this,
                "UncMoonPhaseText"));
        unclLunarDaysLabel.setText(VoidMoonApplication.getText(this,
                "UncLunarDaysText"));
        useLightVibroLabel.setText(VoidMoonApplication.getText(this,
                "vibroledsoundnotText")
                + ":"
                + VoidMoonApplication.getText(this, "Mooninzodiac") + ", "
                + VoidMoonApplication.getText(this, "PhaseText") + ", "
                + VoidMoonApplication.getText(this, "LunarDay"));
        useLightVibroTatLabel.setText(VoidMoonApplication.getText(this,
                "vibroledsoundnotText")
                + ":"
                + VoidMoonApplication.getText(this, "tattva"));
        useLightVibroPlhsLabel.setText(VoidMoonApplication.getText(this,
                "vibroledsoundnotText")
                + ":"
                + VoidMoonApplication.getText(this, "planethours"));
        nightModeLabel.setText(VoidMoonApplication.getText(this,
                "NightModeText"));
        wakeupLabel.setText(VoidMoonApplication.getText(this, "WakeUpText")
                + ":"
                + VoidMoonApplication.getText(this, "Mooninzodiac") + ", "
                + VoidMoonApplication.getText(this, "PhaseText") + ", "
                + VoidMoonApplication.getText(this, "LunarDay"));
        wakeupTatLabel.setText(VoidMoonApplication.getText(this,
                "WakeUpText")
                + ":"
                + VoidMoonApplication.getText(this, "tattva")
                + "."
                + VoidMoonApplication.getText(this,
                        "AttentionBatteryTattvas"));
        wakeupPlhsLabel.setText(VoidMoonApplication.getText(this,
                "WakeUpText")
                + ":"
                + VoidMoonApplication.getText(this, "planethours"));
        oldNotIconsLabel.setText(VoidMoonApplication.getText(this,
                "TVisUseOldNotIcons"));
        plhsNotsLabel.setText(VoidMoonApplication.getText(this,
                "SetupNotLEDPLHS"));
        tatNotsLabel.setText(VoidMoonApplication.getText(this,
                "SetupNotLEDTAT"));
        plhsNotsButton.setText(VoidMoonApplication.getText(this, "Select"));
        tatNotsButton.setText(VoidMoonApplication.getText(this, "Select"));
        unclVocToggle = findViewById(R.id.TBunclVoC);
        unclTatToggle = findViewById(R.id.TBunclTAT);
        unclPlhsToggle = findViewById(R.id.TBunclPLHS);
        posInDegToggle = findViewById(R.id.TBisPosInDeg);
        // SET LISTENERS
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        siteView.setOnClickListener(this);
        openTimeButton.setOnClickListener(this);
        sunDegButton.setOnClickListener(this);
        diskPosButton.setOnClickListener(this);
        hemiButton.setOnClickListener(this);
        refractionButton.setOnClickListener(this);
        openScaleButton.setOnClickListener(this);
        openDateButton.setOnClickListener(this);
        openPosButton.setOnClickListener(this);
        openTzButton.setOnClickListener(this);
        gMapsButton.setOnClickListener(this);
        cityListButton.setOnClickListener(this);
        cityListOnlineButton.setOnClickListener(this);
        useAnimToggle.setOnClickListener(this);
        lollipopTimeToggle.setOnClickListener(this);
        useTextToggle.setOnClickListener(this);
        useBatchToggle.setOnClickListener(this);
        oftenCalcToggle.setOnClickListener(this);
        oldNotIconsToggle.setOnClickListener(this);
        useSubTextToggle.setOnClickListener(this);
        alertClickOnExitToggle.setOnClickListener(this);
        curPosToggle.setOnClickListener(this);
        curDateToggle.setOnClickListener(this);
        curTzToggle.setOnClickListener(this);
        showVocToggle.setOnClickListener(this);
        showNakToggle.setOnClickListener(this);
        unclNakToggle.setOnClickListener(this);
        unclSunToggle.setOnClickListener(this);
        showTatsToggle.setOnClickListener(this);
        showPlhsToggle.setOnClickListener(this);
        justSeptenerToggle.setOnClickListener(this);
        clearNotsToggle.setOnClickListener(this);
        unclVocToggle.setOnClickListener(this);
        unclTatToggle.setOnClickListener(this);
        unclPlhsToggle.setOnClickListener(this);
        posInDegToggle.setOnClickListener(this);
        apasBeforePritToggle.setOnClickListener(this);
        fullTattvaToggle.setOnClickListener(this);
        updateNotifsToggle.setOnClickListener(this);
        showBgToggle.setOnClickListener(this);
        forceStartToggle.setOnClickListener(this);
        autoLoadToggle.setOnClickListener(this);
        pickBgColorButton.setOnClickListener(this);
        showPhasesToggle.setOnClickListener(this);
        showLunarDaysToggle.setOnClickListener(this);
        showSunDaysToggle.setOnClickListener(this);
        unclPhasesToggle.setOnClickListener(this);
        unclLunarDaysToggle.setOnClickListener(this);
        firstSundayToggle.setOnClickListener(this);
        useIndiaToggle.setOnClickListener(this);
        useLightVibroToggle.setOnClickListener(this);
        useLightVibroTatToggle.setOnClickListener(this);
        useLightVibroPlhsToggle.setOnClickListener(this);
        nightModeToggle.setOnClickListener(this);
        wakeupToggle.setOnClickListener(this);
        wakeupTatToggle.setOnClickListener(this);
        wakeupPlhsToggle.setOnClickListener(this);
        plhsNotsButton.setOnClickListener(this);
        tatNotsButton.setOnClickListener(this);
        viewVocToggle.setOnClickListener(this);
        viewTatToggle.setOnClickListener(this);
        viewPlhsToggle.setOnClickListener(this);
        viewNakToggle.setOnClickListener(this);
        viewMdToggle.setOnClickListener(this);
        viewSunDayToggle.setOnClickListener(this);
        positionGpsToggle.setOnClickListener(this);
        hideNoPosToggle.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        // SET TEXT
        openTimeButton.setText(VoidMoonApplication
                .getText(this, "btnopentime"));
        openDateButton.setText(VoidMoonApplication.getText(this,
                "btnopendate"));
        openPosButton.setText(VoidMoonApplication.getText(this,
                "btnopenpos"));
        openTzButton
                .setText(VoidMoonApplication.getText(this, "btntz"));
        cityListButton.setText(VoidMoonApplication.getText(this,
                "Citylist"));
        cityListOnlineButton.setText(VoidMoonApplication.getText(
                this, "CitylistOnline"));
        pickBgColorButton.setText(VoidMoonApplication
                .getText(this, "Pick"));
        // end of all initializations
        descriptionLitVerLabel.setVisibility(View.GONE);
        lightVerLocalLabel.setVisibility(View.GONE);
        lightVerTimeLabel.setVisibility(View.GONE);
        colorLitVerLabel.setVisibility(View.GONE);
        // Applied before the first dateFormat.format call in updateCoordinateViews, so the current
        // date is shown in the device zone.
        dateFormat.setTimeZone(TimeZone.getDefault());
        // Stored coordinates are long integers in units of 1e-7 degrees, so a stored 557558000
        // becomes 55.7558. This object is shown by updateCoordinateViews below and is then
        // replaced by the last known network fix.
        currentLocation = new Location("InnerValues");
        currentLocation.setLatitude(prefs.getLong("latitude_", 0) / 1e7);
        currentLocation.setLongitude(prefs.getLong("longitude_", 0) / 1e7);
        currentLocation.setTime(System.currentTimeMillis());
        manualLat = prefs.getLong("latitude_man", 0) / 1e7;
        manualLon = prefs.getLong("longitude_man", 0) / 1e7;
        manualLocation = new Location("InnerValues");
        manualLocation.setLatitude(manualLat);
        manualLocation.setLongitude(manualLon);
        // The manual date and time are kept as the Location's time in milliseconds. Without a
        // stored "date_", the current moment is used.
        manualLocation
                .setTime(prefs.getLong("date_", System.currentTimeMillis()));
        // sunDegree, diskPosition, hemisphere, refraction, scaleFactor and useBatch are fields
        // inherited from BaseActivity. Each index must stay within its names list for the
        // update*Text calls below to succeed.
        timeZoneIndex = prefs.getInt("timezone", timeZoneIndex);
        sunDegree = prefs.getInt("SUNDEGBASE", 0);
        diskPosition = prefs.getInt("DISKPOSBASE", 0);
        hemisphere = prefs.getInt("HEMISPHEREBASE", 0);
        refraction = prefs.getInt("REFRACTIONBASE", 1);
        scaleFactor = prefs.getFloat("SCALEFACTOR", 1);
        isLocationManual = prefs.getBoolean("NOTislocman", true);
        isDateManual = prefs.getBoolean("NOTisdateman", true);
        isTzManual = prefs.getBoolean("NOTistzman", true);
        hasPositionIni = prefs.getBoolean("haspositionini", false);
        widgetUpdateTime = prefs.getLong("widgettimeupdate", widgetUpdateTime);
        useAnimFlag = prefs.getBoolean("USEALPHAANIM", true);// animation by
                                                                            // default
        useExactLollipop = prefs.getBoolean("USEEXACTLOLLIPOP", false);
        useTextFlag = prefs.getBoolean("USETEXT", false);
        useOftenCalcFlag = prefs.getBoolean("USEOFTENCALC", true);
        useBatch = prefs.getBoolean("USEBATCH", true);
        useOldIconsFlag = prefs.getBoolean("USEOLDICONS", false);
        useSubTextFlag = prefs.getBoolean("USESUBTEXT", false);
        useAlertExitFlag = prefs.getBoolean("USEALERTEXIT", false);
        showVocNotsFlag = prefs.getBoolean("showvocnots", true);
        showNakNotsFlag = prefs.getBoolean("shownaksnots", false);
        showTatNotsFlag = prefs.getBoolean("showtatnots", false);
        showPlhsNotsFlag = prefs.getBoolean("showplhsnots", false);
        clearNotsFlag =
                prefs.getBoolean("clearnotificationsaftertheyarepressed",
                        false);
        justSeptenerFlag = prefs.getBoolean("showjustseptenerplanets", true);
        justSeptenerInitial = justSeptenerFlag;
        unclVocFlag = prefs.getBoolean("unclearablemsgvm", false);
        unclTatFlag = prefs.getBoolean("unclearablemsgtat", false);
        unclPlhsFlag = prefs.getBoolean("unclearablemsgplhs", false);
        unclNakFlag = prefs.getBoolean("unclearablemsgnak", false);
        unclSunFlag = prefs.getBoolean("unclearablemsgsunday", false);
        showPhasesNotsFlag =
                prefs.getBoolean("showphasesnots", showPhasesNotsFlag);
        showLunarDaysNotsFlag =
                prefs.getBoolean("showlunardaysnots", showLunarDaysNotsFlag);
        showSunDaysNotsFlag =
                prefs.getBoolean("showsundaysnots", showSunDaysNotsFlag);
        unclPhasesFlag =
                prefs.getBoolean("unclearablemsgphases", unclPhasesFlag);
        unclLunarDayFlag =
                prefs.getBoolean("unclearablemsglunarday", unclLunarDayFlag);
        // Computed from the default locale's calendar first, so this default applies only when no
        // "firstsunday" value has been stored.
        firstSundayFlag =
                Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
        firstSundayFlag =
                prefs.getBoolean("firstsunday", firstSundayFlag);
        useIndiaFlag =
                prefs.getBoolean("USEINDIA", useIndiaFlag);
        useLightVibroFlag =
                prefs.getBoolean("USELIGHTVIBROSOUND201603131907",
                        useLightVibroFlag);
        useLightVibroTatFlag =
                prefs.getBoolean("USELIGHTVIBROSOUNDTAT201603131907",
                        useLightVibroTatFlag);
        useLightVibroPlhsFlag =
                prefs.getBoolean("USELIGHTVIBROSOUNDPLHS201603131907",
                        useLightVibroPlhsFlag);
        nightModeFlag =
                prefs.getBoolean("NIGHTMODE", nightModeFlag);
        wakeupFlag =
                prefs.getBoolean("WAKEUP20161123", wakeupFlag);
        wakeupTatFlag =
                prefs.getBoolean("WAKEUPTAT20161123", wakeupTatFlag);
        wakeupPlhsFlag =
                prefs.getBoolean("WAKEUPPLHS20161123", wakeupPlhsFlag);
        posInDegFlag = prefs.getBoolean("posindegrees", posInDegFlag);
        // The background-images option is kept in VoidMoonApplication.isFirstRun and stored under
        // "showbgimages". The showBgToggle click and Save both update it.
        VoidMoonApplication.isFirstRun =
                prefs.getBoolean("showbgimages", VoidMoonApplication.isFirstRun);
        apasBeforePritFlag =
                prefs.getBoolean("apasbefprit", apasBeforePritFlag);
        fullTattvaFlag = prefs.getBoolean("FULLTATTVA", fullTattvaFlag);
        updateNotifsFlag =
                prefs.getBoolean("UPDATENOTIFIS", updateNotifsFlag);
        forceStartFlag = prefs.getBoolean("forcestart", forceStartFlag);
        autoLoadFlag = prefs.getBoolean("autoloadstate", autoLoadFlag);
        showVocFlag = prefs.getBoolean("SHOWVOC20160306", showVocFlag);
        showTatFlag = prefs.getBoolean("SHOWTAT20160306", showTatFlag);
        showPlhsFlag = prefs.getBoolean("SHOWPLHS20160306", showPlhsFlag);
        showNakFlag = prefs.getBoolean("SHOWNAK20160306", showNakFlag);
        showPhasesFlag =
                prefs.getBoolean("SHOWPHASES20160306", showPhasesFlag);
        showSunDayFlag =
                prefs.getBoolean("SHOWSUNDAY20160306", showSunDayFlag);
        latHemisphere = prefs.getInt("latitudehemisphere", 0);
        latDeg = prefs.getInt("latitudedeg", 0);
        latMin = prefs.getInt("latitudemin", 0);
        // Seconds are stored as hundredths, so a stored 4525 becomes 45.25.
        latSec = prefs.getLong("latitudesec", 0) / 100.0;
        lonHemisphere = prefs.getInt("longitudehemisphere", 0);
        lonDeg = prefs.getInt("longitudedeg", 0);
        lonMin = prefs.getInt("longitudemin", 0);
        lonSec = prefs.getLong("longitudesec", 0) / 100.0;
        // The sign comes from the hemisphere: 0 gives +1 and 1 gives -1. For example, 37 degrees,
        // 37 minutes and 12.00 seconds with hemisphere 0 gives 37 + 0.61667 + 0.00333 = 37.62.
        longitudeDecimal =
                (lonHemisphere == 0 ? 1 : -1)
                        * (lonDeg + lonMin / 60.0 + lonSec / 3600.0);
        latitudeDecimal =
                (latHemisphere == 0 ? 1 : -1)
                        * (latDeg + latMin / 60.0 + latSec / 3600.0);
        initGpsFlag = prefs.getBoolean("INITIALIZEGPS20160306", initGpsFlag);
        hideNoPosFlag = prefs.getBoolean("HIDENOPOS", hideNoPosFlag);
        settingsLocation = new Location("InnerValues");
        settingsLocation.setLatitude(latitudeDecimal);
        settingsLocation.setLongitude(longitudeDecimal);
        // Each call indexes a names list with the value just loaded, so a stored value outside its
        // list's range would throw here.
        updateHemiText();
        updateDiskText();
        updateRefractionText();
        updateScaleText();
        updateTwilightText();
        // This runs before currentLocation is replaced by the last known network fix, so the
        // coordinate labels first show the stored coordinates. The timer-driven refresh can change
        // them later.
        updateCoordinateViews();
        //check permission for locations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                    hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    hasLocationPermission = true;
            }
            else {
                hasLocationPermission = false;
                Toast.makeText(this, ":(", Toast.LENGTH_SHORT).show();
            }
        } else {
            hasLocationPermission = true;
        }
        // Both trackers receive this activity twice, once as a context and once as the
        // LocationResultListener.
        if (initGpsFlag)
            gpsListener = new LocationTracker(this, this);
        networkListener = new LocationTracker(this, this);
        // initialize and request
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Replaces the stored-coordinate location. getLastKnownLocation can return null, and
        // without permission the value is null directly, so later code checks currentLocation for
        // null.
        currentLocation = hasLocationPermission ? locationManager.getLastKnownLocation("network") : null;
        //request updates
        if (hasLocationPermission) {
            if (initGpsFlag)
                if (locationManager.isProviderEnabled("gps"))
                    if (gpsListener != null)
                        locationManager.requestLocationUpdates("gps", 5000L,
                                1.0F, gpsListener);
            if (locationManager.isProviderEnabled("network"))
                if (networkListener != null)
                    locationManager.requestLocationUpdates("network", 5000L,
                            1.0F, networkListener);
        }
        // ini timers
        timer = new Timer();
        timerTask = new PreferencesTimerTask(this);
        timer.scheduleAtFixedRate(timerTask, 0L, 5000L);
        // Created last, so helper is still null while onCreate runs.
        helper = new AlertBoxes(new PreferencesSettingsListener(this));
    }

    /**
     * Below Android M, permissions are granted at install time, so the method reports true without
     * asking the system.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(String permission) {
        boolean res = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            res = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return res;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 22554, only the first result is examined. A cancelled request delivers
        // empty arrays, which is treated as a denial and shows a long toast.
        switch (requestCode) {
            case 22554:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = true;
                } else {
                    Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
                    hasLocationPermission = false;
                }
        }
    }

    @Override
    public void onDestroy() {
        // stop the events when the activity is destroyed
        super.onDestroy();
        Log.d("Coords", "Coords: onDestroy()");
        // Listeners are removed only when the permission flag is true, which is the same condition
        // under which onCreate registered them.
        if (gpsListener != null)
            if(hasLocationPermission) locationManager.removeUpdates(gpsListener);
        if (networkListener != null)
            if(hasLocationPermission) locationManager.removeUpdates(networkListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the periodic task when the screen leaves the foreground. Only onCreate creates the
        // timer, so after a stop this instance gets no more timed refreshes.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Fills the current-position, current-date and current-zone labels and sets every toggle from
     * its field. Coordinates are shown in degree format when posInDegFlag is set and as plain
     * decimals otherwise. Without an initialized position, placeholders are shown and curPosToggle
     * is unchecked and disabled. The date falls back to now when currentLocation is null.
     */
    private void updateCoordinateViews() {
        if (hasPositionIni && currentLocation != null) {
            if (posInDegFlag) {
                latText.setText(formatCoordinate(
                        currentLocation.getLatitude(), 1));
                lonText.setText(formatCoordinate(
                        currentLocation.getLongitude(), 0));
            } else {
                latText.setText(Double.toString(currentLocation
                        .getLatitude()));
                lonText.setText(Double.toString(currentLocation
                        .getLongitude()));
            }
            curPosToggle.setChecked(isLocationManual);
        } else {
            latText.setText(VoidMoonApplication.getText(this, "notini"));
            lonText.setText(VoidMoonApplication.getText(this, "Position"));
            curPosToggle.setChecked(false);
            curPosToggle.setEnabled(false);
        }
        curDateToggle.setChecked(isDateManual);
        dateText.setText(dateFormat.format((long) (currentLocation != null ? currentLocation
                .getTime() : System.currentTimeMillis())));
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(manualLocation.getTime());
        curTzToggle.setChecked(isTzManual);
        TimeZone currentTimeZone = TimeZone.getDefault();
        tzText.setText(currentTimeZone.getDisplayName());
        updateAllViews();
        // widgetUpdateTime is a long, so 30 is shown as "30.0". Save parses the text as a double
        // and truncates it back.
        waitTimeEdit.setText(Double.toString(widgetUpdateTime));
        useAnimToggle.setChecked(useAnimFlag);
        lollipopTimeToggle.setChecked(useExactLollipop);
        useTextToggle.setChecked(useTextFlag);
        useBatchToggle.setChecked(useBatch);
        oftenCalcToggle.setChecked(useOftenCalcFlag);
        oldNotIconsToggle.setChecked(useOldIconsFlag);
        useSubTextToggle.setChecked(useSubTextFlag);
        alertClickOnExitToggle.setChecked(useAlertExitFlag);
        showVocToggle.setChecked(showVocNotsFlag);
        showNakToggle.setChecked(showNakNotsFlag);
        unclNakToggle.setChecked(unclNakFlag);
        unclSunToggle.setChecked(unclSunFlag);
        showTatsToggle.setChecked(showTatNotsFlag);
        showPlhsToggle.setChecked(showPlhsNotsFlag);
        justSeptenerToggle.setChecked(justSeptenerFlag);
        clearNotsToggle.setChecked(clearNotsFlag);
        unclVocToggle.setChecked(unclVocFlag);
        unclTatToggle.setChecked(unclTatFlag);
        unclPlhsToggle.setChecked(unclPlhsFlag);
        posInDegToggle.setChecked(posInDegFlag);
        apasBeforePritToggle.setChecked(apasBeforePritFlag);
        fullTattvaToggle.setChecked(fullTattvaFlag);
        updateNotifsToggle.setChecked(updateNotifsFlag);
        showBgToggle.setChecked(VoidMoonApplication.isFirstRun);
        forceStartToggle.setChecked(forceStartFlag);
        autoLoadToggle.setChecked(autoLoadFlag);
        viewVocToggle.setChecked(showVocFlag);
        viewTatToggle.setChecked(showTatFlag);
        viewPlhsToggle.setChecked(showPlhsFlag);
        viewNakToggle.setChecked(showNakFlag);
        viewMdToggle.setChecked(showPhasesFlag);
        viewSunDayToggle.setChecked(showSunDayFlag);
        positionGpsToggle.setChecked(initGpsFlag);
        hideNoPosToggle.setChecked(hideNoPosFlag);
        showPhasesToggle.setChecked(showPhasesNotsFlag);
        showLunarDaysToggle.setChecked(showLunarDaysNotsFlag);
        showSunDaysToggle.setChecked(showSunDaysNotsFlag);
        unclPhasesToggle.setChecked(unclPhasesFlag);
        unclLunarDaysToggle.setChecked(unclLunarDayFlag);
        firstSundayToggle.setChecked(firstSundayFlag);
        useIndiaToggle.setChecked(useIndiaFlag);
        useLightVibroToggle.setChecked(useLightVibroFlag);
        useLightVibroTatToggle.setChecked(useLightVibroTatFlag);
        useLightVibroPlhsToggle.setChecked(useLightVibroPlhsFlag);
        nightModeToggle.setChecked(nightModeFlag);
        wakeupToggle.setChecked(wakeupFlag);
        wakeupTatToggle.setChecked(wakeupTatFlag);
        wakeupPlhsToggle.setChecked(wakeupPlhsFlag);
    }

    /**
     * Splits a decimal coordinate into whole degrees, minutes and seconds truncated to hundredths,
     * padding minutes and seconds below 10 with a leading zero. lat_lon 1 appends a hemiLetters
     * entry, 0 appends a dayNightNames entry, and any other value appends nothing. For example,
     * 10.5 with lat_lon 1 gives 10, then 30 minutes, leaving 0, so the result is "10° 30' 00.0\" "
     * followed by hemiLetters[0]. Exactly 0 takes entry 1, because only values greater than zero
     * take entry 0.
     */
    private String formatCoordinate(double coord, int lat_lon) {
        double absoluteValue = Math.abs(coord);
        long integralPart = (long) absoluteValue;
        double fractionalPart = absoluteValue - integralPart;
        long integralMinutes = (long) (fractionalPart * 60.0);
        fractionalPart = fractionalPart - integralMinutes / 60.0;
        double fractionSeconds =
                (long) (fractionalPart * 3600.0 * 100.0) / 100.0;
        String sign = "";
        if (lat_lon == 0)
            sign = "" + (coord > 0 ? dayNightNames[0] : dayNightNames[1]);
        if (lat_lon == 1)
            sign = sign + (coord > 0 ? hemiLetters[0] : hemiLetters[1]);
        return Long.toString(integralPart) + "° "
                + (integralMinutes < 10 ? "0" : "")
                + Long.toString(integralMinutes) + "' "
                + (fractionSeconds < 10 ? "0" : "")
                + Double.toString(fractionSeconds) + "\" "
                + (sign);
    }

    @Override
    public void onClick(View view) {
        // Filled only by the Save case; the other cases never use it.
        Intent settingsIntent = new Intent();
        switch (view.getId()) {
        case R.id.btnbck:
            // Leaves without calling saveSettings, so every change made on the screen is dropped
            // and the caller gets RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.btnsite:
            openScreen();
            break;
        case R.id.btnSave:
            // To provide application of changes
            if (hasPositionIni) {
                if (currentLocation == null || !hasLocationPermission)
                    currentLocation = new Location("");
                try {
                    currentLocation.setLatitude(Double.parseDouble(latText
                            .getText().toString()));
                    currentLocation.setLongitude(Double.parseDouble(lonText
                            .getText().toString()));
                } catch (NumberFormatException e) {
                    currentLocation.setLatitude(0);
                    currentLocation.setLongitude(0);
                }
            } else {
                if (currentLocation != null) {
                    currentLocation.setLatitude(0);
                    currentLocation.setLongitude(0);
                }
            }
            // The three source toggles are read back so the flags match the screen, even if a
            // city-list result or a dialog changed a toggle.
            isLocationManual = curPosToggle.isChecked();
            isDateManual = curDateToggle.isChecked();
            isTzManual = curTzToggle.isChecked();
            // Hemispheres are recomputed from the sign of settingsLocation, so they always agree
            // with the coordinates that are about to be saved.
            latHemisphere = settingsLocation.getLatitude() < 0 ? 1 : 0;
            lonHemisphere = settingsLocation.getLongitude() < 0 ? 1 : 0;
            // Truncates decimal input, so "12.7" becomes 12. Empty or non-numeric text becomes 30.
            // saveSettings later raises anything below 10 up to 10.
            try {
                widgetUpdateTime =
                        (long) Double.parseDouble(waitTimeEdit.getText()
                                .toString());
            } catch (NumberFormatException e) {
                widgetUpdateTime = 30;
            }
            // These toggles are read again here. The toggles not listed keep the values their own
            // click cases stored.
            useAnimFlag = useAnimToggle.isChecked();
            useExactLollipop = lollipopTimeToggle.isChecked();
            useTextFlag = useTextToggle.isChecked();
            useOftenCalcFlag = oftenCalcToggle.isChecked();
            useBatch = useBatchToggle.isChecked();
            useOldIconsFlag = oldNotIconsToggle.isChecked();
            useSubTextFlag = useSubTextToggle.isChecked();
            useAlertExitFlag = alertClickOnExitToggle.isChecked();
            showVocNotsFlag = showVocToggle.isChecked();
            showNakNotsFlag = showNakToggle.isChecked();
            unclNakFlag = unclNakToggle.isChecked();
            unclSunFlag = unclSunToggle.isChecked();
            showTatNotsFlag = showTatsToggle.isChecked();
            showPlhsNotsFlag = showPlhsToggle.isChecked();
            justSeptenerFlag = justSeptenerToggle.isChecked();
            VoidMoonApplication.isFirstRun = showBgToggle.isChecked();
            forceStartFlag = forceStartToggle.isChecked();
            autoLoadFlag = autoLoadToggle.isChecked();
            // Writing happens before the day lists are reloaded, so the stored setting and the
            // reloaded lists agree.
            saveSettings();
            // if justSeptener has changed, the day lists are reloaded explicitly
            if (justSeptenerInitial != justSeptenerFlag)
                VoidMoonApplication.loadDayDates(justSeptenerFlag);
            // The caller learns through result extras whether to apply a new scale (SCALEFACTOR)
            // and whether to restart (FORCERESTART=1).
            if (scaleChanged)
                settingsIntent.putExtra("SCALEFACTOR", true);
            if (settingsChanged)
                settingsIntent.putExtra("FORCERESTART", 1);
            setResult(RESULT_OK, settingsIntent);
            finish();
            break;
        case R.id.btntz:
            // Opens the zone picker at the current index; the result returns through the listener
            // given to helper.
            helper.showTimeZone(this, timeZoneIndex);
            break;
        case R.id.TBuselightvibrosound:
            // The cases from here to the end of the switch only update in-memory fields or open
            // dialogs; nothing is persisted until Save.
            useLightVibroFlag = useLightVibroToggle.isChecked();
            break;
        case R.id.TBuselightvibrosoundTattvas:
            useLightVibroTatFlag = useLightVibroTatToggle.isChecked();
            break;
        case R.id.TBuselightvibrosoundPlHs:
            useLightVibroPlhsFlag = useLightVibroPlhsToggle.isChecked();
            break;
        case R.id.TBnightmode:
            nightModeFlag = nightModeToggle.isChecked();
            break;
        case R.id.TBwakeup:
            wakeupFlag = wakeupToggle.isChecked();
            break;
        case R.id.TBwakeupTattvas:
            wakeupTatFlag = wakeupTatToggle.isChecked();
            break;
        case R.id.TBwakeupPlHs:
            wakeupPlhsFlag = wakeupPlhsToggle.isChecked();
            break;
        case R.id.btnSetupPLHSNots:
            // Opens the per-planet sound choices. The toggles it creates come back through the
            // default case below.
            showPlanetSoundDialog();
            break;
        case R.id.btnSetupTATNots:
            showTatSoundDialog();
            break;
        case R.id.TBShowVoC_:
            showVocNotsFlag = showVocToggle.isChecked();
            break;
        case R.id.TBShowNak:
            showNakNotsFlag = showNakToggle.isChecked();
            break;
        // Turning the option on does not change the flag here: the confirmation dialog's listeners
        // decide. Turning it off takes effect immediately.
        case R.id.TBShowTats:
            // ask for confirmation before enabling tattva notifications
            if (showTatsToggle.isChecked())
                new AlertDialog.Builder(this)
                        .setMessage(
                                VoidMoonApplication.getText(this,
                                        "doYouWantTattva"))
                        .setPositiveButton(android.R.string.yes,
                                new PreferencesPositiveListener(this))
                        .setNegativeButton(android.R.string.no,
                                new PreferencesNegativeListener(this))
                        .setOnCancelListener(
                                new PreferencesCancelListener(this))
                        .show();
            else
                showTatNotsFlag = showTatsToggle.isChecked();
            break;
        case R.id.TBShowPLHS:
            showPlhsNotsFlag = showPlhsToggle.isChecked();
            break;
        case R.id.TBShowPhases:
            showPhasesNotsFlag = showPhasesToggle.isChecked();
            break;
        case R.id.TBShowLunarDays:
            showLunarDaysNotsFlag = showLunarDaysToggle.isChecked();
            break;
        case R.id.TBShowSunDays:
            showSunDaysNotsFlag = showSunDaysToggle.isChecked();
            break;
        case R.id.TBapasbefprit:
            apasBeforePritFlag = apasBeforePritToggle.isChecked();
            break;
        case R.id.TBunclPhases:
            unclPhasesFlag = unclPhasesToggle.isChecked();
            break;
        case R.id.TBunclLunarDays:
            unclLunarDayFlag = unclLunarDaysToggle.isChecked();
            break;
        case R.id.TbfirstSunday:
            firstSundayFlag = firstSundayToggle.isChecked();
            break;
        case R.id.TbUseIndia:
            useIndiaFlag = useIndiaToggle.isChecked();
            break;
        case R.id.TbisOftenCalc:
            useOftenCalcFlag = oftenCalcToggle.isChecked();
            break;
        case R.id.TBclearnots:
            clearNotsFlag = clearNotsToggle.isChecked();
            break;
        case R.id.TBunclNak:
            unclNakFlag = unclNakToggle.isChecked();
            break;
        case R.id.TBunclSun:
            unclSunFlag = unclSunToggle.isChecked();
            break;
        case R.id.TBunclTAT:
            unclTatFlag = unclTatToggle.isChecked();
            break;
        case R.id.TBfulltattva:
            // full rang of notification for tattva
            fullTattvaFlag = fullTattvaToggle.isChecked();
            break;
        case R.id.TBupdatenotifs:
            // update notifications in app
            updateNotifsFlag = updateNotifsToggle.isChecked();
            break;
        case R.id.TBunclVoC:
            unclVocFlag = unclVocToggle.isChecked();
            break;
        case R.id.TBunclPLHS:
            unclPlhsFlag = unclPlhsToggle.isChecked();
            break;
        // Re-renders the current-position labels in the newly chosen format. If currentLocation is
        // null, the old text stays. The open-position button is rebuilt through updateAllViews.
        case R.id.TBisPosInDeg:
            posInDegFlag = posInDegToggle.isChecked();
            if (posInDegFlag) {
                if (currentLocation != null) {
                    latText.setText(formatCoordinate(
                            currentLocation.getLatitude(), 1));
                    lonText.setText(formatCoordinate(
                            currentLocation.getLongitude(), 0));
                }
            } else {
                if (currentLocation != null) {
                    latText.setText(Double.toString(currentLocation
                            .getLatitude()));
                    lonText.setText(Double.toString(currentLocation
                            .getLongitude()));
                }
            }
            updateAllViews();
            break;
        case R.id.TBisCurPos:
            isLocationManual = curPosToggle.isChecked();
            break;
        case R.id.TBisCurDate:
            isDateManual = curDateToggle.isChecked();
            break;
        case R.id.TBisCurTZ:
            isTzManual = curTzToggle.isChecked();
            break;
        // Text, sub-text and batch changes mark the settings as changed so the caller is asked to
        // restart.
        case R.id.TBisUseText:
            useTextFlag = useTextToggle.isChecked();
            settingsChanged = true;
            break;
        case R.id.TBisUseSubText:
            useSubTextFlag = useSubTextToggle.isChecked();
            settingsChanged = true;
            break;
        case R.id.TBisUseBatch:
            useBatch = useBatchToggle.isChecked();
            settingsChanged = true;
            break;
        case R.id.TBisUseOldNotIcons:
            useOldIconsFlag = oldNotIconsToggle.isChecked();
            break;
        case R.id.TBisUseAnim:
            useAnimFlag = useAnimToggle.isChecked();
            break;
        case R.id.TBisUseLollipopTime:
            useExactLollipop = lollipopTimeToggle.isChecked();
            break;
        case R.id.TBuseAlertClickOnExit:
            useAlertExitFlag = alertClickOnExitToggle.isChecked();
            break;
        case R.id.btnhemi:
            helper.showHemisphere(this, hemisphere);
            break;
        case R.id.btnopenscale:
            // Passes the current scale and 4.0 divided by the screen factor, which is 2.0 when
            // screenFactor returns 2.
            helper.showTextScale(this, scaleFactor,
                    (float) (4.0 / VoidMoonApplication.screenFactor(this, true)));
            break;
        case R.id.btnsundeg:
            helper.showSunDegree(this, sunDegree);
            break;
        case R.id.btndiskpos:
            helper.showDiskPosition(this, diskPosition);
            break;
        case R.id.btnrefraction:
            helper.showRefraction(this, refraction);
            break;
        // The calendar is prepared in the display zone from the manual time, but only the activity
        // is passed to the time picker.
        case R.id.btnopentime: {
            calendar =
                    Calendar.getInstance(this.getDisplayTimeZone());
            calendar.setTimeInMillis(manualLocation.getTime());
            int[] time = new int[] { calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND) };
            helper.showTimePicker(this);
            break;
        }
        // Passes day, month and year in that order. Month is Calendar's zero-based value, so
        // January is 0.
        case R.id.btnopendate:
            calendar =
                    Calendar.getInstance(this
                            .getDisplayTimeZone());
            calendar.setTimeInMillis(manualLocation.getTime());
            helper.showDatePicker(this, new int[] {
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.YEAR) });
            break;
        case R.id.btnopenpos: {
            // In degree mode, settingsLocation is split into {latDeg, latMin, latSec, latHem,
            // lonDeg, lonMin, lonSec, lonHem}, the same layout applyDmsCoordinates reads. For
            // example, latitude -33.5 gives 33, 30, 0.0 and hemisphere 1. Otherwise the manual
            // decimal coordinates are passed.
            double coordinateArrayDMS[];
            if (posInDegFlag) {
                double d1 = settingsLocation.getLatitude();
                double d2 = settingsLocation.getLongitude();
                double d = Math.abs(d1);
                double d4 = (long) d;
                double d6 = d - d4;
                double d7 = (long) (d6 * 60.0);
                d6 = d6 - d7 / 60.0;
                d6 = (long) (d6 * 3600.0 * 100.0);
                d6 /= 100.0;
                int i1 = d1 < 0 ? 1 : 0;
                d = Math.abs(d2);
                d2 = (long) d;
                d = d - d2;
                double d3 = (long) (d * 60.0);
                d = d - d3 / 60.0;
                d = (long) (d * 3600.0 * 100.0);
                d /= 100.0;
                int i2 = settingsLocation.getLongitude() < 0 ? 1 : 0;
                coordinateArrayDMS = new double[] { d4, d7, d6, i1, d2, d3, d, i2 };
                helper.showExtCoords(this, coordinateArrayDMS);
            } else {
                double[] coordinateArray1 = new double[] {
                        manualLocation.getLatitude(),
                        manualLocation.getLongitude() };
                helper.showCoords(this, coordinateArray1);
            }
            break;
        }
        case R.id.btnopenalang:
            Intent languageIntent =
                    new Intent(this, ALanguages.class);
            // Request code 8787975 is matched in onActivityResult so a restart requested by the
            // language screen can be passed on.
            startActivityForResult(languageIntent, 8787975);
            break;
        case R.id.btnCList:
            Intent cityIntent = new Intent(this, ACityList.class);
            // Both city lists use request code 2, so their results are handled by the same case in
            // onActivityResult.
            startActivityForResult(
                    cityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
            break;
        case R.id.btnCListOnline:
            cityIntent = new Intent(this, ACityListOnline.class);
            startActivityForResult(
                    cityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
            break;
        case R.id.forcestart_tb:
            forceStartFlag = forceStartToggle.isChecked();
            break;
        case R.id.justseptener_tb:
            justSeptenerFlag = justSeptenerToggle.isChecked();
            break;
        case R.id.autoload_tb:
            autoLoadFlag = autoLoadToggle.isChecked();
            break;
        case R.id.BPickbBGColor:
            // The picker starts from the current background color. The chosen color is handled by
            // PreferencesColorListener, and saveSettings stores rootBackgroundColor.
            int colorToUse = rootBackgroundColor;
            new ColorPickerDialog(this, colorToUse,
                    new PreferencesColorListener(this)).dialog.show();
            break;
        case R.id.showbg_tb:
            // Applied to the background immediately, before Save.
            VoidMoonApplication.isFirstRun = showBgToggle.isChecked();
            reloadBackground();
            break;
        case R.id.btnGMaps:
            // Sends the coordinates for the current mode (settings in degree mode, manual
            // otherwise), the device position or 0.0 when there is none, and whether the device
            // source is selected. The result returns with request code 0.
            Intent googleMapsIntent = new Intent(this, AGMap.class);
            googleMapsIntent.putExtra("latitudegooglemap",
                    (posInDegFlag ? settingsLocation : manualLocation)
                            .getLatitude());
            googleMapsIntent.putExtra("longitudegooglemap",
                    (posInDegFlag ? settingsLocation : manualLocation)
                            .getLongitude());
            googleMapsIntent.putExtra("latitudegooglemapcur",
                    currentLocation == null ? 0.0 : currentLocation.getLatitude());
            googleMapsIntent.putExtra("longitudegooglemapcur",
                    currentLocation == null ? 0.0 : currentLocation.getLongitude());
            googleMapsIntent.putExtra("currentpositionormanual",
                    curPosToggle.isChecked());
            startActivityForResult(googleMapsIntent, 0);
            break;
        case R.id.TbHideNoPosMSG:
            hideNoPosFlag = hideNoPosToggle.isChecked();
            settingsChanged = true;
            break;
        case R.id.TbViewInMainViewVoC:
            // Each main-view toggle is set back to checked and a level-0 restriction dialog is
            // shown, so the matching show*Flag field keeps its loaded value.
            viewVocToggle.setChecked(true);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        case R.id.TbViewInMainViewTat:
            viewTatToggle.setChecked(true);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        case R.id.TbViewInMainViewPlhs:
            viewPlhsToggle.setChecked(true);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        case R.id.TbViewInMainViewNak:
            viewNakToggle.setChecked(true);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        case R.id.TbViewInMainViewMD:
            viewMdToggle.setChecked(true);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        case R.id.TbViewInMainViewSunDay:
            viewSunDayToggle.setChecked(true);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        case R.id.TbPositionSourseGPS:
            // The GPS source toggle is forced back off in the same way, so initGpsFlag keeps its
            // stored value.
            positionGpsToggle.setChecked(false);
            helper.showRestrictionsWithLevel(this, 0);
            break;
        default:
            // sound toggles from the planet hours and tattva dialogs
            if(random.nextInt(100)<33){
                if(view.getTag(R.id.TAG_0)!=null) {
                    planetSounds.set((Integer) view.getTag(R.id.TAG_0), ((ToggleButton)view).isChecked() ? 1: 0);
                }else if(view.getTag(R.id.TAG_1)!=null) {
                    tatSounds.set((Integer) view.getTag(R.id.TAG_1), ((ToggleButton)view).isChecked() ? 1: 0);
                }
            }
            else{
                helper.showRestrictionsWithLevel(this, 1);
                ((ToggleButton)view).setChecked(!((ToggleButton)view).isChecked());
            }
            break;
        }
    }

    @Override
    // Obtaining coordinates from google map or the city list
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) {
        // Any result other than RESULT_OK is ignored. For other request codes, the latitude and
        // longitude stay 0 and the position update below still runs.
        if (resultCode == RESULT_OK) {
            double latitudeResult = 0;
            double longitudeResult = 0;
            switch (requestCode) {
            case 8787975:
                // A restart requested by the language screen is passed straight to this screen's
                // caller and the screen closes. Unsaved changes here are not written.
                if (data.hasExtra("FORCERESTART") && data.getIntExtra("FORCERESTART",0)==1) {
                    Intent intent = new Intent();
                    intent.putExtra("FORCERESTART", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            case 0:
                latitudeResult =
                        data.getDoubleExtra("latitudegooglemap",
                                0);
                longitudeResult =
                        data.getDoubleExtra("longitudegooglemap",
                                0);
                break;
            case 2:
                // If the city's zone matches the device zone, the device zone is used and its id
                // is shown. Otherwise the picked zone index is moved to the city's zone when tz_ar
                // contains it; if it does not, the old index stays.
                cityInfo = data.getParcelableExtra("fulldata");
                latitudeResult = cityInfo.getLatitude();
                longitudeResult = cityInfo.getLongitude();
                if (TimeZone.getDefault().getID().equals(cityInfo.getTimeZoneId())) {
                    isTzManual = true;
                    tzText.setText(cityInfo.getTimeZoneId());
                } else {
                    isTzManual = false;
                    int timeZoneIdResult =
                            timeZoneIds.indexOf(cityInfo.getTimeZoneId());
                    if (timeZoneIdResult >= 0)
                        timeZoneIndex = timeZoneIdResult;
                }
                curTzToggle.setChecked(isTzManual);
                isLocationManual = false;
                curPosToggle.setChecked(isLocationManual);
                break;
            }
            // In degree mode, the result is split into the degree/minute/second fields the same
            // way as formatCoordinate: for example, 10.5 gives 10, 30 and 0.0 with hemisphere 0.
            // Both that split and settingsLocation are updated. In decimal mode, only
            // manualLocation changes.
            if (posInDegFlag) {
                double degrees = Math.abs(latitudeResult);
                double intPart = (long) degrees;
                double fractionalPart = degrees - intPart;
                double minutes = (long) (fractionalPart * 60.0);
                fractionalPart = fractionalPart - minutes / 60.0;
                double seconds =
                        (long) (fractionalPart * 3600.0 * 100.0);
                seconds /= 100.0;
                latHemisphere = latitudeResult < 0 ? 1 : 0;
                latDeg = (int) intPart;
                latMin = (int) minutes;
                latSec = seconds;
                degrees = Math.abs(longitudeResult);
                intPart = (long) degrees;
                fractionalPart = degrees - intPart;
                minutes = (long) (fractionalPart * 60.0);
                fractionalPart = fractionalPart - minutes / 60.0;
                seconds =
                        (long) (fractionalPart * 3600.0 * 100.0);
                seconds /= 100.0;
                lonHemisphere = longitudeResult < 0 ? 1 : 0;
                lonDeg = (int) intPart;
                lonMin = (int) minutes;
                lonSec = seconds;
                settingsLocation.setLatitude(latitudeResult);
                settingsLocation.setLongitude(longitudeResult);
            } else {
                manualLocation.setLatitude(latitudeResult);
                manualLocation.setLongitude(longitudeResult);
            }
            // A position picked from the map or a city list means the picked position, not the
            // device's, is in effect.
            isLocationManual = false;
            curPosToggle.setChecked(isLocationManual);
            updateAllViews();
        }
    }

    /**
     * Save all values to the preferences
     */
    private void saveSettings() {
        // Everything is written through one editor. Decimal coordinates are stored as long
        // integers scaled by 1e7, so 55.7558 becomes 557558000. The casts truncate toward zero.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("latitude_man", (long) (manualLocation.getLatitude() * 1.0e7));
        editor.putLong("longitude_man",
                (long) (manualLocation.getLongitude() * 1.0e7));
        editor.putLong("date_", manualLocation.getTime());
        editor.putBoolean("NOTislocman", isLocationManual);
        editor.putBoolean("NOTisdateman", isDateManual);
        // Minimum of 10 minutes: entering 5 stores 10, while entering 30 stores 30.
        editor.putLong("widgettimeupdate",widgetUpdateTime > 10 ? widgetUpdateTime : 10);
        editor.putInt("rootbackgroundcolorambil", rootBackgroundColor);
        editor.putInt("timezone", timeZoneIndex);
        editor.putInt("SUNDEGBASE", sunDegree);
        editor.putInt("DISKPOSBASE", diskPosition);
        editor.putInt("HEMISPHEREBASE", hemisphere);
        editor.putInt("REFRACTIONBASE", refraction);
        editor.putFloat("SCALEFACTOR", scaleFactor);
        editor.putBoolean("NOTistzman", isTzManual);
        editor.putBoolean("USEALPHAANIM", useAnimFlag);
        editor.putBoolean("USEEXACTLOLLIPOP", useExactLollipop);
        editor.putBoolean("USETEXT", useTextFlag);
        editor.putBoolean("USEBATCH", useBatch);
        editor.putBoolean("USEOFTENCALC", useOftenCalcFlag);
        editor.putBoolean("USEOLDICONS", useOldIconsFlag);
        editor.putBoolean("USESUBTEXT", useSubTextFlag);
        editor.putBoolean("USEALERTEXIT", useAlertExitFlag);
        editor.putBoolean("showvocnots", showVocNotsFlag);
        editor.putBoolean("shownaksnots", showNakNotsFlag);
        editor.putBoolean("showtatnots", showTatNotsFlag);
        editor.putBoolean("showplhsnots", showPlhsNotsFlag);
        editor.putBoolean("showjustseptenerplanets", justSeptenerFlag);
        editor.putBoolean(
                "clearnotificationsaftertheyarepressed",
                clearNotsFlag);
        editor.putBoolean("unclearablemsgvm", unclVocFlag);
        editor.putBoolean("unclearablemsgnak", unclNakFlag);
        editor.putBoolean("unclearablemsgsunday", unclSunFlag);
        editor.putBoolean("unclearablemsgtat", unclTatFlag);
        editor.putBoolean("unclearablemsgplhs", unclPlhsFlag);
        editor.putBoolean("posindegrees", posInDegFlag);
        editor.putBoolean("showbgimages", VoidMoonApplication.isFirstRun);
        editor.putBoolean("showphasesnots", showPhasesNotsFlag);
        editor.putBoolean("showlunardaysnots", showLunarDaysNotsFlag);
        editor.putBoolean("showsundaysnots", showSunDaysNotsFlag);
        editor.putBoolean("unclearablemsgphases", unclPhasesFlag);
        editor.putBoolean("unclearablemsglunarday", unclLunarDayFlag);
        editor.putBoolean("firstsunday", firstSundayFlag);
        editor.putBoolean("USEINDIA", useIndiaFlag);
        editor.putBoolean("USELIGHTVIBROSOUND201603131907", useLightVibroFlag);
        editor.putBoolean("USELIGHTVIBROSOUNDTAT201603131907", useLightVibroTatFlag);
        editor.putBoolean("USELIGHTVIBROSOUNDPLHS201603131907", useLightVibroPlhsFlag);
        editor.putBoolean("NIGHTMODE", nightModeFlag);
        editor.putBoolean("WAKEUP20161123", wakeupFlag);
        editor.putBoolean("WAKEUPTAT20161123", wakeupTatFlag);
        editor.putBoolean("WAKEUPPLHS20161123", wakeupPlhsFlag);
        editor.putBoolean("apasbefprit", apasBeforePritFlag);
        editor.putBoolean("FULLTATTVA", fullTattvaFlag);
        editor.putBoolean("UPDATENOTIFIS", updateNotifsFlag);
        editor.putBoolean("forcestart", forceStartFlag);
        editor.putBoolean("autoloadstate", autoLoadFlag);
        editor.putBoolean("INITIALIZEGPS20160306", initGpsFlag);
        editor.putBoolean("HIDENOPOS", hideNoPosFlag);
        editor.putBoolean("SHOWVOC20160306", showVocFlag);
        editor.putBoolean("SHOWTAT20160306", showTatFlag);
        editor.putBoolean("SHOWPLHS20160306", showPlhsFlag);
        editor.putBoolean("SHOWNAK20160306", showNakFlag);
        editor.putBoolean("SHOWPHASES20160306", showPhasesFlag);
        editor.putBoolean("SHOWSUNDAY20160306", showSunDayFlag);
        editor.putInt("latitudehemisphere", latHemisphere);
        editor.putInt("latitudedeg", latDeg);
        editor.putInt("latitudemin", latMin);
        // Seconds are stored as hundredths, truncated: 45.255 becomes 4525.
        editor.putLong("latitudesec",(long) (latSec * 100.0));
        editor.putInt("longitudehemisphere", lonHemisphere);
        editor.putInt("longitudedeg", lonDeg);
        editor.putInt("longitudemin", lonMin);
        editor.putLong("longitudesec",(long) (lonSec * 100.0));
        // Sound values are written only if a sound dialog filled the list during this session. A
        // filled list must then hold at least 14 (planet) or 48 (tattva) entries for these loops.
        if(planetSounds.size()>0) {
            for (int i = 0; i < 14; i++)
                editor.putInt("PLANETSOUND" + i, planetSounds.get(i));
        }
        if(tatSounds.size()>0) {
            for (int i = 0; i < 48; i++)
                editor.putInt("TATSOUND" + i, tatSounds.get(i));
        }
        // commit writes synchronously before Save calls finish. The caller reads the new values
        // only after this screen returns.
        editor.commit();
    }

    /**
     * Builds the 14 planet-hour toggles from the inflated layout. Values come from the preferences
     * (default 1 = on) unless planetSoundsChanged keeps the in-memory values. A backup is taken so
     * the dialog's listeners can restore it.
     */
    private void showPlanetSoundDialog() {
        View sView = View.inflate(this, R.layout.oplhs,null);
        TextView day = (TextView) sView.findViewById(R.id.tvDay);
        TextView night = (TextView) sView.findViewById(R.id.tvNight);
        ((TextView)sView.findViewById(R.id.tv)).setText(VoidMoonApplication.getText(this,
                "PickExplPopUpButton"));
        day.setText(VoidMoonApplication.getText(this,"day"));
        night.setText(VoidMoonApplication.getText(this,"night"));
        planetSoundButtons.clear();
        if(!planetSoundsChanged)
            planetSounds.clear();
        for(int i = 0;i<14;i++){
            if(!planetSoundsChanged)
                planetSounds.add(prefs.getInt("PLANETSOUND"
                        +i, 1));
            // The view id for index i comes from BackgroundImages.viewIdAt. The index is stored
            // under TAG_0 so onClick's default case can update the right entry.
            ToggleButton tb = (ToggleButton) sView.findViewById(BackgroundImages.viewIdAt(i));
            tb.setTag(R.id.TAG_0, i);
            tb.setOnClickListener(this);
            tb.setChecked(planetSounds.get(i)==1);
            planetSoundButtons.add(tb);
        }
        planetSoundsBackup.clear();
        for(int i =0;i<planetSounds.size();i++)
            planetSoundsBackup.add(planetSounds.get(i));
        planetDialog = new AlertDialog.Builder(this).create();
        planetDialog.setView(sView);
        // The listener classes receive this activity and work through loadInterstitial and
        // releaseBackground, which restore the backup or keep the edits.
        planetDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(android.R.string.yes),
                new PreferencesResetListener(this));
        planetDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(android.R.string.no),
                new PreferencesSaveListener(this));
        planetDialog.setOnKeyListener(new PreferencesBackKeyListener(this));
        planetDialog.show();
    }

    /**
     * Puts back the values saved in planetSoundsBackup when the dialog opened, then empties the
     * backup. The button list is cleared only while planetSoundsChanged is false.
     */
    protected final void loadInterstitial(){
        if(!planetSoundsChanged) {
            planetSoundsChanged = false;
            planetSoundButtons.clear();
        }
        planetSounds.clear();
        for(int i =0;i<planetSoundsBackup.size();i++)
            planetSounds.add(planetSoundsBackup.get(i));
        planetSoundsBackup.clear();
    }

    protected final void releaseBackground(){
        // Marks the dialog's edits as kept, so the next opening does not reload from the
        // preferences and Save writes them.
        planetSoundsChanged = true;
    }

    /**
     * Loads all 48 tattva values but shows rows only for the indices listed in the group chosen by
     * fullTattvaFlag and apasBeforePritFlag. Hidden entries keep their loaded values. A backup
     * copy allows the dialog listeners to restore them.
     */
    private void showTatSoundDialog() {
        View sView = View.inflate(this, R.layout.otat,null);
        TableLayout tl = (TableLayout) sView.findViewById(R.id.tl);
        TextView header = (TextView) sView.findViewById(R.id.tv);
        ((TextView)sView.findViewById(R.id.tvOnOff)).setText(VoidMoonApplication.getText(this,
                "empty"));
        header.setText(VoidMoonApplication.getText(this,
                "PickExplPopUpButton"));
        tatSoundButtons.clear();
        if(!tatSoundsChanged)
            tatSounds.clear();
        for(int i = 0;i<48;i++){
            if(!tatSoundsChanged)
                tatSounds.add(prefs.getInt("TATSOUND" + i, 1));
            // Group index from two flags: full and apas gives 3, full only gives 2, apas only
            // gives 1, and neither gives 0.
            int tattvaGroup = fullTattvaFlag ? apasBeforePritFlag ? 3 : 2 : apasBeforePritFlag ? 1 : 0;
            boolean contains = false;
            // Linear search through the group's index list. Only listed indices get a row
            // containing an icon and a toggle tagged with its index under TAG_1.
            for (int indice : BackgroundImages.groupIndices[tattvaGroup]) {
                if (indice == i) {
                    contains = true;
                    break;
                }
            }
            if(contains){
                TableRow tr = new TableRow(this);
                ImageView iview= new ImageView(this);
                iview.setImageDrawable(VoidMoonApplication.getDrawableCompat(this, BackgroundImages.drawableIds[i]));
                tr.addView(iview);
                ToggleButton tb = new ToggleButton(this);
                tb.setTag(R.id.TAG_1, i);
                tb.setOnClickListener(this);
                tb.setChecked(tatSounds.get(i)==1);
                tr.addView(tb);
                tatSoundButtons.add(tb);
                tl.addView(tr);
            }
        }
        tatSoundsBackup.clear();
        for(int i =0;i<tatSounds.size();i++)
            tatSoundsBackup.add(tatSounds.get(i));
        tatDialog = new AlertDialog.Builder(this).create();
        tatDialog.setView(sView);
        tatDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(android.R.string.yes),
                new PreferencesDismissListener(this));
        tatDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(android.R.string.no),
                new PreferencesCloseListener(this));
        tatDialog.setOnKeyListener(new PreferencesKeyCloseListener(this));
        tatDialog.show();
    }

    /**
     * Same restore step as loadInterstitial, applied to the tattva lists.
     */
    protected final void restoreTatSounds(){
        if(!tatSoundsChanged) {
            tatSoundsChanged = false;
            tatSoundButtons.clear();
        }
        tatSounds.clear();
        for(int i =0;i<tatSoundsBackup.size();i++)
            tatSounds.add(tatSoundsBackup.get(i));
        tatSoundsBackup.clear();
    }

    protected final void markTatSoundsChanged(){
        // Keeps the tattva edits across dialog openings until Save writes them.
        tatSoundsChanged = true;
    }

    @Override
    protected final void startAlphaAnim() {
        return;
    }

    @Override
    protected final void stopAlphaAnim() {
        return;
    }

    @Override
    protected final void onSizeChanged(int w, int h) {
        // The header is split into thirds. With w 900, each third is 300, the Close, Save and Site
        // buttons are centred at x 150, 450 and 750, and all sit at half the header height. The
        // header height is h multiplied by goldenConjugate raised to the fifth power.
        float doublePosition = w / 3f;
        float height = (float)(h*Math.pow(VoidMoonApplication.goldenConjugate, 5));
        headerLayout.setLayoutBounds(0, 0, w , height);
        headerLayout.applyLayoutParams();
        backLayout.setLayoutBounds(0, 0, doublePosition, height);
        backLayout.applyLayoutParams();
        saveLayout.setLayoutBounds(doublePosition, 0, doublePosition, height);
        saveLayout.applyLayoutParams();
        ButtonSpec viewSpecs[] = new ButtonSpec[] {
                new ButtonSpec(getLocalizedStringRes("Close", 180), doublePosition, height, true, getTypeface()),
                new ButtonSpec(getLocalizedStringRes("Save", 166),  doublePosition, height, true, getTypeface()),
                new ButtonSpec(getLocalizedStringRes("SiteHelp", 179),  doublePosition, height, true, getTypeface())
        };
        // One font factor is computed for all three specs, so the three header labels get the same
        // text size.
        float fontFactor = new VView(this).computeFontFactor(useBatch, scaleFactor, viewSpecs);
        ButtonSpec viewSpec = viewSpecs[0];
        backView.setGeometry(doublePosition*0.5f, height*0.5f,  viewSpec.width, viewSpec.height, scaleFactor);
        backView.applyStyle(useBatch, fontFactor, true, viewSpec.text);
        viewSpec = viewSpecs[1];
        saveView.setGeometry(doublePosition*1.5f, height*0.5f,  viewSpec.width, viewSpec.height, scaleFactor);
        saveView.applyStyle(useBatch, fontFactor, true, viewSpec.text);
        viewSpec = viewSpecs[2];
        siteView.setGeometry(doublePosition*2.5f, height*0.5f,  viewSpec.width, viewSpec.height, scaleFactor);
        siteView.applyStyle(useBatch, fontFactor, true, viewSpec.text);
        gMapsButton.setText(getLocalizedStringRes("GoogleMaps", 275));
        // The form is scrolled to the top once, on the first size change after onCreate.
        if(!scrolledToTop)
            scrollView.scrollTo(0, 0);
        scrolledToTop = true;
    }

    /**
     * These methods index their names lists directly. Each value must be within its list's range:
     * hemisphere 0 to 2, disk position 0 to 1, refraction 0 to 1, sunDegree 0 to 3.
     */
    final void updateHemiText() {
        hemiButton.setText(VoidMoonApplication.getText(this, "HemiVariant") + ":\n"
                + hemiNames.get(hemisphere));
    }

    final void updateDiskText() {
        diskPosButton.setText(VoidMoonApplication.getText(this,
                "DiskRiseSetVariant")
                + ":\n" + diskNames.get(diskPosition));
    }

    final void updateRefractionText() {
        refractionButton.setText(VoidMoonApplication.getText(this,
                "RefractionText")
                + ":\n" + refractionNames.get(refraction));
    }

    final void updateScaleText(){
        // Shows the scale as a truncated percentage: 1.25 gives 125%, and 1.255 also gives 125%.
        openScaleButton.setText(VoidMoonApplication.getText(this,
                "ScaleMajorScreen")
                + ":\n"
                + (int) (scaleFactor * 100) + "%");
    }

    protected final void updateTwilightText() {
        sunDegButton.setText(VoidMoonApplication.getText(this,
                "twilightText")
                + ":\n" + twilightNames.get(sunDegree));
    }

    @Override
    public final void onLocation(Location location) {
        
    }

    /** A zone, position or date picked in a dialog: false means the picked one is used, not the device's. */
    final void refreshTimeZone(boolean useDevice) {
        // These setters change only the flag; the matching toggle and text views are not refreshed
        // here.
        isTzManual = useDevice;
    }

    final void refreshLocation(boolean useDevice) {
        isLocationManual = useDevice;
    }

    final void refreshDate(boolean useDevice) {
        isDateManual = useDevice;
    }

    /** The text scale picked in its dialog: Save reports it (SCALEFACTOR), and the screen is laid out at it now. */
    final void applyScale(boolean changed) {
        // refreshLayout is inherited, so the new scale is applied at once, and Save reports it to
        // the caller.
        scaleChanged = changed;
        refreshLayout();
    }

    protected final TimeZone getDisplayTimeZone() {
        // When the device zone is in use, TimeZone.getDefault is returned. Otherwise the zone id
        // at timeZoneIndex in tz_ar is looked up, so an index out of range throws.
        return (isTzManual ? TimeZone.getDefault() : TimeZone
                .getTimeZone((String) timeZoneIds.get(timeZoneIndex)));
    }

    private void updateAllViews() {
        // Rebuilds the zone, time, date and position buttons from the current fields. Time and
        // date depend on the zone chosen by getDisplayTimeZone.
        updateTimeZoneText();
        updateTimeText();
        updateDateText();
        updatePositionText();
    }

    protected final void updateTimeZoneText() {
        openTzButton.setText(VoidMoonApplication.getText(this, "btntz")
                + "\n" + timeZoneIds.get(timeZoneIndex));
    }

    protected final void updateTimeText() {
        // The manual time is rendered in the display zone with two-digit fields, so 9:05:07
        // becomes "09:05:07".
        calendar = Calendar.getInstance(this
                .getDisplayTimeZone());
        calendar.setTimeInMillis(manualLocation.getTime());
        int[] buf = new int[] { calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND) };
        String[] bufferstr = new String[] {
                (buf[0] < 10 ? "0" : "") + Integer.toString(buf[0]),
                (buf[1] < 10 ? "0" : "") + Integer.toString(buf[1]),
                (buf[2] < 10 ? "0" : "") + Integer.toString(buf[2]) };
        openTimeButton.setText(VoidMoonApplication.getText(this,
                "btnopentime")
                + "\n"
                + bufferstr[0]
                + ":"
                + bufferstr[1]
                + ":"
                + bufferstr[2]);
    }

    protected final void updateDateText() {
        calendar = Calendar.getInstance(this
                .getDisplayTimeZone());
        calendar.setTimeInMillis(manualLocation.getTime());
        // Calendar months are zero-based, so the month value indexes monthNames directly, and % 12
        // keeps the index inside twelve names. The day is padded to two digits and the year is
        // printed as is.
        int[] bufnumber = new int[] { calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR) };
        String[] bufferstr = new String[] {
                (bufnumber[0] < 10 ? "0" : "") + Integer.toString(bufnumber[0]),
                VoidMoonApplication.monthNames[bufnumber[1] % 12],
                Integer.toString(bufnumber[2]) };
        openDateButton.setText(VoidMoonApplication.getText(this,
                "btnopendate")
                + "\n"
                + bufferstr[0]
                + "/"
                + bufferstr[1]
                + "/"
                + bufferstr[2]);
    }

    protected final void updatePositionText() {
        // In degree mode, settingsLocation is formatted by VoidMoonApplication.formatCoordinate.
        // Otherwise the manual decimals are printed with Double.toString.
        String[] positionBufers = new String[] {
                posInDegFlag ? VoidMoonApplication.formatCoordinate(settingsLocation.getLatitude(), 1)
                        : Double.toString(manualLocation.getLatitude()),
                posInDegFlag ? VoidMoonApplication.formatCoordinate(settingsLocation.getLongitude(), 0) : Double
                        .toString(manualLocation.getLongitude()) };
        openPosButton.setText(VoidMoonApplication.getText(this,
                "btnopenpos")
                + "\n"
                + positionBufers[0]
                + "\n" + positionBufers[1]);
    }

    // refreshes the current position and date views
    static void refreshCurrentPositionViews(APreferences preferences) {
        // Unlike updateCoordinateViews, this never disables or re-enables anything except in the
        // uninitialized branch. With a null currentLocation, the labels keep their old text. The
        // date label always shows now, in dateFormat's zone.
        if (preferences.hasPositionIni) {
            if (preferences.currentLocation != null) {
                if (preferences.posInDegFlag) {
                    preferences.latText.setText(VoidMoonApplication.formatCoordinate(
                            preferences.currentLocation.getLatitude(), 1));
                    preferences.lonText.setText(VoidMoonApplication.formatCoordinate(
                            preferences.currentLocation.getLongitude(), 0));
                } else {
                    preferences.latText.setText(Double.toString(preferences.currentLocation
                            .getLatitude()));
                    preferences.lonText.setText(Double.toString(preferences.currentLocation
                            .getLongitude()));
                }
            }
            preferences.curPosToggle.setChecked(preferences.isLocationManual);
        } else {
            preferences.latText.setText(VoidMoonApplication.getText(preferences, "notini"));
            preferences.lonText.setText(VoidMoonApplication.getText(preferences, "Position"));
            preferences.curPosToggle.setChecked(false);
            preferences.curPosToggle.setEnabled(false);
        }
        preferences.dateText.setText(dateFormat.format(System.currentTimeMillis()));
    }

    static void selectDefaultTimeZone(APreferences preferences, Spinner spinner) {
        // If tz_ar does not contain the device zone id, indexOf returns -1 and the spinner keeps
        // its selection.
        int index = preferences.timeZoneIds.indexOf(TimeZone.getDefault().getID());
        if (index >= 0)
            spinner.setSelection(index);
    }

    // values: latitude deg, min, sec, hemisphere, longitude deg, min, sec, hemisphere
    static void applyDmsCoordinates(APreferences preferences, double[] values) {
        // The parts are truncated to int except seconds, combined as degrees + minutes/60 +
        // seconds/3600, and signed by hemisphere. For example, {55, 45, 0, 0, 37, 30, 0, 1} gives
        // latitude 55.75 and longitude -37.5. Only settingsLocation and the degree/minute/second
        // fields change; views are not refreshed here.
        preferences.latDeg = (int) values[0];
        double latitude = preferences.latDeg + 0.0;
        preferences.latMin = (int) values[1];
        latitude = latitude + preferences.latMin / 60.0;
        preferences.latSec = values[2];
        latitude = latitude + preferences.latSec / 3600.0;
        preferences.lonDeg = (int) values[4];
        double longitude = 0.0 + preferences.lonDeg;
        preferences.lonMin = (int) values[5];
        longitude = longitude + preferences.lonMin / 60.0;
        preferences.lonSec = values[6];
        longitude = longitude + preferences.lonSec / 3600.0;
        preferences.latHemisphere = (int) values[3];
        preferences.lonHemisphere = (int) values[7];
        preferences.settingsLocation.setLatitude((preferences.latHemisphere == 0 ? 1.0 : -1.0) * latitude);
        preferences.settingsLocation.setLongitude((preferences.lonHemisphere == 0 ? 1.0 : -1.0) * longitude);
    }
}
