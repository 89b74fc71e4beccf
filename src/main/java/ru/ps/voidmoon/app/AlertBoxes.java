/*
 * Builds and shows the app's option and notice dialogs: coordinates, date and time, time zone,
 * twilight angle, hemisphere, disk position, refraction, text size and scale, plus news, sale,
 * new-version, gift and server message notices. Each dialog kind keeps its own AlertDialog field,
 * and most show methods return at once while the previous dialog of that kind is still on screen.
 * They then inflate a layout, fill labels from VoidMoonApplication.getText with the caller's
 * current values, and attach button listeners that receive this instance. Notice dialogs are
 * skipped when SharedPreferences holds the key "SHOW_ABOUT_MESSAGES" plus a per-notice suffix,
 * which hideMessage writes. Exceptions thrown while a dialog is being built are caught inside the
 * method, and some are logged under "OAlertBox", so the caller sees no dialog and no error.
 */
package ru.ps.voidmoon.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ru.ps.voidmoon.R;

/**
 * Holds one dialog reference per kind so repeated taps do not stack copies of the same dialog.
 * Every listener built here takes this instance as its first argument, which is how a confirmed
 * choice leaves the dialog.
 */
public final class AlertBoxes {

    /**
     * Receiver supplied by the creator; it is stored here and is reachable by listeners through
     * the AlertBoxes instance they are given.
     */
    ValueReceiver owner;

