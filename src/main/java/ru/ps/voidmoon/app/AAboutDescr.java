/*
 * Shows descriptive text for one item chosen by an intent extra. The user can step to neighbouring
 * items, pick a text type from a spinner, resize the text, and edit and save their own version.
 * onCreate picks the category from the intent and routes every button to onClick; onClick calls
 * setControls, which moves the current value, asks VoidMoonApplication.secondaryCache to build the
 * item and hands it to showResult to fill the header and body and sync the three-state lock
 * toggle. setMode switches between viewing, editing and a busy panel, and onSizeChanged with
 * layoutLines places every row from the screen size via computeSplit. Text size, chosen text type
 * and lock state are read from prefs in onCreate and written back in onDestroy.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import ru.ps.voidmoon.R;

/**
 * Activity that registers itself for clicks, spinner selection and progress callbacks; it also
 * overrides protected hooks of SessionActivity such as setMode, setControls, applyResult,
 * onSizeChanged and the busy and keyboard callbacks.
 */
public class AAboutDescr extends SessionActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ProgressListener {

    private InputMethodManager inputManager;
    private VLinearLayoutKeyboardListener root;

    VViewTB3 tbLockOrigContent;
    private VViewTB btnExpand, tbLight, tbSign;
    private VView btnPlus, btnMinus, btnImproveTranslation, btnImproveCancel, btnImproveSave, btnImproveReset, btnImproveSync;
    private VView btnForward, btnBackward, btnDdl, btnSite, btnShop, btnRewarded;
    private VView btnInterrupt, btnBack, textInfo;
    private VView headView, neck;
    private VRelativeLayout line5,lineView,lineEdit,llBtnDdl,llBtnDdlSpacer,lineScroll;
    EditText editText;
    private VRelativeLayout header, line0, line1, line2, line3, line3Spacer, line4;
    private VRelativeLayout headerSpacerLeft, headerSpacerMid, headerSpacerRight;
    private VRelativeLayout inProgress;
    private ScrollView scrollView;
    private PackageManager packageManager;
    private Spinner typeSpinner;

    TextView textView;

    /**
     * Category code passed to buildItem: setControls writes 0 for MOON_ZODIAC, 1 TATTVA, 2 PLHS, 3
     * MOON_DAY, 4 NAK, 5 PHASES and 6 SUN_DAY.
     */
    private int modeCode = 0;
    /**
     * Current value and inclusive bounds for MOON_ZODIAC; steps clamp to them, so with step 1 the
     * value runs from -1 to 13 and a further step at either end leaves it unchanged. The TATTVA,
     * PLHS, MOON_DAY and NAK triples below work the same way.
     */
    private int zodiacValue = 0, zodiacMax = 13, zodiacMin = -1;
    private int tattvaValue = 0, tattvaMax = 5, tattvaMin = -1;
    /**
     * For PLHS and MOON_DAY, setControls clamps the lower end to a literal 0 rather than reading
     * the min field.
     */
    private int plhsValue = 0, plhsMax = 7, plhsMin = 0;
    private int moonDayValue = 0, moonDayMax = 30, moonDayMin = 0;
    private int nakValue = 0, nakMax = 27, nakMin = -1;
    /**
     * Starting position for PHASES mode, taken from the "phases" extra and copied unchanged into
     * phasePosition when setControls is asked for the previous item.
     */
    private double phasesValue;
    /**
     * SUN_DAY has no min field: setControls clamps its lower end at 0 and its upper end at
     * sunDayMax.
     */
    private int sunDayValue = 0, sunDayPos = 0, sunDayMax = 35;
    /**
     * Sizes are in pixels, matching TextView.getTextSize; plus and minus move by textStep and stay
     * inside minTextSize and maxTextSize.
     */
    private float textSize = 35.0f, maxTextSize = 75, minTextSize = 9.0f, textStep = 2.0f;

    /**
     * Amount each forward or backward press adds to or subtracts from the current category value.
     */
    private int step = 1, spare = 0;
    /**
     * Starting positions read from the intent; setControls returns to them when called with
     * previous true and same false.
     */
    private int zodiacPos, tattvaPos, plhsPos, moonDayPos, nakPos;
    /**
     * Phase position whose segments are bounded at 5, 25, 45, 55, 75 and 95; values at or above 95
     * or below 5 share segment 0. Stepping snaps it to a fixed point inside the neighbouring
     * segment.
     */
    private double  phasePosition = 0;
    /**
     * Flag passed to buildItem; when the intent carried "apasbefprit", each setControls replaces
     * it with that extra's value.
     */
    private boolean flagValue = true;
    private boolean beforePrit;

    private AlertBoxes alertBoxes;

    /**
     * State of the three-state lock toggle. showResult indexes its flags array with this value and
     * logs three entries of that array, so it is kept between 0 and 2. It is read from and written
     * to prefs under the same key.
     */
    int blockContentFlag = 0;

    /**
     * Label and drop-down label for each text type, filled in onCreate and given to the spinner
     * adapter; showEditTexts also reads localizedNames.
     */
    private String[] localizedNames = new String[BackgroundImages.labelKeys.length];
    private String[] localizedDdlNames = new String[BackgroundImages.labelKeys.length];
    private int[] iconIds = new int[0];
    /**
     * Identity list of text-type positions 0..n-1 that the spinner adapter lists.
     */
    private ArrayList<Integer> positionsArray = new ArrayList<>();

    private int mode = ScreenMode.MOON_ZODIAC;
    private int displayMode = ModeConstants.NONE;
    /**
     * Gates onItemSelected: while false, a selection only records shownPosition. It becomes true
     * after each build and after any selection callback, and onPermissionsResult clears it so the
     * reselection it causes does not rebuild.
     */
    private boolean dataReady = false;
    private Random random = new Random();
    /**
     * Whether the last shown result carried a source text in names[2]; when the rewarded video
     * returns, the item is rebuilt only when this is false.
     */
    private boolean hasSource = false;
    /**
     * Listens for the "ru.ps.vm.resultant.broadcast" action; it is registered in onResume and
     * unregistered in onPause, so it is active only between those calls.
     */
    private BroadcastReceiver aboutReceiver = new AboutReceiver(this);
    /**
     * Editor text held between onPrepare and onReady; null whenever nothing is held.
     */
    private String savedEditText = null;

    // Вызывается только один раз при первом создании активити
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        created = true;

        packageManager = getPackageManager();
        // Each text key yields a plain label and a label looked up with the "ddl" suffix for the
        // drop-down.
        for (int i = 0, length = BackgroundImages.textKeys.length; i < length; i++) {
            localizedNames[i] = VoidMoonApplication.getText(this, BackgroundImages.textKeys[i]);
            localizedDdlNames[i] = VoidMoonApplication.getText(this, BackgroundImages.textKeys[i] + "ddl");
        }
        iconIds = BackgroundImages.iconIds;

        // Cleared first so the list holds each position exactly once.
        positionsArray.clear();

        for (int i = 0, length = BackgroundImages.labelKeys.length; i < length; i++) {
            positionsArray.add(i);
        }


        Intent intent = getIntent();

        // Extras are tried in a fixed order and the first one present picks the mode. With none of
        // them, mode keeps its MOON_ZODIAC default and zodiacPos stays 0. If a present extra holds
        // no value of the expected type, 0 is used.
        if (intent.hasExtra("miz")) {
            mode = ScreenMode.MOON_ZODIAC;
            zodiacPos = intent.getIntExtra("miz", 0);
        } else {
            if (intent.hasExtra("tat")) {
                mode = ScreenMode.TATTVA;
                tattvaPos = intent.getIntExtra("tat", 0);
            } else {
                if (intent.hasExtra("plhs")) {
                    mode = ScreenMode.PLHS;
                    plhsPos = intent.getIntExtra("plhs", 0);
                } else {
                    if (intent.hasExtra("md")) {
                        mode = ScreenMode.MOON_DAY;
                        moonDayPos = intent.getIntExtra("md", 0);
                    } else {
                        if (intent.hasExtra("nak")) {
                            mode = ScreenMode.NAK;
                            nakPos = intent.getIntExtra("nak", 0);
                        } else {
                            if (intent.hasExtra("phases")) {
                                mode = ScreenMode.PHASES;
                                phasesValue = intent.getDoubleExtra("phases", 0);
                            } else {
                                if (intent.hasExtra("sundayintent")) {
                                    mode = ScreenMode.SUN_DAY;
                                    sunDayPos = intent.getIntExtra("sundayintent", 0);
                                }
                            }
                        }
                    }
                }
            }
        }


        // Only this extra switches displayMode to USUAL; if it holds no boolean, beforePrit takes
        // the current flagValue, which is true.
        if (intent.hasExtra("apasbefprit")) {
            displayMode = ModeConstants.USUAL;
            beforePrit = intent.getBooleanExtra("apasbefprit", flagValue);
        }
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.aaboutdescr);
        super.onCreate(savedInstanceState);


        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Resizes the window instead of panning when the soft keyboard opens, so the root layout
        // changes size and its listener reaches onKeyboardShown and onKeyboardHidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Получение настраиваемых параметров по умолчанию
        blockContentFlag = prefs.getInt("ISTBGOOGLEDRIVEBLOCKCONTENT_INT", blockContentFlag);
        // Saved values replace the field defaults; the defaults apply only when nothing was saved.
        textSize = prefs.getFloat("textsize", textSize);
        shownPosition = prefs.getInt("shownpositioninlist", shownPosition);


        // Registers this activity for the keyboard callbacks; onDestroy removes it again.
        root = (VLinearLayoutKeyboardListener) findViewById(R.id.root);
        root.addKeyboardListener(this);


        scrollView = (ScrollView) findViewById(R.id.sc0);

        AppListAdapter adapter = new AppListAdapter(this, positionsArray, localizedNames, localizedDdlNames, iconIds);
        typeSpinner = (Spinner) findViewById(R.id.texttypes);
        typeSpinner.setAdapter(adapter);
        // The selection is set before the listener, and the spinner still reports it later;
        // onItemSelected handles that first report through dataReady.
        typeSpinner.setSelection(shownPosition);
        typeSpinner.setOnItemSelectedListener(this);


        textView = (TextView) findViewById(R.id.text);
        // The pixel unit keeps the value comparable with getTextSize, which the plus and minus
        // buttons read back.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.WHITE);

        headView = (VView) findViewById(R.id.head);
        headView.setColor(Color.WHITE);

        tbLight = (VViewTB) findViewById(R.id.TBLight);
        tbLight.setLabels(VoidMoonApplication.codePointToString(0x00BB), VoidMoonApplication.codePointToString(0x00BC));
        tbLight.setColors(Color.WHITE, -1788359);
        tbLight.setTypeface(VoidMoonApplication.astroTypeface);
        tbLight.setChecked(false);
        tbLight.setOnClickListener(this);

        tbLockOrigContent = (VViewTB3) findViewById(R.id.tblockorigcontent);
        tbLockOrigContent.setLabels(VoidMoonApplication.codePointToString(0x0106) + VoidMoonApplication.codePointToString(0x00FE),
                VoidMoonApplication.codePointToString(0x0106) + VoidMoonApplication.codePointToString(0x00FF),
                VoidMoonApplication.codePointToString(0x0105) + VoidMoonApplication.codePointToString(0x00FE));
        tbLockOrigContent.setColors(-1788359, Color.WHITE, -1074534);
        tbLockOrigContent.setTypeface(VoidMoonApplication.astroTypeface);
        // Restores the lock state read from prefs.
        tbLockOrigContent.setState(blockContentFlag);
        tbLockOrigContent.setOnClickListener(this);

        btnPlus = (VView) findViewById(R.id.btnplus);
        btnPlus.setTypeface(VoidMoonApplication.astroTypeface);
        btnPlus.setColor(Color.WHITE);
        btnPlus.setOnClickListener(this);

        btnDdl = (VView) findViewById(R.id.btnddl);
        btnDdl.setColor(Color.WHITE);
        btnDdl.setTypeface(VoidMoonApplication.astroTypeface);
        btnDdl.setOnClickListener(this);

        btnMinus = (VView) findViewById(R.id.btnminus);
        btnMinus.setTypeface(VoidMoonApplication.astroTypeface);
        btnMinus.setColor(Color.WHITE);
        btnMinus.setOnClickListener(this);

        btnForward = (VView) findViewById(R.id.btnf);
        btnForward.setTypeface(VoidMoonApplication.astroTypeface);
        btnForward.setColor(Color.WHITE);
        btnForward.setOnClickListener(this);

        btnBackward = (VView) findViewById(R.id.btnb);
        btnBackward.setTypeface(VoidMoonApplication.astroTypeface);
        btnBackward.setColor(Color.WHITE);
        btnBackward.setOnClickListener(this);

        btnBack = (VView) findViewById(R.id.btnbck);
        btnBack.setTypeface(getTypeface());
        btnBack.setColor(Color.WHITE);
        btnBack.setOnClickListener(this);

        btnInterrupt = (VView) findViewById(R.id.btninterrupt);
        btnInterrupt.setTypeface(getTypeface());
        btnInterrupt.setColor(Color.WHITE);
        btnInterrupt.setOnClickListener(this);

        textInfo = (VView) findViewById(R.id.textinfo);
        textInfo.setColor(Color.WHITE);


        btnShop = (VView) findViewById(R.id.btnshop);
        btnShop.setTypeface(getTypeface());
        btnShop.setColor(Color.WHITE);
        btnShop.setOnClickListener(this);

        btnRewarded = (VView) findViewById(R.id.btnrewarded);
        btnRewarded.setTypeface(getTypeface());
        btnRewarded.setColor(Color.WHITE);
        btnRewarded.setOnClickListener(this);


        btnSite = (VView) findViewById(R.id.btnsite);
        btnSite.setTypeface(getTypeface());
        btnSite.setColor(Color.WHITE);
        btnSite.setOnClickListener(this);


        btnExpand = (VViewTB) findViewById(R.id.btnexpand);
        btnExpand.setTypeface(VoidMoonApplication.astroTypeface);
        btnExpand.setColors(Color.WHITE, -1788359);
        btnExpand.setLabels(VoidMoonApplication.codePointToString(0x00F7), VoidMoonApplication.codePointToString(0x00F8));
        btnExpand.setChecked(false);
        btnExpand.setOnClickListener(this);

        tbSign = (VViewTB) findViewById(R.id.TBsign);
        tbSign.setTypeface(VoidMoonApplication.astroTypeface);
        tbSign.setColors(Color.WHITE, -1074534);
        tbSign.setLabels(VoidMoonApplication.codePointToString(0x0110), VoidMoonApplication.codePointToString(0x0111));
        tbSign.setChecked(false);
        tbSign.setOnClickListener(this);


        editText = (EditText) findViewById(R.id.edittext);
        editText.setTextColor(Color.WHITE);

        btnImproveTranslation = (VView) findViewById(R.id.btnimprovetranslation);
        btnImproveTranslation.setTypeface(getTypeface());
        btnImproveTranslation.setColor(Color.WHITE);
        btnImproveTranslation.setOnClickListener(this);

        btnImproveCancel = (VView) findViewById(R.id.btnimprovetranslationcancel);
        btnImproveCancel.setTypeface(getTypeface());
        btnImproveCancel.setColor(Color.WHITE);
        btnImproveCancel.setOnClickListener(this);

        btnImproveSave = (VView) findViewById(R.id.btnimprovetranslationsave);
        btnImproveSave.setTypeface(getTypeface());
        btnImproveSave.setColor(Color.WHITE);
        btnImproveSave.setOnClickListener(this);

        btnImproveReset = (VView) findViewById(R.id.btnimprovetranslationreset);
        btnImproveReset.setTypeface(getTypeface());
        btnImproveReset.setColor(Color.WHITE);
        btnImproveReset.setOnClickListener(this);

        btnImproveSync = (VView) findViewById(R.id.btnimprovetranslationsyncgoogledrive);
        btnImproveSync.setTypeface(getTypeface());
        btnImproveSync.setColor(Color.WHITE);
        btnImproveSync.setOnClickListener(this);

        neck = (VView) findViewById(R.id.neck);
        neck.setColor(Color.WHITE);

        llBtnDdl = (VRelativeLayout) findViewById(R.id.llbtnddl);

        btnImproveTranslation.setOnClickListener(this);
        btnImproveCancel.setOnClickListener(this);
        btnImproveSave.setOnClickListener(this);
        btnImproveReset.setOnClickListener(this);
        btnImproveSync.setOnClickListener(this);

        inProgress = (VRelativeLayout) findViewById(R.id.inprogress);
        header = (VRelativeLayout) findViewById(R.id.header);
        line0 = (VRelativeLayout) findViewById(R.id.line0);
        line1 = (VRelativeLayout) findViewById(R.id.line1);
        line2 = (VRelativeLayout) findViewById(R.id.line2);
        line3 = (VRelativeLayout) findViewById(R.id.line3);
        line4 = (VRelativeLayout) findViewById(R.id.line4);
        line5 = (VRelativeLayout) findViewById(R.id.line5);
        lineEdit = (VRelativeLayout) findViewById(R.id.lineEdit);
        lineView = (VRelativeLayout) findViewById(R.id.lineView);
        lineScroll = (VRelativeLayout) findViewById(R.id.lineScroll);


        // Background panels inserted behind the buttons; they pulse while a task is running
        headerSpacerLeft = new VRelativeLayout(this);
        // These spacers are created in code rather than in the layout, and their bounds are set in
        // onSizeChanged; startAlphaAnim and stopAlphaAnim act on exactly these five.
        header.addView(headerSpacerLeft, 0);
        headerSpacerMid = new VRelativeLayout(this);
        header.addView(headerSpacerMid, 0);
        llBtnDdlSpacer = new VRelativeLayout(this);
        llBtnDdl.addView(llBtnDdlSpacer, 0);
        headerSpacerRight = new VRelativeLayout(this);
        header.addView(headerSpacerRight, 0);
        line3Spacer = new VRelativeLayout(this);
        line3.addView(line3Spacer, 0);


        VoidMoonApplication.disableTextSelection(editText);

        // Re-read from the view after setting it, so the field holds the size the view actually
        // applies.
        textSize = textView.getTextSize();

        alertBoxes = new AlertBoxes(null);
        // Starts in viewing mode: header and text visible, editor hidden, keyboard closed.
        setMode(0);

        NewsManager.getInstance().loadNews(this, this.prefs, this.alertBoxes, false);
    }

    /**
     * Three layouts: 0 shows the header and text view, 1 the header and editor, and 2 only the
     * progress panel with the interrupt button. Any other value changes nothing.
     */
    @Override
    protected final void setMode(int mode1) {


        if (mode1 == 0) {
            header.setVisibility(View.VISIBLE);
            inProgress.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            lineEdit.setVisibility(View.GONE);
            // Closes the keyboard that mode 1 opened.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            if (mode1 == 1) {
                // Each entry into edit mode also passes this screen's help address to
                // alertBoxes.showNews.
                alertBoxes.showNews(AAboutDescr.this, prefs, NewsManager.buildHelpUrl(AAboutDescr.this, AAboutDescr.class));
                header.setVisibility(View.VISIBLE);
                inProgress.setVisibility(View.GONE);
                lineEdit.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);

                // toggleSoftInput opens the keyboard when it is hidden and closes it when it is
                // shown.
                inputManager.toggleSoftInput(0, 0);

            } else {
                if (mode1 == 2) {
                    header.setVisibility(View.GONE);
                    inProgress.setVisibility(View.VISIBLE);
                    lineEdit.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 0 shows the row and 1 removes it from layout; any other code leaves it as it is. Callers
     * pass 1 when the expand toggle ends up unchecked.
     */
    private void setLine1Visible(int code) {
        if (code == 0) line1.setVisibility(View.VISIBLE);
        else if (code == 1) line1.setVisibility(View.GONE);
    }


    /**
     * Kept so that a second request while the dialog is up returns early instead of stacking
     * another dialog.
     */
    AlertDialog retryDialog;

    // Offers to retry or to open the store page; the two buttons swap places at random
    private void showRetryDialog(Context context, String packageName) {
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        // order is 0 or 1. At 1 the texts and listeners swap, so the try-again text with the close
        // listener moves from the positive button to the negative one.
        int order = random.nextInt(2);
        ConfirmClickListener confirmListener = new ConfirmClickListener(this, context, packageName);
        CloseDialogListener closeListener = new CloseDialogListener(this);
        String[] txts = {VoidMoonApplication.getText(this, "TryAgainCurrentApp"), VoidMoonApplication.getText(this, "openOnGooglePlay")};
        DialogInterface.OnClickListener[] listeners = {closeListener, confirmListener};
        String positiveText;
        String negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        if (order != 1) {
            positiveText = txts[0];
            negativeText = txts[1];
            positiveListener = listeners[0];
            negativeListener = listeners[1];
        } else {
            positiveText = txts[1];
            negativeText = txts[0];
            positiveListener = listeners[1];
            negativeListener = listeners[0];
        }

        // Built from the given context; the view and both buttons are attached before show.
        retryDialog = new AlertDialog.Builder(context).create();
        // Not cancelable, so back presses and outside taps do not dismiss it; only its buttons do.
        retryDialog.setCancelable(false);

        // Reuses the news layout and hides its title, open button and wrapper, leaving the message
        // and the shop button.
        View view = View.inflate(context, R.layout.onews, null);
        TextView nt = (TextView) view.findViewById(R.id.newstitle);
        TextView mt = (TextView) view.findViewById(R.id.newstext);
        Button bon = (Button) view.findViewById(R.id.btnopennews);
        LinearLayout lv = (LinearLayout) view.findViewById(R.id.tbwrapper);
        Button btnShopInDialog = (Button) view.findViewById(R.id.btnshop);
        btnShopInDialog.setVisibility(View.VISIBLE);
        bon.setVisibility(View.GONE);
        nt.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);

        mt.setText(VoidMoonApplication.getText(this, "installorgetorretry"));
        btnShopInDialog.setText(VoidMoonApplication.getText(this, "freeofcharge"));
        btnShopInDialog.setOnClickListener(new AboutClickListener(this));

        retryDialog.setView(view);
        retryDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        retryDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        retryDialog.show();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() != R.id.btnbck && v.getId() != R.id.btnshop) {
            VoidMoonApplication.startGoogleService(this);
        }

        switch (v.getId()) {

            // Both step buttons first reset the lock to state 0. Then (false, false, false) steps
            // the current value down by step and (false, true, false) steps it up, each clamped.
            case R.id.btnb:
                clearBlock();
                setControls(false, false, false);
                break;

            case R.id.btnf:

                clearBlock();
                setControls(false, true, false);

                break;

            case R.id.btnbck:
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.btnexpand:
                // b is 1 when the toggle was checked before this click. The toggle flips, line1 is
                // removed when it ends unchecked, and the rows are laid out again with the new
                // checked state b != 1.
                int b = ((VViewTB) v).isChecked() ? 1 : 0;
                ((VViewTB) v).setChecked(b != 1);
                ((VViewTB) v).redraw();

                setLine1Visible(b);

                int w = getScreenWidth();
                int h = getScreenHeight();
                // True when the screen is narrower than it is tall, the same test that
                // onSizeChanged and computeSplit use.
                boolean landscape=w<h;
                float[] wh = computeSplit(w,h);

                // Arguments map as in onSizeChanged: header height, column width, full height and
                // the split's last entry.
                layoutLines(landscape, b != 1, wh[0], wh[1], h, wh[3]);


                break;

            case R.id.tblockorigcontent:
                // Advances the lock toggle to its next state and rebuilds the item.
                toggleBlock();
                break;

            case R.id.btnddl:

                // Opens the spinner's list as if it had been tapped.
                typeSpinner.performClick();

                break;

            case R.id.btnsite:

                openScreen();

                break;

            case R.id.btnshop:

                // Request code 1: onActivityResult reads the chosen position back from this same
                // extra name.
                Intent intent = new Intent(this, AShop.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("shownpositioninlist", shownPosition);
                startActivityForResult(intent, 1);
                break;

            case R.id.btnrewarded:

                showVideo();

                break;

            case R.id.btnimprovetranslation:

                // With cached names and a non-null third name: when isConnecting is false, a
                // dialog offers to edit anyway, log in or cancel; otherwise editing starts at
                // once. With a cache but a null third name, showDescription gets null and opens
                // the retry dialog. Without a cache nothing happens.
                if (VoidMoonApplication.secondaryCache != null && VoidMoonApplication.secondaryCache.getNames()[2] != null) {
                    if (!VoidMoonApplication.secondaryCache.isConnecting()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(AAboutDescr.this);
                        builder.setMessage(VoidMoonApplication.getText(this, "NologinWouldYouEdit"));
                        builder.setPositiveButton(VoidMoonApplication.getText(this, "EditAnyWay"), new EditAnyWayListener(this));
                        builder.setNeutralButton(VoidMoonApplication.getText(this, "Login"), new LoginListener(this));
                        builder.setNegativeButton(VoidMoonApplication.getText(this, "Cancel"), new DismissClickListener3(this));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } else startEdit();

                }
                else if (VoidMoonApplication.secondaryCache != null) showDescription(VoidMoonApplication.secondaryCache.getNames()[2], VoidMoonApplication.secondaryCache.getCount());
                break;
            case R.id.btnimprovetranslationcancel:
                // Zeroes the cache's speed and size, the reverse of startEdit's 1, and returns to
                // viewing without saving.
                if (VoidMoonApplication.secondaryCache != null) {
                    VoidMoonApplication.secondaryCache.setSpeed(0);
                    VoidMoonApplication.secondaryCache.setSize(0);
                }
                setMode(0);
                break;
            case R.id.btnimprovetranslationreset:


                // Offers three choices labelled by the resetall, resetcurrent and notnow texts;
                // what each one does lives in its listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(AAboutDescr.this);
                builder.setMessage(VoidMoonApplication.getText(this, "ResetExplain"));
                builder.setPositiveButton(VoidMoonApplication.getText(this, "resetall"), new AboutDescrListener(this));
                builder.setNeutralButton(VoidMoonApplication.getText(this, "resetcurrent"), new AboutDescrDismissListener(this));
                builder.setNegativeButton(VoidMoonApplication.getText(this, "notnow"), new AboutDialogDismissListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();


                break;
            case R.id.btnimprovetranslationsyncgoogledrive:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(AAboutDescr.this);

                builder1.setMessage("" + VoidMoonApplication.getText(this, "SyncExplain"));
                builder1.setPositiveButton(VoidMoonApplication.getText(this, "sync"), new AboutDialogListener(this));
                builder1.setNeutralButton(VoidMoonApplication.getText(this, "fromfreeapp"), new AboutDialogClickListener(this));
                builder1.setNegativeButton(VoidMoonApplication.getText(this, "notnow"), new AboutDialogDismissListener(this));
                AlertDialog alertDialog1 = builder1.create();
                alertDialog1.show();


                break;

            case R.id.btnimprovetranslationsave:
                String ms = "SaveNewData";
                // The message key is "SaveNewData" or, when the cache reports a nonzero limit,
                // "SaveNewDataWarning".
                if (VoidMoonApplication.secondaryCache != null && VoidMoonApplication.secondaryCache.getLimit() != 0) ms = ms + "Warning";
                AlertDialog.Builder builder2 = new AlertDialog.Builder(AAboutDescr.this);

                builder2.setMessage(VoidMoonApplication.getText(this, ms));
                builder2.setPositiveButton(VoidMoonApplication.getText(this, "Save"), new SaveDataListener(this));
                builder2.setNegativeButton(VoidMoonApplication.getText(this, "Cancel"), new DismissClickListener3(this));
                AlertDialog alertDialog2 = builder2.create();
                alertDialog2.show();

                break;
            case R.id.TBsign:
                // An unchecked toggle releases the session at once; a checked one asks for logout
                // confirmation first. The click does not flip this toggle; setBusy sets its
                // checked state.
                if (!((VViewTB) v).isChecked()) {
                    releaseSession(false);

                } else {


                    DialogInterface.OnClickListener dialogClickListener = new ExitClickListener(this);
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                    builder3.setMessage(VoidMoonApplication.getText(this, "wouldyoulogout")).setPositiveButton(android.R.string.yes, dialogClickListener)
                            .setNegativeButton(android.R.string.no, new NoOpClickListener(this)).show();
                }
                break;

            case R.id.TBLight:

                // Reuses b, declared in the expand case, because all cases share one scope. Here b
                // is 1 when the toggle was unchecked, so the flip leaves it checked and the screen
                // is kept on.
                b = ((VViewTB) v).isChecked() ? 0 : 1;
                ((VViewTB) v).setChecked(b == 1);
                ((VViewTB) v).redraw();


                if (b == 1) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }

                break;


            case R.id.btnminus:

                // Reads the size back from the view so the step applies to the current pixel size.
                // For example, 10 becomes 9 because 8 would fall below minTextSize, and 9 stays 9.
                textSize = textView.getTextSize();
                textSize = minTextSize > textSize - textStep ? minTextSize : textSize - textStep;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                break;
            case R.id.btnplus:

                textSize = textView.getTextSize();
                // For example, 74 becomes 75 and 75 stays 75.
                textSize = maxTextSize < textSize + textStep ? maxTextSize : textSize + textStep;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                break;
            case R.id.btninterrupt:
                // Unlike cancel, this also calls resume on the cache before returning to viewing
                // mode.
                if (VoidMoonApplication.secondaryCache != null) {
                    VoidMoonApplication.secondaryCache.setSpeed(0);
                    VoidMoonApplication.secondaryCache.setSize(0);
                    VoidMoonApplication.secondaryCache.resume();
                }
                setMode(0);
                Log.d(AAboutDescr.class.getSimpleName(), "btninterrupt()");

                break;
        }
    }

    // The retry dialog's "free of charge" button: the shop of the free apps.
    void onAboutDismissed() {
        // Goes through onClick's shop case, whose id is excluded from startGoogleService there.
        onClick(btnShop);
    }

    // The refresh AboutRefreshTask posts after the screen mode: from mode 0 the item reloaded with the
    // user's own text first (lock state 0).
    void onFirstItemShown() {
        // The static helper also redraws the toggle; the rebuild with same true keeps the current
        // item.
        clearBlockContent(this);
        setControls(true, true, true);
    }

    // The sync dialog's "sync": the Drive app folder against this device.
    void applyOption() {
        if (VoidMoonApplication.secondaryCache != null) VoidMoonApplication.secondaryCache.disconnect();
    }

    void showVideo() {
        // Request code 1443 is matched in onActivityResult.
        startActivityForResult(new Intent(this, AVideo.class), 1443);
    }

    /**
     * Enters edit mode only when the cache has a non-null third name. Speed and size become 1, the
     * neck and editor are filled from the cached names and count, and then setMode(1) shows the
     * editor and keyboard.
     */
    void startEdit() {
        if (VoidMoonApplication.secondaryCache != null && VoidMoonApplication.secondaryCache.getNames()[2] != null) {
            VoidMoonApplication.secondaryCache.setSpeed(1);
            VoidMoonApplication.secondaryCache.setSize(1);

            showEditTexts(VoidMoonApplication.secondaryCache.getNames(), VoidMoonApplication.secondaryCache.getCount());

            setMode(1);
        }
    }

    /**
     * Reads the state back from the toggle rather than assigning 0, so the field matches the
     * widget.
     */
    private void clearBlock() {
        tbLockOrigContent.setState(0);
        blockContentFlag = tbLockOrigContent.getState();
    }

    private void toggleBlock() {
        // nextState cycles through the three states; the rebuild with same true keeps the current
        // item.
        tbLockOrigContent.nextState();
        blockContentFlag = tbLockOrigContent.getState();
        setControls(true, true, true);
    }


    @Override
    protected final void keepEditedText() {
        // Copies the editor text into the cache title; nothing is stored when no cache exists.
        if (VoidMoonApplication.secondaryCache != null)
            VoidMoonApplication.secondaryCache.setTitle(editText.getText().toString());
    }

    private void toggleBlockAgain() {
        // Called from showResult when the flag for the current lock state is false. Each call
        // moves to the next state and rebuilds, which reaches showResult again with the new state.
        toggleBlock();
    }


    protected static void refreshViews() {
        // Pauses the shared cache; being static, it touches no view of this activity.
        if (VoidMoonApplication.secondaryCache != null)
            VoidMoonApplication.secondaryCache.pause();
    }


    /**
     * Sets the cache's speed and size to the given value, then posts AboutRefreshTask to the UI
     * thread with it. attachPreDrawListener passes 0 and selectItem passes its own argument.
     */
    private void applySelection(int oldi) {
        if (VoidMoonApplication.secondaryCache != null) {
            VoidMoonApplication.secondaryCache.setSpeed(oldi);
            VoidMoonApplication.secondaryCache.setSize(oldi);
        }
        runOnUiThread(new AboutRefreshTask(this, oldi));
    }

    @Override
    protected final void attachPreDrawListener() {
        applySelection(0);
    }

    @Override
    protected final void selectItem(int oldi) {
        applySelection(oldi);
    }


    @Override
    protected final void showEditTexts(String title[], int i) {
        // Needs at least seven names and an index within localizedNames: names[0] and the type
        // label go into the two-line neck, and names[6] goes into the editor.
        neck.setText(true,title[0] + "\n" + localizedNames[i]);
        editText.setText(title[6]);
    }

    @Override
    protected final void setControls(boolean previous, boolean next, boolean same) {


        int step1;

        int i = 0, s;
        if (mode == ScreenMode.MOON_ZODIAC) {
            zodiacValue = same ? zodiacValue : (previous ? zodiacPos : ((next ? (zodiacMax < zodiacValue + step ? zodiacMax : zodiacValue + step) : (zodiacMin > zodiacValue - step ? zodiacMin : zodiacValue - step ) )) );
            modeCode = 0;
            step1 = zodiacValue;
        } else if (mode == ScreenMode.TATTVA) {
            tattvaValue = same ? tattvaValue : (previous ? tattvaPos : ((next ? (tattvaMax < tattvaValue + step ? tattvaMax : tattvaValue + step) : (tattvaMin > tattvaValue - step ? tattvaMin : tattvaValue - step) )) );
            modeCode = 1;
            step1 = tattvaValue;
        } else if (mode == ScreenMode.PLHS) {

            plhsValue = same ? plhsValue : (previous ? plhsPos : (next ? (plhsMax < plhsValue + step ? plhsMax : plhsValue + step) : (plhsValue - step < 0 ? 0 : plhsValue - step)) );
            modeCode = 2;
            step1 = plhsValue;
        } else if (mode == ScreenMode.MOON_DAY) {

            moonDayValue = same ? moonDayValue :
                    (previous ?
                            moonDayPos :
                            (next ?
                                    (moonDayMax < moonDayValue + step ? moonDayMax : moonDayValue + step) :
                                    (moonDayValue - step < 0 ? 0 : moonDayValue - step)
                            )
                    );
            modeCode = 3;
            step1 = moonDayValue;

        } else if (mode == ScreenMode.NAK) {

            nakValue = same ? nakValue : (previous ? nakPos : ((next ? (nakMax < nakValue + step ? nakMax : nakValue + step) :
                    (nakMin > nakValue - step ? nakMin : nakValue - step) )) );
            modeCode = 4;
            step1 = nakValue;
        } else if (mode == ScreenMode.PHASES) {
            // With same true, the phase position is left unchanged.
            if (!same) {
                if (previous) {
                    // The starting position is used as given, not snapped to a segment point.
                    phasePosition = phasesValue;
                    if (phasePosition >= 95 || phasePosition < 5) {
                        i = 0;
                    } else if (phasePosition >= 5 && phasePosition < 25) {
                        i = 1;
                    } else if (phasePosition >= 25 && phasePosition < 45) {
                        i = 2;
                    } else if (phasePosition >= 45 && phasePosition < 55) {
                        i = 3;
                    } else if (phasePosition >= 55 && phasePosition < 75) {
                        i = 4;
                    } else if (phasePosition >= 75 && phasePosition < 95) {
                        i = 5;
                    } else if (phasePosition < 95) i = -1;
                    else if (phasePosition == 95f) i = 0;
                    else i = 1;
                } else {
                    // Index of the phase segment the current position falls into
                    if (phasePosition >= 95 || phasePosition < 5) {
                        i = 0;
                    } else if (phasePosition >= 5 && phasePosition < 25) {
                        i = 1;
                    } else if (phasePosition >= 25 && phasePosition < 45) {
                        i = 2;
                    } else if (phasePosition >= 45 && phasePosition < 55) {
                        i = 3;
                    } else if (phasePosition >= 55 && phasePosition < 75) {
                        i = 4;
                    } else if (phasePosition >= 75 && phasePosition < 95) {
                        i = 5;
                    } else {
                        i = 0;
                    }
                    // Moves to the neighbouring segment with wrap-around: forward from 5 goes to
                    // 0, and backward from 0 goes to 5.
                    if (next) {
                        i = i < 5 ? i + 1 : 0;
                    } else {
                        i = i > 0 ? i - 1 : 5;
                    }

                    // Snaps to a fixed point in the new segment. At 30 (segment 2), forward gives
                    // segment 3 and position 50. At 85, forward gives segment 0 and position 0. At
                    // 0, backward gives segment 5 and position 85.
                    switch (i) {
                        case 0:
                            phasePosition = 0;
                            break;
                        case 1:
                            phasePosition = 12; //from 5 to 25
                            break;
                        case 2: //from 25 to 45
                            phasePosition = 35;
                            break;
                        case 3: // from 45 to 55
                            phasePosition = 50;
                            break;

                        case 4: //from 55 to 75
                            phasePosition = 65;
                            break;
                        case 5: //from 75 to 95
                            phasePosition = 85;
                            break;

                    }
                }
            }
            modeCode = 5;
        } else if (mode == ScreenMode.SUN_DAY) {
            sunDayValue = same ? sunDayValue : (previous ? sunDayPos : (next ? (sunDayMax < sunDayValue + step ? sunDayMax : sunDayValue + step) :
                    sunDayValue - step < 0 ? 0 : sunDayValue - step) );
            modeCode = 6;
            step1 = sunDayValue;
        }

        if (displayMode == ModeConstants.USUAL) {
            // Once the intent has chosen USUAL, every build uses beforePrit.
            flagValue = beforePrit;
        }
        for (i = 0, s = VoidMoonApplication.allLanguageCodes.length; i < s && !VoidMoonApplication.allLanguageCodes[i].equals(VoidMoonApplication.storedLanguageName); i++)
            ;

        typeSpinner.getSelectedItemId();
        // All counters are passed, but only the current mode's counter was changed, and the result
        // goes straight to showResult. With no cache nothing is shown, yet dataReady still becomes
        // true.
        if (VoidMoonApplication.secondaryCache != null)
            showResult(VoidMoonApplication.secondaryCache.buildItem(modeCode, shownPosition, zodiacValue, moonDayValue, tattvaValue, plhsValue, nakValue, sunDayValue, (float) phasePosition, flagValue, blockContentFlag, packageManager));


        dataReady = true;

        // Returns the scroll position to the top so a new text starts from its first line.
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected final void applyResult(int blockFlag, NameFlagPair titleAndFlag) {
        // The lock state comes from the caller and is set before showResult indexes the flags with
        // it.
        this.blockContentFlag = blockFlag;
        showResult(titleAndFlag);
    }

    /**
     * Synchronized on the activity. names[0] fills the header, names[1] the body, and a non-null
     * names[2] marks a source; the reward label is refreshed with the current count. If the flag
     * for the current lock state is false, the toggle advances and the item is rebuilt; otherwise
     * showDescription runs with names[2].
     */
    private synchronized void showResult(final NameFlagPair titleAndFlag) {
        final String[] title = titleAndFlag.names;
        boolean[] flagsarray = titleAndFlag.flags;

        headView.setText(true,title[0]);
        textView.setText(title[1]);
        btnRewarded.updateText(getLocalizedLabel("Reward",0x012E) + " " + VoidMoonApplication.rewardedVideoCount);
        hasSource = (title[2] != null);
        Log.d(AAboutDescr.class.getSimpleName(), blockContentFlag + " [ " + flagsarray[0] + ", " + flagsarray[1] + ", " + flagsarray[2] + "]");
        if (!flagsarray[blockContentFlag]) {
            toggleBlockAgain();
        } else {
            showDescription(title[2], shownPosition);
        }
    }

    @Override
    protected final void onPermissionsResult(String[] title, int i) {
    	
        headView.setText(true,title[0]);
        textView.setText(title[1]);

        showDescription(title[2], i);

        shownPosition = i;

        dataReady = false;
        typeSpinner.setSelection(shownPosition);
    }


    private void showDescription(String userMessage, int position) {

        // A null text opens the retry dialog, for package "ru.ps.vm" at position 0 or for that
        // position's page key otherwise. nextInt(100) < 8 also shows an interstitial in 8 of 100
        // cases on average.
        if (userMessage == null) {
            if (position == 0) {
                showRetryDialog(this, "ru.ps.vm");
            } else {
                showRetryDialog(this, BackgroundImages.pageKeys[position]);
            }
            if (random.nextInt(100) < 8) showInterstitial(true);
        }
        // Runs on every call so the toggle matches blockContentFlag, including after showResult
        // has advanced it.
        tbLockOrigContent.setState(blockContentFlag);
        tbLockOrigContent.redraw();
    }

    @Override
    public void onDestroy() {
        // Persists the pixel text size, chosen text type and lock state; commit writes them before
        // returning.
        super.onDestroy();
        root.removeKeyboardListener(this);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        // Read from the view so the saved size is the one last applied.
        textSize = textView.getTextSize();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putFloat("textsize", textSize);
        editor.putInt("shownpositioninlist", shownPosition);
        editor.putInt("ISTBGOOGLEDRIVEBLOCKCONTENT_INT", blockContentFlag);

        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. Code 1 is the shop: its position extra is read (data must then
        // be non-null), selected in the spinner, and the item is rebuilt. Code 1443 is the video:
        // the item is rebuilt only when the last result had no source.
        if (resultCode == -1) {
            if (requestCode==1) {
                shownPosition = data.getIntExtra("shownpositioninlist", shownPosition);
                typeSpinner.setSelection(shownPosition);

                setControls(true, true, true);
            } else if (requestCode==1443) {
                if (!hasSource)
                    setControls(true, true, true);
            }
        }
    }

    @Override
    protected final void setBusy(boolean busy){
        // The sign toggle mirrors the busy state. Redrawing waits until onSizeChanged has given it
        // bounds and set layoutDone.
        tbSign.setChecked(busy);
        if (layoutDone) tbSign.redraw();
    }

    @Override
    protected final void isAdEnabled(){
        // isAdEnabled maps to busy true and onHide to busy false.
        setBusy(true);
    }

    @Override
    protected final void onHide(){
        setBusy(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Устанавливаем фильтр и регистрируем BroadcastReceiver
        IntentFilter intFilt = new IntentFilter(
                "ru.ps.vm.resultant.broadcast");
        // Paired with the unregister in onPause, so each registration has one matching unregister.
        registerReceiver(aboutReceiver, intFilt);

    }

    // Отключаем Receiver
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver( aboutReceiver);
    }

    /**
     * Index of the chosen text type. It indexes localizedNames, BackgroundImages.dataKeys and
     * BackgroundImages.pageKeys, and is persisted under "shownpositioninlist".
     */
    int shownPosition;

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemSelected, int position, long id) {
        Log.d(AAboutDescr.class.getSimpleName(), "onItemSelected()");
        // Saves shownPosition as it stands before the new position is assigned below; onDestroy
        // saves the final value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("shownpositioninlist", shownPosition);
        editor.commit();
        // Positions 5 to 16 belong to MOON_ZODIAC and positions above 16 to MOON_DAY. In any other
        // mode a warning names the matching one, but the selection is still applied. For example,
        // in TATTVA mode position 16 warns for MOON_ZODIAC and 17 warns for MOON_DAY.
        if (mode != ScreenMode.MOON_ZODIAC && position >= 5 && position <= 16) {
            showWarning(ScreenMode.MOON_ZODIAC);
        } else if (mode != ScreenMode.MOON_DAY && position > 16) {
            showWarning(ScreenMode.MOON_DAY);
        }

        shownPosition = position;

        // The first callback after creation only records the position; later ones rebuild the item
        // with same true.
        if (dataReady) {
            setControls(true, true, true);
        }
        dataReady = true;
    }

    private void showWarning(int mode2) {
        Log.d(AAboutDescr.class.getSimpleName(), "showWarningMessage()");
        // This local mode holds the message key and hides the field of the same name inside this
        // method.
        String mode = mode2 == ScreenMode.MOON_ZODIAC ?
                "MooninZodiacMSG" : "LunardayMSG";
        new AlertDialog.Builder(this).setMessage(
                VoidMoonApplication.getText(this, "msgisfor") + ": " + VoidMoonApplication.getText(this, mode) + ". " +
                        VoidMoonApplication.getText(this, "pleasereopen") + ": " + VoidMoonApplication.getText(this, mode))
                .setPositiveButton(VoidMoonApplication.getText(this, "OK"), new AboutDismissListener(this)).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private boolean layoutDone=false;


    @Override
    protected final void onSizeChanged(int w, int h) {

        Log.d(AAboutDescr.class.getSimpleName(), "onLoaded()");
        float h0, h2, h3;
        boolean islandscape=w<h;

        float[] wh = computeSplit(w,h);

        float rw2 = wh[1];
        h0 = wh[0];
        h2 = wh[2];
        h3 = wh[3];

        float rw3=rw2/3;

        // rw always equals w: when w < h the column already spans the width, and otherwise column
        // plus side area add back up to w.
        float rw = islandscape ? rw2 : rw2 + h3;
        float rw15 = rw / 5f, rw5 = rw2 / 5f;
        // rwg is the golden share of rw and rw35 is half the rest, giving cancel, neck and save
        // across the edit header.
        float rwg = (float) (rw * Math.pow(VoidMoonApplication.goldenConjugate, 1));
        float rw35 = (rw - rwg) * .5f;
        boolean checkbtnexpand = btnExpand.isChecked();

        // inProgress and header share the top row, full width and h0 tall; setMode shows one or
        // the other.
        inProgress.setLayoutBounds(0f,0f,rw,h0);
        inProgress.applyLayoutParams();

        header.setLayoutBounds(0f,0f,rw,h0);
        header.applyLayoutParams();

        line0.setLayoutBounds(0f,0f,rw2,h0);
        line0.applyLayoutParams();

        layoutLines(islandscape, checkbtnexpand, h0, rw2, h, h3);

        line4.setLayoutBounds(0f,0f,rw,h0);
        line4.applyLayoutParams();

        // line5 lies between the top and bottom rows: it starts at h0 and is h - 2·h0 tall.
        line5.setLayoutBounds(0f,h0,rw,h-2*h0);
        line5.applyLayoutParams();


        lineView.setLayoutBounds(0f,0f,rw,h2);
        lineView.applyLayoutParams();

        lineEdit.setLayoutBounds(0f,0f,rw,h2);
        lineEdit.applyLayoutParams();


        btnInterrupt.setBounds(rw15*.5f,h0*.5f,rw15, h0, scaleFactor);
        textInfo.setBounds(rw15 * 1.5f, h0 * .5f, rw15, h0, scaleFactor);

        btnInterrupt.setText(true,getLocalizedString("Interrupt", VoidMoonApplication.codePointToString(0x00b4)));
        textInfo.setText(true,VoidMoonApplication.getText(this, "inprogress")+"...");


        // The spacers sit under header slots 1, 3 and 4, which hold the shop, rewarded and site
        // buttons; back takes slot 0 and the sign toggle slot 2.
        headerSpacerLeft.setLayoutBounds(rw15,0f,rw15,h0);
        headerSpacerLeft.applyLayoutParams();
        headerSpacerMid.setLayoutBounds(rw15*3,0f,rw15,h0);
        headerSpacerMid.applyLayoutParams();
        headerSpacerRight.setLayoutBounds(rw15*4,0f,rw15,h0);
        headerSpacerRight.applyLayoutParams();

        ButtonSpec[] specs = {
                new ButtonSpec(getLocalizedLabel("Close", 0x00b4),rw15, h0, true, getTypeface()),
                new ButtonSpec(getLocalizedLabel("SiteHelp", 0x00b3),rw15, h0, true, getTypeface()),

                new ButtonSpec(getLocalizedLabel("Shop", 0x010f),rw15, h0, true, getTypeface()),

                new ButtonSpec(getLocalizedLabel("Edit", 0x00f9),rw3, h0, true, getTypeface()),
                new ButtonSpec(getLocalizedStringById("Sync0", 0x010a, true),rw5, h0, true, getTypeface()),
                new ButtonSpec(getLocalizedLabel("Reset", 0x0107),rw5, h0, true, getTypeface()),

                new ButtonSpec(getLocalizedLabel("Cancel", 0x00b4),rw35, h0, true, getTypeface()),
                new ButtonSpec(getLocalizedLabel("Save", 0x010b),rw35, h0, true, getTypeface()),

                new ButtonSpec(getLocalizedLabel("Reward", 0x012E) + " 999",rw15, h0, true, getTypeface())

        };




        // One text height is measured over all nine specs and used for every fitted label, so
        // those buttons share one text size.
        float minTextHeight = new VView(this).measureTextSize(useBatch, scaleFactor, specs);
        ButtonSpec bck = specs[0];

        btnBack.setBounds(rw15*.5f,h0*.5f,bck.width, bck.height, scaleFactor);
        btnBack.setFittedText(useBatch,minTextHeight,true,bck.text);

        ButtonSpec siteSpec = specs[1];
        btnSite.setBounds(rw15*4.5f, h0*.5f, siteSpec.width, siteSpec.height, scaleFactor);
        btnSite.setFittedText(useBatch, minTextHeight, true,  siteSpec.text);

        ButtonSpec shop = specs[2];
        btnShop.setBounds(rw15*1.5f, h0*.5f, shop.width, shop.height, scaleFactor);
        btnShop.setFittedText(useBatch, minTextHeight, true, shop.text);

        ButtonSpec teasers = specs[8];
        btnRewarded.setBounds(rw15*3.5f, h0*.5f, teasers.width, teasers.height, scaleFactor);

        // The label is rebuilt with the live count; showResult updates it again after each build.
        btnRewarded.setFittedText(useBatch, minTextHeight, true, getLocalizedLabel("Reward",0x012E) + " " + VoidMoonApplication.rewardedVideoCount);


        // Third-width row: light toggle, edit button and expand toggle.
        tbLight.setBounds(rw3*.5f,h0*.5f,rw3, h0, scaleFactor);
        tbLight.setFillBounds(true);

        ButtonSpec edit = specs[3];
        btnImproveTranslation.setBounds(rw3*1.5f,h0*.5f,edit.width, edit.height, scaleFactor);
        btnImproveTranslation.setFittedText(useBatch, minTextHeight, true, edit.text);

        btnExpand.setBounds(rw3*2.5f,h0*.5f,rw3, h0, scaleFactor);
        btnExpand.setFillBounds(true);

        // Fifth-width row: minus, plus, lock toggle, sync and reset.
        btnMinus.setBounds(rw5*.5f, h0*.5f,rw5, h0, scaleFactor);
        btnMinus.setText(true, VoidMoonApplication.codePointToString(0x00b7));
        btnPlus.setBounds(rw5 * 1.5f, h0*.5f,rw5, h0, scaleFactor);
        btnPlus.setText(true, VoidMoonApplication.codePointToString(0x00B8));

        tbLockOrigContent.setBounds(rw5 * 2.5f, h0*.5f,rw5, h0, scaleFactor);
        tbLockOrigContent.setText(true, "A");


        ButtonSpec sync = specs[4];
        btnImproveSync.setBounds(rw5 * 3.5f, h0*.5f,sync.width, sync.height, scaleFactor);
        btnImproveSync.setFittedText(useBatch, minTextHeight, true, sync.text);

        ButtonSpec reset = specs[5];
        btnImproveReset.setBounds(rw5 * 4.5f, h0*.5f,rw5, h0, scaleFactor);
        btnImproveReset.setFittedText(useBatch, minTextHeight, true, reset.text);

        // The middle row gives the golden share ww to the header text and wd2, half the remainder,
        // to each arrow; wd also sizes the drop-down spacer.
        float ww = (float) (rw2 * Math.pow(VoidMoonApplication.goldenConjugate, 1));
        float wd = rw2 - ww;
        float wd2 = wd * .5f;

        this.btnBackward.setBounds(wd2*.5f, h0*.5f,wd2, h0, scaleFactor);
        this.btnBackward.setText(true, VoidMoonApplication.codePointToString(0x00b5));
        headView.setBounds(wd2 + ww * .5f, h0*.5f,ww, h0, scaleFactor);
        headView.setMultiline();
        headView.setText(true, "A\n" + "A");

        this.btnForward.setBounds(rw2 - wd2*.5f, h0*.5f,wd2, h0, scaleFactor);

        this.btnForward.setText(true, VoidMoonApplication.codePointToString(0x00b6));


        ButtonSpec cancel = specs[6];
        btnImproveCancel.setBounds(rw35*.5f,h0*.5f, cancel.width, cancel.height, scaleFactor);
        btnImproveCancel.setFittedText(useBatch, minTextHeight, true, cancel.text);

        neck.setBounds(rw35 + rwg * .5f, h0*.5f,rwg, h0, scaleFactor);
        neck.setMultiline();
        neck.setText(true, "");


        ButtonSpec save = specs[7];
        btnImproveSave.setBounds(rw - rw35*.5f, h0*.5f,save.width, save.height, scaleFactor);
        btnImproveSave.setFittedText(useBatch, minTextHeight, true, save.text);


        // Starts at x = wd and is rw2 - wd wide, which equals ww.
        llBtnDdl.setLayoutBounds(wd,0f,rw2-wd,h0);
        llBtnDdl.applyLayoutParams();
        llBtnDdlSpacer.setLayoutBounds(0f,0f,rw2-wd,h0);
        llBtnDdlSpacer.applyLayoutParams();

        line3Spacer.setLayoutBounds(0f,0f,wd,h0);
        line3Spacer.applyLayoutParams();

        btnDdl.setBounds(wd2, h0*.5f,wd, h0, scaleFactor);
        btnDdl.setText(true, VoidMoonApplication.codePointToString(0x00FC) + " " + VoidMoonApplication.codePointToString(0x0103));


        tbSign.setBounds(rw15*2.5f,h0*.5f,rw15, h0, scaleFactor);
        tbSign.setFillBounds(true);

        // From here on setBusy redraws the sign toggle immediately.
        layoutDone = true;

        // A checked expand toggle shows line1; an unchecked one removes it.
        setLine1Visible((checkbtnexpand ? 0 : 1));

        super.onSizeChanged(w, h);


    }

    // Splits the screen by powers of the golden ratio: {header height, column width, content height, side width}
    private static float[] computeSplit(float w, float h) {
        boolean islandscape;
        islandscape = w<h;
        float scaled, rest, h2, h3;
        // With g = VoidMoonApplication.goldenConjugate, the result is {h·g^5, w, h - h·g^5, w}
        // when w < h, and otherwise {h·g^4, w - w·g, h - h·g^4, w·g}. When w >= h the second and
        // fourth entries sum to w.
        scaled = (float) (w * Math.pow(VoidMoonApplication.goldenConjugate, islandscape?0.0: 1));
        rest = islandscape ? w : w - scaled;
        h2=(float) (h * Math.pow(VoidMoonApplication.goldenConjugate, 4+(islandscape?1.0:0.0)));
        h3=h-h2;
        return new float[]{h2, rest, h3, scaled};
    }


    private void layoutLines(boolean islandscape, boolean checkbtnexpand, float h0, float rw2, float h, float h3) {
        line1.setLayoutBounds(0f, h0 *(checkbtnexpand?1f:0f), rw2,h0);
        line1.applyLayoutParams();

        line2.setLayoutBounds(0f,h0*(checkbtnexpand?2f:1f),rw2,h0);
        line2.applyLayoutParams();

        line3.setLayoutBounds(0f,h0*(checkbtnexpand?3f:2f),rw2,h0);
        line3.applyLayoutParams();

        // When w < h, the scroll area goes below the rows at full column width, starting at row 4
        // if expanded or row 3 if not, and its height leaves one further row free. Otherwise it
        // sits right of the column at x = rw2, y = 0, h3 wide and h - h0 tall. For example, h =
        // 2000, h0 = 100 and expanded give top 400 and height 1500.
        lineScroll.setLayoutBounds(islandscape?0f:rw2,islandscape?h0*(checkbtnexpand?4f:3f):0f,!islandscape?h3:rw2,h-(islandscape?h0*(checkbtnexpand?5f:4f):h0));
        lineScroll.applyLayoutParams();
    }

    @Override
    protected final void startAlphaAnim(){
        // Starts the pulse on the five spacers; stopAlphaAnim stops the same five.
        headerSpacerLeft.startPulse();
        headerSpacerMid.startPulse();
        headerSpacerRight.startPulse();
        llBtnDdlSpacer.startPulse();
        line3Spacer.startPulse();
    }

    @Override
    protected final void stopAlphaAnim(){
        headerSpacerLeft.stopPulse();
        headerSpacerMid.stopPulse();
        headerSpacerRight.stopPulse();
        llBtnDdlSpacer.stopPulse();
        line3Spacer.stopPulse();
    }


    /**
     * Recomputes the header height from the current screen size, sets line5 to the given height
     * minus two header rows, and returns that header height. For example, 1200 with h0 100 gives
     * line5 a height of 1000.
     */
    private float applyLineInset(float w) {
        float h0 = computeSplit(getScreenWidth(), getScreenHeight())[0];
        line5.setLayoutHeight(w-2*h0);
        line5.applyLayoutParams();
        return h0;
    }

    private boolean keyboardSeen=false;

    @Override
    public final void onKeyboardShown(int oldw, int neww) {
        Log.d(AAboutDescr.class.getSimpleName(), "onKeyboardShown(): [" + oldw +", " + neww +"]");
        // The first callback after creation only sets keyboardSeen. Afterwards oldneww is line5's
        // height with the size change undone: if positive, line5 is fitted between the two rows;
        // otherwise header, line4 and line5 each get a third of the new height. For example, line5
        // 300, oldw 1000 and neww 1400 give -100, so each becomes about 466.7.
        if (keyboardSeen) {
            float oldneww = line5.getLayoutHeight() - (neww - oldw);
            if (oldneww >0) applyLineInset(neww);
            else {
                header.setLayoutHeight((float)neww/3);
                line4.setLayoutHeight((float)neww/3);
                line5.setLayoutHeight((float)neww/3);
                header.applyLayoutParams();
                line4.applyLayoutParams();
                line5.applyLayoutParams();
            }
        }
        keyboardSeen=true;

    }

    @Override
    public final void onKeyboardHidden(int oldw, int neww) {
        Log.d(AAboutDescr.class.getSimpleName(), "onKeyboardHidden(): [" + oldw +", " + neww +"]");
        // As in onKeyboardShown, the first callback is skipped; later ones give header and line4
        // the computed row height again and fit line5 between them.
        if (keyboardSeen) {

            float h0=applyLineInset(neww);
            header.setLayoutHeight(h0);
            line4.setLayoutHeight(h0);
            header.applyLayoutParams();
            line4.applyLayoutParams();

        }
        keyboardSeen=true;
    }

    @Override
    protected final void onPrepare() {
        // While the cache index is 1, the editor text is held until onReady puts it back.
        if (VoidMoonApplication.secondaryCache != null && VoidMoonApplication.secondaryCache.getIndex() == 1) {
            savedEditText = editText.getText().toString();
        }
    }

    @Override
    protected final void onReady() {
        // Restores the text only if the index is still 1 and text was held; the held text is
        // cleared in every case.
        if (VoidMoonApplication.secondaryCache != null && VoidMoonApplication.secondaryCache.getIndex() == 1 && savedEditText != null) {
            editText.setText(savedEditText);
        }
        savedEditText = null;
    }

    @Override
    protected final void showMessage2(String message) {
        // Progress text shown in the busy panel.
        textInfo.updateText(message);
    }

    /**
     * Static so that listeners holding the activity can call it. The editor text goes with the
     * current type's data key to the cache's checkPermission, whose result is returned (false with
     * no cache), and the body shows the edited text either way.
     */
    static boolean saveEditedText(AAboutDescr descr) {
        String text = descr.editText.getText().toString();
        boolean saved = VoidMoonApplication.secondaryCache != null ? VoidMoonApplication.secondaryCache.checkPermission(BackgroundImages.dataKeys[descr.shownPosition], text) : false;
        descr.textView.setText(text);
        return saved;
    }

    /**
     * Stops the shared cache when one exists.
     */
    static void resetCache(AAboutDescr descr) {
        if (VoidMoonApplication.secondaryCache != null) {
            VoidMoonApplication.secondaryCache.stop();
        }
    }

    /**
     * Passes the flag to the cache's setVisible when a cache exists.
     */
    static void applyCacheFlag(AAboutDescr descr, boolean flag) {
        if (VoidMoonApplication.secondaryCache != null) {
            VoidMoonApplication.secondaryCache.setVisible(flag);
        }
    }

    /**
     * Same reset as clearBlock, plus a redraw of the toggle, reachable from code that holds only
     * the activity.
     */
    static void clearBlockContent(AAboutDescr descr) {
        descr.tbLockOrigContent.setState(0);
        descr.tbLockOrigContent.redraw();
        descr.blockContentFlag = descr.tbLockOrigContent.getState();
    }
}