    /**
     * The receiver is only stored here, and nothing is built until a show method runs.
     */
    public AlertBoxes(ValueReceiver owner) {
        this.owner = owner;
    }

// coordsdialog
    public final void showCoords(final Context c, double[] v) {
        // Any exception below is swallowed and the method just returns, so a short array or a
        // missing view means no dialog rather than a crash.
        try {
            // A dialog that was dismissed is still non-null but not showing, so this check blocks
            // only a second copy while the first is open.
            if (coordsDialog != null) {
                if (coordsDialog.isShowing()) {
                    return;
                }
            }
            // v must hold at least two entries: index 0 is latitude and index 1 is longitude, as
            // decimal degrees.
            double lat = v[0];
            double lon = v[1];
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.ocoords, null);
            TextView tv = (TextView) inferncerOverViewResources.findViewById(R.id.coordsheader);
            TextView latTV = (TextView) inferncerOverViewResources.findViewById(R.id.lattext);
            final EditText latET = (EditText) inferncerOverViewResources.findViewById(R.id.latval);
            TextView lonTV = (TextView) inferncerOverViewResources.findViewById(R.id.lontext);
            final EditText lonET = (EditText) inferncerOverViewResources.findViewById(R.id.lonval);
            tv.setText(VoidMoonApplication.getText(c, "Locationheader"));
            latTV.setText(VoidMoonApplication.getText(c, "Latitude"));
            lonTV.setText(VoidMoonApplication.getText(c, "Longitude"));
            // Double.toString prints the full value, so 55.75 appears as "55.75" and an integral
            // 10 appears as "10.0".
            latET.setText(Double.toString(lat));
            lonET.setText(Double.toString(lon));
            // A new dialog is created on each call and replaces the old reference, and the old
            // reference is only used for the isShowing guard above.
            coordsDialog = new AlertDialog.Builder(c).create();
            coordsDialog.setView(inferncerOverViewResources);
            // The confirm listener receives only this instance, not the EditTexts, so it cannot
            // read latET and lonET through any reference given here.
            coordsDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new LatLonConfirmListener(this));
            coordsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissDialogListener3(this));
            coordsDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Last coordinate dialog created by showCoords; null until the first call.
     */
    private AlertDialog coordsDialog;

    /**
     * Last degree, minute and second coordinate dialog created by showExtCoords.
     */
    private AlertDialog coordsExtDialog;

    /**
     * v must hold eight entries: latitude degrees, minutes, seconds and spinner index, then the
     * same four for longitude.
     */
    public final void showExtCoords(final Context c, double[] v) {
        try {
            if (coordsExtDialog != null) {
                if (coordsExtDialog.isShowing()) {
                    return;
                }
            }
            // The casts to int drop the fraction toward zero, so 37.9 degrees shows as 37 and
            // -12.5 shows as -12, while seconds keep their fraction.
            int lad = (int) v[0];
            int lam = (int) v[1];
            double las = v[2];
            // The hemisphere-side value arrives as a double and becomes the zero-based spinner
            // position; 1.0 selects the second entry.
            int lasp = (int) v[3];
            int lod = (int) v[4];
            int lom = (int) v[5];
            double los = v[6];
            int losp = (int) v[7];
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.ocoordsext, null);
            TextView tv = (TextView) inferncerOverViewResources.findViewById(R.id.coordsheader);
            TextView latTV = (TextView) inferncerOverViewResources.findViewById(R.id.lattext);
            final EditText LatDegET = (EditText) inferncerOverViewResources.findViewById(R.id.Lat_deg_et);
            final EditText LatMinET = (EditText) inferncerOverViewResources.findViewById(R.id.Lat_min_et);
            final EditText LatSecET = (EditText) inferncerOverViewResources.findViewById(R.id.Lat_sec_et);
            final Spinner LatSP = (Spinner) inferncerOverViewResources.findViewById(R.id.Lat_sp);
            TextView lonTV = (TextView) inferncerOverViewResources.findViewById(R.id.lontext);
            final EditText LonDegET = (EditText) inferncerOverViewResources.findViewById(R.id.Lon_deg_et);
            final EditText LonMinET = (EditText) inferncerOverViewResources.findViewById(R.id.Lon_min_et);
            final EditText LonSecET = (EditText) inferncerOverViewResources.findViewById(R.id.Lon_sec_et);
            final Spinner LonSP = (Spinner) inferncerOverViewResources.findViewById(R.id.Lon_sp);
            tv.setText(VoidMoonApplication.getText(c, "Locationheader"));
            latTV.setText(VoidMoonApplication.getText(c, "Latitude"));
            lonTV.setText(VoidMoonApplication.getText(c, "Longitude"));

            LatDegET.setText(Integer.toString(lad));
            LatMinET.setText(Integer.toString(lam));
            LatSecET.setText(Double.toString(las));
            // The spinner keeps the entries defined by its layout, and lasp is a position within
            // them.
            LatSP.setSelection(lasp);
            LonDegET.setText(Integer.toString(lod));
            LonMinET.setText(Integer.toString(lom));
            LonSecET.setText(Double.toString(los));
            LonSP.setSelection(losp);
            // The field texts are set before the dialog exists, so a confirm listener that later
            // reads them sees the user's edits on top of these values.
            coordsExtDialog = new AlertDialog.Builder(c).create();
            coordsExtDialog.setView(inferncerOverViewResources);
            coordsExtDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new CoordinateInputListener(this));
            coordsExtDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new PromptDismissClickListener(this));
            coordsExtDialog.show();
        } catch (Exception e) {
        }

    }

    //datedialog
    private AlertDialog dateDialog;

    /**
     * st holds day, month and year in that order, with the month zero-based as in
     * java.util.Calendar, so st = {5, 0, 2024} means 5 January.
     */
    public final void showDatePicker(final Context c, final int[] st) {
        try {
            if (dateDialog != null) {
                if (dateDialog.isShowing()) {
                    return;
                }
            }


            // An array shorter than three entries throws here, and the catch below quietly skips
            // the dialog.
            int d = st[0];
            int m = st[1];
            int y = st[2];
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.odatepicker, null);

            TextView tv = (TextView) inferncerOverViewResources.findViewById(R.id.dateheader);

            final DatePicker dp = (DatePicker) inferncerOverViewResources.findViewById(R.id.date);
            final LinearLayout dl = (LinearLayout) inferncerOverViewResources.findViewById(R.id.datewrap);

            TextView tvdy = (TextView) inferncerOverViewResources.findViewById(R.id.datedaytext);
            final EditText edy = (EditText) inferncerOverViewResources.findViewById(R.id.dateday);

            TextView tvmth = (TextView) inferncerOverViewResources.findViewById(R.id.datemonthtext);
            final EditText emth = (EditText) inferncerOverViewResources.findViewById(R.id.datemonth);

            TextView tvyr = (TextView) inferncerOverViewResources.findViewById(R.id.dateyeartext);
            final EditText eyr = (EditText) inferncerOverViewResources.findViewById(R.id.dateyear);
            TextView tvwdgt = (TextView) inferncerOverViewResources.findViewById(R.id.TVusewidget);
            final ToggleButton tbwdgt = (ToggleButton) inferncerOverViewResources.findViewById(R.id.TBusewidget);
            // Day, month and year fields are grouped so the fill listener can write all three at
            // once, in this order.
            final EditText[] ET_s = new EditText[]{edy, emth, eyr};
            Button bDS = (Button) inferncerOverViewResources.findViewById(R.id.btndatesetcur);
            // The fill listener receives both the text fields and the DatePicker, so it can update
            // both views.
            bDS.setOnClickListener(new DateFillClickListener(this, ET_s, dp));
            // The dialog opens in picker mode: the DatePicker is visible, the manual-entry row is
            // GONE, and the toggle below starts checked to match.
            dp.setVisibility(View.VISIBLE);
            dl.setVisibility(View.GONE);
            tbwdgt.setChecked(true);
            // The toggle listener gets the picker and the manual row, so switching can swap their
            // visibility.
            tbwdgt.setOnClickListener(new DatePickerToggleListener(this, dp, dl));
            bDS.setText(VoidMoonApplication.getText(c, "btndatesetcur"));
            tv.setText(VoidMoonApplication.getText(c, "Dateheader"));
            tvdy.setText(VoidMoonApplication.getText(c, "Day") + ":");
            tvmth.setText(VoidMoonApplication.getText(c, "Month") + ":");
            tvyr.setText(VoidMoonApplication.getText(c, "Year") + ":");
            tvwdgt.setText(VoidMoonApplication.getText(c, "UseWidget"));
            edy.setText(Integer.toString(d));
            // The text field shows a one-based month: m = 0 is written as "1", and m = 11 as "12".
            emth.setText(Integer.toString(m + 1));
            eyr.setText(Integer.toString(y));
            // DatePicker.updateDate takes the zero-based month, so m goes in unchanged here while
            // the text field above used m + 1.
            dp.updateDate(y, m, d);

            dateDialog = new AlertDialog.Builder(c).create();
            dateDialog.setView(inferncerOverViewResources);
            dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new DateDialogListener(this));
            dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissClickListener2(this));
            dateDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shortcut for level 0, which selects the plain restriction message.
     */
    public final void showRestrictions(Context c) {
        showRestrictionsWithLevel(c, 0);
    }

    /**
     * Any nonzero restrictionsFound, negative included, selects the
     * "HasRestrictionsWithProbability" text, and only exactly 0 gives "HasRestrictions".
     */
    public final void showRestrictionsWithLevel(final Context c, int restrictionsFound) {
        try {
            if (restrictionsDialog != null) {
                if (restrictionsDialog.isShowing()) {
                    return;
                }
            }
            restrictionsDialog = new AlertDialog.Builder(c).create();
            // Only the message text depends on the level; the buttons are the same in both cases.
            restrictionsDialog.setMessage((restrictionsFound == 0) ? VoidMoonApplication.getText(c, "HasRestrictions") : VoidMoonApplication.getText(c, "HasRestrictionsWithProbability"));
            restrictionsDialog.setButton(DialogInterface.BUTTON_POSITIVE, VoidMoonApplication.getText(c, "OK"), new DismissDialogListener2(this));
            // The negative button is labelled with the "openOnGooglePlay" string and its listener
            // receives the Context.
            restrictionsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, VoidMoonApplication.getText(c, "openOnGooglePlay"), new OpenSettingsListener(this, c));
            restrictionsDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Last restrictions dialog; it is shared by both showRestrictions entry points, so they guard
     * each other.
     */
    private AlertDialog restrictionsDialog;

    //tzsettingdialog
    private AlertDialog timeZoneDialog;

    /**
     * tzf is the zero-based position in the time-zone spinner defined by the otz layout.
     */
    public final void showTimeZone(final Context c, int tzf) {
        try {
            if (timeZoneDialog != null) {
                if (timeZoneDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.otz, null);
            // The black background is set on the inflated view itself, so it applies whatever
            // colour the layout gives.
            inferncerOverViewResources.setBackgroundColor(Color.BLACK);
            TextView tz = (TextView) inferncerOverViewResources.findViewById(R.id.tzheader);
            Spinner sz = (Spinner) inferncerOverViewResources.findViewById(R.id.settz);
            Button bst = (Button) inferncerOverViewResources.findViewById(R.id.btntzsetcur);
            // The initial selection is applied before the button listener is attached, so that
            // listener works from the chosen position.
            sz.setSelection(tzf);
            // The listener receives the spinner so its click can act on the same Spinner the
            // dialog shows.
            bst.setOnClickListener(new OpenSpinnerListener(this, sz));
            tz.setText(VoidMoonApplication.getText(c, "TimeZoneheader"));
            bst.setText(VoidMoonApplication.getText(c, "btntzsetcur"));
            timeZoneDialog = new AlertDialog.Builder(c).create();
            timeZoneDialog.setView(inferncerOverViewResources);
            timeZoneDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new TimezoneConfirmListener(this));
            timeZoneDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissDialogListener22(this));
            timeZoneDialog.show();
        } catch (Exception e) {
        }
    }

    //sundegselectdialog

    private AlertDialog sunDegreeDialog;


    /**
     * sundeg is the index into the four-entry list built below: 0 default, 1 civil, 2 nautical, 3
     * astronomical twilight.
     */
    public final void showSunDegree(final Context c, int sundeg) {
        try {
            if (sunDegreeDialog != null) {
                if (sunDegreeDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.osundeg, null);
            inferncerOverViewResources.setBackgroundColor(Color.BLACK);
            TextView sd = (TextView) inferncerOverViewResources.findViewById(R.id.sundegheader);
            Spinner sdp = (Spinner) inferncerOverViewResources.findViewById(R.id.setsundeg);
            // degree sign
            String degreeS = VoidMoonApplication.codePointToString(176);
            // Each label is the localized twilight name followed by its approximate angle, for
            // example the civil entry ends in " ~6" and the degree sign, giving 6, 12 and 18 for
            // entries 1 to 3.
            List<String> spinnerArray = Arrays.asList(
                    VoidMoonApplication.getText(c, "defaulttwilight") + " ~0" + degreeS,
                    VoidMoonApplication.getText(c, "civiltwilight") + " ~6" + degreeS,
                    VoidMoonApplication.getText(c, "nauticaltwilight") + " ~12" + degreeS,
                    VoidMoonApplication.getText(c, "Astrotwilight") + " ~18" + degreeS
            );
            ArrayAdapter spa = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, spinnerArray);
            spa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sdp.setAdapter(spa);
            Button bsd = (Button) inferncerOverViewResources.findViewById(R.id.btnsundegreset);
            // The selection is set after setAdapter, because before the adapter is attached there
            // are no positions to select.
            sdp.setSelection(sundeg);
            // The reset listener gets the spinner so it can change the selection without closing
            // the dialog.
            bsd.setOnClickListener(new ResetSpinnerListener(this, sdp));
            sd.setText(VoidMoonApplication.getText(c, "aboutsundegdialog"));
            bsd.setText(VoidMoonApplication.getText(c, "resettextdialog"));
            sunDegreeDialog = new AlertDialog.Builder(c).create();
            sunDegreeDialog.setView(inferncerOverViewResources);
            sunDegreeDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new SunDegreeConfirmListener(this));
            sunDegreeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissDialogListener4(this));
            sunDegreeDialog.show();
        } catch (Exception e) {
            // Unlike the coordinate and date dialogs, failures here are logged with the stack
            // trace.
            Log.e("OAlertBox", "", e);
        }
    }

    //show hemisphere selector
    private AlertDialog hemisphereDialog;

    /**
     * Reuses the osundeg layout and its view ids, with a three-entry list: 0 automatic, 1 north, 2
     * south.
     */
    public final void showHemisphere(final Context c, int hdir) {
        try {
            if (hemisphereDialog != null) {
                if (hemisphereDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater factory = LayoutInflater.from(c);
            // The ids sundegheader, setsundeg and btnsundegreset below belong to this shared
            // layout, so only the texts and the list tell the dialogs apart.
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.osundeg, null);
            inferncerOverViewResources.setBackgroundColor(Color.BLACK);
            TextView sd = (TextView) inferncerOverViewResources.findViewById(R.id.sundegheader);
            Spinner sdp = (Spinner) inferncerOverViewResources.findViewById(R.id.setsundeg);
            // The list order defines the stored values: the position of the chosen entry is what
            // hdir encodes.
            List<String> spinnerArray = Arrays.asList(
                    VoidMoonApplication.getText(c, "autoHemi"),
                    VoidMoonApplication.getText(c, "NorthHemi"),
                    VoidMoonApplication.getText(c, "SouthHemi")
            );
            ArrayAdapter spa = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, spinnerArray);
            spa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sdp.setAdapter(spa);
            Button bsd = (Button) inferncerOverViewResources.findViewById(R.id.btnsundegreset);
            // hdir picks the list position, so hdir = 2 preselects the south entry.
            sdp.setSelection(hdir);
            bsd.setOnClickListener(new ResetSpinnerListener2(this, sdp));
            sd.setText(VoidMoonApplication.getText(c, "abouthemispheredialog"));
            bsd.setText(VoidMoonApplication.getText(c, "resettextdialog"));
            hemisphereDialog = new AlertDialog.Builder(c).create();
            hemisphereDialog.setView(inferncerOverViewResources);
            hemisphereDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new DiskPositionConfirmListener(this));
            hemisphereDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissDialogListener5(this));
            hemisphereDialog.show();
        } catch (Exception e) {
            Log.e("OAlertBox", "", e);
        }

    }

    //show disk position
    private AlertDialog diskPositionDialog;

    /**
     * Third user of the osundeg layout, with a two-entry list where position 0 is the disk centre
     * and 1 the disk bottom.
     */
    public final void showDiskPosition(final Context c, int dp) {
        try {
            if (diskPositionDialog != null) {
                if (diskPositionDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.osundeg, null);
            inferncerOverViewResources.setBackgroundColor(Color.BLACK);
            TextView sd = (TextView) inferncerOverViewResources.findViewById(R.id.sundegheader);
            Spinner sdp = (Spinner) inferncerOverViewResources.findViewById(R.id.setsundeg);
            // Only two entries exist, so dp is expected to be 0 or 1.
            List<String> spinnerArray = Arrays.asList(
                    VoidMoonApplication.getText(c, "diskcenter"),
                    VoidMoonApplication.getText(c, "diskbottom")
            );

            ArrayAdapter spa = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, spinnerArray);
            spa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sdp.setAdapter(spa);
            Button bsd = (Button) inferncerOverViewResources.findViewById(R.id.btnsundegreset);
            sdp.setSelection(dp);

            bsd.setOnClickListener(new ResetSpinnerListener3(this, sdp));
            sd.setText(VoidMoonApplication.getText(c, "aboutdiskposdialog"));
            bsd.setText(VoidMoonApplication.getText(c, "resettextdialog"));
            diskPositionDialog = new AlertDialog.Builder(c).create();
            diskPositionDialog.setView(inferncerOverViewResources);
            // The confirm listener only receives this instance; the spinner choice is not passed
            // to it here.
            diskPositionDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new RefractionConfirmListener(this));
            diskPositionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissDialogListener6(this));
            diskPositionDialog.show();
        } catch (Exception e) {
            Log.e("OAlertBox", "", e);
        }

    }

    //refraction off/on
    private AlertDialog refractionDialog;

    /**
     * ifr is a spinner position where 0 means the "NO" entry and 1 the "YES" entry.
     */
    public final void showRefraction(final Context c, int ifr) {
        try {
            if (refractionDialog != null) {
                if (refractionDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory
                    .inflate(R.layout.osundeg, null);
            inferncerOverViewResources.setBackgroundColor(Color.BLACK);
            TextView sd = (TextView) inferncerOverViewResources.findViewById(R.id.sundegheader);
            Spinner sdp = (Spinner) inferncerOverViewResources.findViewById(R.id.setsundeg);
            // The order matters: 0 = "NO", 1 = "YES" lets the position double as an off/on flag.
            List<String> spinnerArray = Arrays.asList(
                    VoidMoonApplication.getText(c, "NO"),
                    VoidMoonApplication.getText(c, "YES")
            );
            ArrayAdapter spa = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, spinnerArray);
            spa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sdp.setAdapter(spa);
            Button bsd = (Button) inferncerOverViewResources.findViewById(R.id.btnsundegreset);
            // With ifr = 1 the dialog opens on "YES".
            sdp.setSelection(ifr);
            bsd.setOnClickListener(new ResetSpinnerListener4(this, sdp));
            sd.setText(VoidMoonApplication.getText(c, "aboutrefractiondialog"));
            bsd.setText(VoidMoonApplication.getText(c, "resettextdialog"));
            refractionDialog = new AlertDialog.Builder(c).create();
            refractionDialog.setView(inferncerOverViewResources);
            refractionDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new RefractionConfirmListener2(this));
            refractionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DismissDialogListener7(this));
            refractionDialog.show();
        } catch (Exception e) {
            Log.e("OAlertBox", "", e);
        }
    }

    private AlertDialog textScaleDialog;

    /**
     * ts is the current text scale and dfct is handed only to the reset listener, while the bar
     * position is derived from the static VoidMoonApplication.densityFactor.
     */
    public final void showTextScale(final Context c, float ts, float dfct) {
        try {
            if (textScaleDialog != null) {
                if (textScaleDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater factory = LayoutInflater.from(c);
            final View inferncerOverViewResources = factory.inflate(R.layout.otextscale, null);
            inferncerOverViewResources.setBackgroundColor(Color.BLACK);
            TextView sd = (TextView) inferncerOverViewResources.findViewById(R.id.scaleheader);
            SeekBar sb = (SeekBar) inferncerOverViewResources.findViewById(R.id.seekBar);
            // Maps ts linearly from densityFactor..1.0 onto 0..100: with densityFactor 0.5 and ts
            // 0.75, (0.75 - 0.5) * 100 / 0.5 = 50, and ts = 1.0 gives 100.
            sb.setProgress((int) ((ts - VoidMoonApplication.densityFactor) * 100.0F / (1.0F - VoidMoonApplication.densityFactor)));
            Button bsd = (Button) inferncerOverViewResources.findViewById(R.id.btnopendef);
            // The reset listener gets the bar and dfct, so resetting moves the SeekBar in place
            // rather than closing the dialog.
            bsd.setOnClickListener(new SeekBarResetListener(this, sb, dfct));
            bsd.setText(VoidMoonApplication.getText(c, "resettextdialog"));
            sd.setText(VoidMoonApplication.getText(c, "abouttextsizedialog"));
            textScaleDialog = new AlertDialog.Builder(c).create();
            textScaleDialog.setView(inferncerOverViewResources);
            textScaleDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new ScaleConfirmListener(this));
            textScaleDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new DialogDismissClickListener(this));
            textScaleDialog.show();
        } catch (Exception e) {
            Log.e("OAlertBox", "", e);
        }

    }

    private AlertDialog newsDialog;

    /**
     * istt is handed to the button listener that opens the manual, and sp is shared by the hide
     * check and both listeners.
     */
    public final void showNews(Context c, final SharedPreferences sp, String istt) {
        try {
            if (newsDialog != null) {
                if (newsDialog.isShowing()) {
                    return;
                }
            }
            // Once the "_ROTATE_" suffix is stored by hideMessage, this notice never appears
            // again; a null sp never hides it.
            if (isMessageHidden(sp, "_ROTATE_")) {
                return;
            }

            LayoutInflater factory = LayoutInflater.from(c);
            final View infmnpls = factory.inflate(R.layout.onews, null);

            TextView tvttl = (TextView) infmnpls.findViewById(R.id.newstitle);
            TextView tvnws = (TextView) infmnpls.findViewById(R.id.newstext);
            Button btnNRU = (Button) infmnpls.findViewById(R.id.btnopennews);
            Button btnShop = (Button) infmnpls.findViewById(R.id.btnshop);
            // The onews layout is shared by several notices, and the shop button is hidden for all
            // except server messages that offer a shop.
            btnShop.setVisibility(View.GONE);
            TextView tvdntrmnd = (TextView) infmnpls.findViewById(R.id.tvdonotremind);
            ToggleButton dntrmnd = (ToggleButton) infmnpls.findViewById(R.id.TBdonotremind);

            tvttl.setText(VoidMoonApplication.getText(c, "AboutAppNewFeature"));
            tvnws.setText(VoidMoonApplication.getText(c, "AboutAppNewFeatureDetail"));
            btnNRU.setText(VoidMoonApplication.getText(c, "Detailedmanual"));
            btnNRU.setOnClickListener(new UrlOpenListener(this, istt, c));
            tvdntrmnd.setText(VoidMoonApplication.getText(c, "tvdonotremind"));
            // The "do not remind" toggle always starts unchecked, so hiding requires an explicit
            // choice that the listeners can read from the dialog.
            dntrmnd.setChecked(false);
            newsDialog = new AlertDialog.Builder(c).create();
            newsDialog.setView(infmnpls);
            // Positive click and cancel get listeners of the same pair, each with sp, so both
            // leaving paths can record the hide choice.
            newsDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new RotateRemindClickListener(this, sp));
            // Cancel covers the back key and a touch outside, which do not trigger the positive
            // button.
            newsDialog.setOnCancelListener(new RotateRemindCancelListener(this, sp));
            newsDialog.show();
        } catch (Exception e) {
        }
    }

    private AlertDialog textSizeDialog;

    /**
     * IsNotOE turns on a once-only mode that is skipped after the stored started flag is true;
     * when false, the dialog shows regardless of that flag.
     */
    public final void showTextSize(Context c, final SharedPreferences sp, float ts, float dfct, boolean IsNotOE) {
        try {
            if (textSizeDialog != null) {
                if (textSizeDialog.isShowing()) {
                    return;
                }
            }

            // The flag read here is not written by this class.
            if (IsNotOE) {
                if (sp.getBoolean("ISSTARTED120160324031308", false)) {
                    return;
                }
            }

            LayoutInflater factory = LayoutInflater.from(c);

            final View ifm = factory.inflate(R.layout.otextsize, null);

            TextView tilt = (TextView) ifm.findViewById(R.id.title);
            TextView sd = (TextView) ifm.findViewById(R.id.scaleheader);
            SeekBar sb = (SeekBar) ifm.findViewById(R.id.seekBar);
            // The SeekBar carries the incoming scale and the density factor as tags, so listeners
            // can read them from the view alone.
            sb.setTag(R.id.TAG_0, Float.valueOf(ts));
            sb.setTag(R.id.TAG_1, Float.valueOf(dfct));
            sb.setProgress((int) ((ts - VoidMoonApplication.densityFactor) * 100.0F / (1.0F - VoidMoonApplication.densityFactor)));
            Button bsd = (Button) ifm.findViewById(R.id.btnopendef);

            TextView IsUT = (TextView) ifm.findViewById(R.id.TVisUseText);
            final ToggleButton tbiut = (ToggleButton) ifm.findViewById(R.id.TBisUseText);
            TextView IsUB = (TextView) ifm.findViewById(R.id.TVisUseBatch);
            final ToggleButton tbiub = (ToggleButton) ifm.findViewById(R.id.TBisUseBatch);
            TextView IsAA = (TextView) ifm.findViewById(R.id.TVisUseAnim);
            final ToggleButton tbiua = (ToggleButton) ifm.findViewById(R.id.TBisUseAnim);

            // Defaults matter on first run: plain text starts off, while batch and alpha animation
            // start on.
            boolean isUseTxt = sp.getBoolean("USETEXT", false);
            boolean isUseB = sp.getBoolean("USEBATCH", true);
            boolean isUseAA = sp.getBoolean("USEALPHAANIM", true);

            // Each toggle stores its starting value as a tag, so a listener can compare it with
            // the current checked state or restore it.
            tbiut.setTag(R.id.TAG_0, isUseTxt);
            tbiub.setTag(R.id.TAG_0, isUseB);
            tbiua.setTag(R.id.TAG_0, isUseAA);

            // The restore listener gets the bar and all three toggles; note their argument order
            // here differs from the save listener below.
            bsd.setOnClickListener(
                    new RestoreSettingsClickListener(this, sb, tbiut, tbiua, tbiub));
            bsd.setText(VoidMoonApplication.getText(c, "resettextdialog"));

            // The title uses HTML for a large bold look, and if conversion throws it falls back to
            // the plain string.
            try {
                Spanned spd = VoidMoonApplication.toSpanned("<big><b>" + VoidMoonApplication.getText(c, "TextProperties") + "</b></big>");
                tilt.setText(spd);
            } catch (Exception e1) {
                tilt.setText(VoidMoonApplication.getText(c, "TextProperties"));
            }

            sd.setText(VoidMoonApplication.getText(c, "abouttextsizedialog"));

            IsUT.setText(VoidMoonApplication.getText(c, "TVisUseText"));
            IsUB.setText(VoidMoonApplication.getText(c, "TVisUseBatch"));
            IsAA.setText(VoidMoonApplication.getText(c, "TVisUseAnim"));
            tbiut.setChecked(isUseTxt);
            tbiub.setChecked(isUseB);
            tbiua.setChecked(isUseAA);
            textSizeDialog = new AlertDialog.Builder(c).create();
            textSizeDialog.setView(ifm);
            // Only a positive button exists; the save listener gets the toggles and sp so it can
            // persist their states.
            textSizeDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new SaveSettingsListener(this, tbiub, tbiut, tbiua, sp));
            // Back or an outside touch reaches this cancel listener; there is no negative button
            // to press.
            textSizeDialog.setOnCancelListener(new DialogDismissCancelListener(this));
            textSizeDialog.show();
        } catch (Exception e) {
        }
    }

    private AlertDialog advancedFullDialog;

    /**
     * Unlike most show methods, this one has no isShowing guard, so each call builds and shows a
     * fresh dialog and replaces the stored reference.
     */
    public final void showAdvancedFull(final Context c, String aysckpl) {
        try {
            LayoutInflater factory = LayoutInflater.from(c);
            final View infmnpls = factory.inflate(R.layout.oadvfull, null);

            TextView tvttl = (TextView) infmnpls.findViewById(R.id.newstitle);
            TextView tvnws = (TextView) infmnpls.findViewById(R.id.newstext);
            Button btnNRU = (Button) infmnpls.findViewById(R.id.btnopengoogleplay);
            // The detailed about text is combined with optional sale text, and both are HTML when
            // the sale is loaded or absent.
            String ayscfull = VoidMoonApplication.getText(c, "LunarCalendarAboutDetailed");
            String sale = "";
            boolean phcm = true;
            // The sale comes from the NewsManager singleton; a null result leaves sale empty and
            // phcm true, giving the HTML path with just the about text.
            PlanetInfo si = NewsManager.getInstance().getSale();
            // phcm copies si.loaded, so an unloaded sale switches the whole body to plain text.
            if (si != null) {
                phcm = si.loaded;
                // A loaded sale is written as HTML with <br/> breaks and bold dates, for example
                // "<br/>Title<br/>Sub<br/><br/><b>start — end</b><br/>".
                if (si.loaded) {
                    sale = "<br/>" + si.title + "<br/>" + si.subtitle + "<br/><br/><b>" + VoidMoonApplication.shortDateFormat.format(si.startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(si.endTime) + "</b><br/>";
                } else {
                    // An unloaded sale uses real newlines, because this text is set directly on
                    // the TextView without HTML conversion.
                    sale = "\n" + si.title + "\n" + si.subtitle + "\n\n" + VoidMoonApplication.shortDateFormat.format(si.startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(si.endTime);
                }
            }
            // If HTML conversion throws, the catch repeats the plain-text branch, so the dialog
            // still shows with unstyled text.
            try {
                // The title and body choose the same mode, so both are either HTML or plain
                // strings.
                if (phcm) {
                    Spanned spd = VoidMoonApplication.toSpanned("<big><b>" + VoidMoonApplication.getText(c, "LunarCalendarAbout") + "</b></big>");
                    tvttl.setText(spd);
                    Spanned spnws = VoidMoonApplication.toSpanned(ayscfull + sale);
                    tvnws.setText(spnws);
                } else {
                    tvttl.setText(VoidMoonApplication.getText(c, "LunarCalendarAbout"));
                    tvnws.setText(ayscfull + sale);
                }
            } catch (Exception e) {
                tvttl.setText(VoidMoonApplication.getText(c, "LunarCalendarAbout"));
                tvnws.setText(ayscfull + sale);
            }
            btnNRU.setText(VoidMoonApplication.getText(c, "openOnGooglePlay"));
            btnNRU.setOnClickListener(new ContextActionClickListener(this, c));
            advancedFullDialog = new AlertDialog.Builder(c).create();
            advancedFullDialog.setView(infmnpls);
            // Not cancelable, so back and outside touches are ignored and the user must press one
            // of the two buttons.
            advancedFullDialog.setCancelable(false);

            advancedFullDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new ContextActionDismissListener(this, c));
            advancedFullDialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.getString(android.R.string.no), new NoticeDismissClickListener(this));
            // This cancel listener is registered even though the dialog cannot be cancelled by the
            // user.
            advancedFullDialog.setOnCancelListener(new NoopCancelListener(this));
            advancedFullDialog.show();
        } catch (Exception e) {
        }
    }

    private AlertDialog salesDialog;

    /**
     * Fields of si are read before the try block, so a null si throws out of this method instead
     * of being swallowed.
     */
    public final void showSalesOffer(Context c, final SharedPreferences sp, PlanetInfo si) {
        // Maps the PlanetInfo fields to this notice: subtitle and title form the body, url feeds
        // the button, id keys the hide flag, and loaded selects HTML.
        String ayd = si.subtitle;
        String aysckp = si.title;
        String aycrv = si.url;
        long saleTime = si.id;
        String btnhwt = si.buttonText;
        boolean isMultiLine = si.loaded;
        long startTime = si.startTime;
        long endTime = si.endTime;

        // The sale id as a string forms the hide key, so with id 42 the key is
        // "SHOW_ABOUT_MESSAGES_SALES_42" and hiding one sale leaves later sales visible.
        String hid = Long.toString(saleTime);
        try {
            if (salesDialog != null) {
                if (salesDialog.isShowing()) {
                    return;
                }
            }
            // The guard and the hide check run inside the try, so errors here are swallowed like
            // the rest.
            if (isMessageHidden(sp, "_SALES_" + saleTime)) {
                return;
            }

            LayoutInflater factory = LayoutInflater.from(c);
            final View infmnpls = factory.inflate(R.layout.onews, null);

            TextView tvttl = (TextView) infmnpls.findViewById(R.id.newstitle);
            TextView tvnws = (TextView) infmnpls.findViewById(R.id.newstext);
            Button btnNRU = (Button) infmnpls.findViewById(R.id.btnopennews);
            Button btnShop = (Button) infmnpls.findViewById(R.id.btnshop);
            btnShop.setVisibility(View.GONE);
            TextView tvdntrmnd = (TextView) infmnpls.findViewById(R.id.tvdonotremind);
            ToggleButton dntrmnd = (ToggleButton) infmnpls.findViewById(R.id.TBdonotremind);


            try {
                // The title and body follow the loaded flag: HTML when true, plain when false,
                // with a plain fallback if conversion throws.
                if (isMultiLine) {
                    Spanned spd = VoidMoonApplication.toSpanned("<big><b>" + VoidMoonApplication.getText(c, "offer") + "</b></big>");
                    tvttl.setText(spd);
                } else {
                    tvttl.setText(VoidMoonApplication.getText(c, "offer"));
                }
            } catch (Exception e) {
                tvttl.setText(VoidMoonApplication.getText(c, "offer"));
            }
            // The HTML body bolds the date range, and the plain body joins the same parts with
            // newlines and a space before the dates.
            if (isMultiLine) {
                try {
                    Spanned spnws = VoidMoonApplication.toSpanned(aysckp + "<br/>" + ayd + "<br/><br/><b>" + VoidMoonApplication.shortDateFormat.format(startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(endTime) + "</b><br/>");
                    tvnws.setText(spnws);
                } catch (Exception e) {
                    tvnws.setText(aysckp + "\n" + ayd + "\n " + VoidMoonApplication.shortDateFormat.format(startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(endTime));
                }
            } else {
                tvnws.setText(aysckp + "\n" + ayd + "\n " + VoidMoonApplication.shortDateFormat.format(startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(endTime));
            }
            // The button text and link come straight from the sale data, not from localized
            // resources.
            btnNRU.setText(btnhwt);
            btnNRU.setOnClickListener(new LinkOpenListener(this, aycrv, c));
            tvdntrmnd.setText(VoidMoonApplication.getText(c, "tvdonotremind"));
            dntrmnd.setChecked(false);
            salesDialog = new AlertDialog.Builder(c).create();
            salesDialog.setView(infmnpls);
            // Both listeners receive the sale id string, matching the "_SALES_" key checked above.
            salesDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new SalesRemindClickListener(this, sp, hid));
            salesDialog.setOnCancelListener(new SalesRemindCancelListener(this, sp, hid));
            salesDialog.show();
        } catch (Exception e) {
        }
    }

    private AlertDialog newVersionDialog;

    /**
     * vrs is turned into the key suffix, so each version number has its own hide flag, such as
     * "_NEWVER_SFX_57" for 57.
     */
    public final void showNewVersion(Context c, final SharedPreferences sp, long vrs) {
        String vrs2 = Long.toString(vrs);
        try {
            if (newVersionDialog != null) {
                if (newVersionDialog.isShowing()) {
                    return;
                }
            }
            // Once this version's flag is stored, the notice stays hidden for it but appears again
            // for a different vrs.
            if (isMessageHidden(sp, "_NEWVER_SFX_" + vrs2)) {
                return;
            }

            LayoutInflater factory = LayoutInflater.from(c);
            final View infmnpls = factory.inflate(R.layout.onews, null);

            TextView tvttl = (TextView) infmnpls.findViewById(R.id.newstitle);
            TextView tvnws = (TextView) infmnpls.findViewById(R.id.newstext);
            Button btnNRU = (Button) infmnpls.findViewById(R.id.btnopennews);
            Button btnShop = (Button) infmnpls.findViewById(R.id.btnshop);
            btnShop.setVisibility(View.GONE);
            TextView tvdntrmnd = (TextView) infmnpls.findViewById(R.id.tvdonotremind);
            ToggleButton dntrmnd = (ToggleButton) infmnpls.findViewById(R.id.TBdonotremind);


            try {
                // The title and text go through Html.fromHtml here, not VoidMoonApplication.toSpanned. If
                // either throws, both fall back to plain strings.
                Spanned spd = Html.fromHtml("<big><b>" + VoidMoonApplication.getText(c, "news") + "</b></big>");
                tvttl.setText(spd);
                tvnws.setText(Html.fromHtml("<monospace>" + VoidMoonApplication.getText(c, "wehaveanewversion") + "</monospace>"));
            } catch (Exception e) {
                tvttl.setText(VoidMoonApplication.getText(c, "news"));
                tvnws.setText(VoidMoonApplication.getText(c, "wehaveanewversion"));
            }
            btnNRU.setText(VoidMoonApplication.getText(c, "InstallMSG0"));
            // The install button's listener receives only this instance and the Context.
            btnNRU.setOnClickListener(new HelpActionClickListener(this, c));
            tvdntrmnd.setText(VoidMoonApplication.getText(c, "tvdonotremind"));
            dntrmnd.setChecked(false);
            newVersionDialog = new AlertDialog.Builder(c).create();
            newVersionDialog.setView(infmnpls);
            // Both leave paths get the same version string that keyed the hide check, so a stored
            // choice matches this notice.
            newVersionDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new NewVersionRemindClickListener(this, sp, vrs2));
            newVersionDialog.setOnCancelListener(new NewVersionRemindCancelListener(this, sp, vrs2));
            newVersionDialog.show();
        } catch (Exception e) {
        }
    }

    private AlertDialog giftDialog;

    /**
     * The hide key is built from the current month and year, so the gift notice can return once
     * the formatted value changes.
     */
    public final void showGiftOffer(Context c, final SharedPreferences sp) {
        // Computed before the try from System.currentTimeMillis in the format's time zone, so all
        // three uses in one call share the same value.
        String vrs2 = VoidMoonApplication.monthYearFormat.format(System.currentTimeMillis());
        try {
            if (giftDialog != null) {
                if (giftDialog.isShowing()) {
                    return;
                }
            }
            // The suffix "_GIFTVER_SFX_" plus the formatted month keeps each month's hide choice
            // separate.
            if (isMessageHidden(sp, "_GIFTVER_SFX_" + vrs2)) {
                return;
            }

            LayoutInflater factory = LayoutInflater.from(c);
            final View infmnpls = factory.inflate(R.layout.onews, null);

            TextView tvttl = (TextView) infmnpls.findViewById(R.id.newstitle);
            TextView tvnws = (TextView) infmnpls.findViewById(R.id.newstext);
            Button btnNRU = (Button) infmnpls.findViewById(R.id.btnopennews);
            Button btnShop = (Button) infmnpls.findViewById(R.id.btnshop);
            btnShop.setVisibility(View.GONE);
            TextView tvdntrmnd = (TextView) infmnpls.findViewById(R.id.tvdonotremind);
            ToggleButton dntrmnd = (ToggleButton) infmnpls.findViewById(R.id.TBdonotremind);


            tvttl.setText(VoidMoonApplication.getText(c, "offer"));
            tvnws.setText(VoidMoonApplication.getText(c, "giftifagooduser"));
            btnNRU.setText(VoidMoonApplication.getText(c, "Detailedmanual"));
            btnNRU.setOnClickListener(new GiftLinkClickListener(this, c));
            tvdntrmnd.setText(VoidMoonApplication.getText(c, "tvdonotremind"));
            dntrmnd.setChecked(false);
            giftDialog = new AlertDialog.Builder(c).create();
            giftDialog.setView(infmnpls);
            giftDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new GiftVersionRemindClickListener(this, sp, vrs2));
            giftDialog.setOnCancelListener(new GiftVersionRemindCancelListener(this, sp, vrs2));
            giftDialog.show();
        } catch (Exception e) {
        }
    }

    private AlertDialog messageDialog;

    /**
     * redirectToShop suppresses the shop button even when the message offers one.
     */
    public final void showNewsMessage(Context c, final SharedPreferences sp, MessageInfo ni, boolean redirectToShop) {
        // Disabled or invisible messages return before any preference access or guard check.
        if (!ni.enabled)
            return;
        if (!ni.visible)
            return;
        // The message id becomes the key suffix "MSG_DATA_" + id, separate from the sale and
        // version keys.
        String mid = Long.toString(ni.id);

        // This check, and the ones above, run outside the try, so a null ni throws to the caller.
        if (isMessageHidden(sp, "MSG_DATA_" + mid)) {
            return;
        }

        final String ainr = ni.url;
        final boolean ayshp = ni.hasShop;
        try {
            // The shop button shows only when the message has a shop and the caller did not ask to
            // redirect, so hasShop true with redirectToShop true hides it.
            boolean showShop = ayshp && !redirectToShop;

            // The guard runs after the hide check, so a hidden message returns without looking at
            // the open dialog.
            if (messageDialog != null) {
                if (messageDialog.isShowing()) {
                    return;
                }
            }

            LayoutInflater factory = LayoutInflater.from(c);
            final View infmnpls = factory.inflate(R.layout.onews, null);

            TextView tvttl = (TextView) infmnpls.findViewById(R.id.newstitle);
            TextView tvnws = (TextView) infmnpls.findViewById(R.id.newstext);
            Button btnNRU = (Button) infmnpls.findViewById(R.id.btnopennews);
            Button btnShop = (Button) infmnpls.findViewById(R.id.btnshop);
            // Visibility is set both ways because the layout is shared and may default to visible.
            btnShop.setVisibility(showShop ? View.VISIBLE : View.GONE);
            if (showShop) {
                btnShop.setText(VoidMoonApplication.getText(c, "Shop"));
                btnShop.setOnClickListener(new ShopOpenClickListener(this, c));
            }
            TextView tvdntrmnd = (TextView) infmnpls.findViewById(R.id.tvdonotremind);
            ToggleButton dntrmnd = (ToggleButton) infmnpls.findViewById(R.id.TBdonotremind);

            // isHtml controls the title and body alike, and each falls back to plain text if HTML
            // conversion throws.
            try {
                if (ni.isHtml) {
                    Spanned spd = VoidMoonApplication.toSpanned("<big><b>" + ni.title + "</b></big>");
                    tvttl.setText(spd);
                } else {
                    tvttl.setText(ni.title);
                }
            } catch (Exception e) {
                tvttl.setText(ni.title);
            }
            // The date range is appended in both modes, bold inside HTML and after a newline and
            // space in plain text.
            if (ni.isHtml) {
                try {
                    Spanned spnws = VoidMoonApplication.toSpanned(ni.text + "<br/><br/><b>" + VoidMoonApplication.shortDateFormat.format(ni.startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(ni.endTime) + "</b><br/>");
                    tvnws.setText(spnws);
                } catch (Exception e) {
                    tvnws.setText(ni.text + "\n " + VoidMoonApplication.shortDateFormat.format(ni.startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(ni.endTime));
                }
            } else {
                tvnws.setText(ni.text + "\n " + VoidMoonApplication.shortDateFormat.format(ni.startTime) + " " + VoidMoonApplication.codePointToString('\u2014') + " " + VoidMoonApplication.shortDateZoneFormat.format(ni.endTime));
            }
            btnNRU.setText(ni.buttonText);
            btnNRU.setOnClickListener(new WebLinkOpenListener(this, ainr, c));
            tvdntrmnd.setText(VoidMoonApplication.getText(c, "donotremindmore"));
            dntrmnd.setChecked(false);
            messageDialog = new AlertDialog.Builder(c).create();
            messageDialog.setView(infmnpls);
            // The listeners receive the whole MessageInfo rather than just its id, unlike the
            // other notices.
            messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, c.getString(android.R.string.yes), new MessageRemindClickListener(this, sp, ni));
            messageDialog.setOnCancelListener(new MessageRemindCancelListener(this, sp, ni));
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * A notice is hidden when the key "SHOW_ABOUT_MESSAGES" + mid exists, whatever value it holds,
     * so even a stored false hides it.
     */
    private static boolean isMessageHidden(SharedPreferences sp, String mid) {
        // Without preferences nothing can be hidden, so a null sp always lets the notice show.
        if (sp == null) {
            return false;
        } else {
            String mshw = "SHOW_ABOUT_MESSAGES" + mid;
            // With mid "_ROTATE_" the key checked is "SHOW_ABOUT_MESSAGES_ROTATE_".
            return sp.contains(mshw);
        }
    }

    // Remembers that the message with this suffix must not be shown again.
    static void hideMessage(SharedPreferences sp, String mid) {
        // sp must be non-null here; the key prefix matches isMessageHidden so the flag written
        // here is the one it finds.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SHOW_ABOUT_MESSAGES" + mid, true);
        // commit writes synchronously, so the hide flag is stored before this method returns.
        editor.commit();
    }

    // timedialog: the time of day of APreferences' manual date, in its display zone (seconds set to 0)
    private AlertDialog timeDialog;

    /**
     * Works on an APreferences screen directly, reading and writing its manualLocation time rather
     * than going through a listener object.
     */
    public final void showTimePicker(final APreferences c) {
        try {
            // Same one-at-a-time guard as the other dialogs, written as a single condition.
            if (timeDialog != null && timeDialog.isShowing()) {
                return;
            }
            // The picker is built in code, not inflated, and uses a 24-hour view.
            final TimePicker tp = new TimePicker(c);
            tp.setIs24HourView(true);
            // Uses the screen's display zone, so the hour shown is local to that zone rather than
            // the device default.
            final Calendar cal = Calendar.getInstance(c.getDisplayTimeZone());
            // The calendar keeps the full date, so only hour, minute and second change below; the
            // date stays as it was.
            cal.setTimeInMillis(c.manualLocation.getTime());
            tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            tp.setCurrentMinute(cal.get(Calendar.MINUTE));
            timeDialog = new AlertDialog.Builder(c).setView(tp).setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the picked time into the same calendar, so 14:37:52 on a day
                            // becomes 09:05:00 on that day when 9:05 is picked; milliseconds are
                            // kept.
                            cal.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
                            cal.set(Calendar.MINUTE, tp.getCurrentMinute());
                            // Seconds are zeroed because the picker has no seconds field and an
                            // old value would otherwise remain.
                            cal.set(Calendar.SECOND, 0);
                            c.manualLocation.setTime(cal.getTimeInMillis());
                            // refreshDate runs before the toggle reads isDateManual, so the toggle
                            // reflects the state after the refresh.
                            c.refreshDate(false);
                            // The date and time texts are refreshed after the toggle, from the
                            // updated manualLocation.
                            c.curDateToggle.setChecked(c.isDateManual);
                            c.updateDateText();
                            c.updateTimeText();
                        }
                    }).create();
            // The negative button has a null listener, so pressing it only closes the dialog and
            // leaves manualLocation unchanged.
            timeDialog.show();
        } catch (Exception e) {
        }
    }
}
