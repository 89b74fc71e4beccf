/*
 * Confirm listener for the date dialog. It reads day, month and year either from three text fields
 * or from a date picker, depending on a toggle, and passes them to the owner's value receiver as
 * {day, zero-based month, year}.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ToggleButton;

import ru.ps.voidmoon.R;

final class DateDialogListener implements DialogInterface.OnClickListener
{
	// to call parent methods
	private AlertBoxes owner = null;

	DateDialogListener(AlertBoxes pOwner)
	{
		owner = pOwner;
	}

	@Override
	public final void onClick(DialogInterface _dlg, int wtf)
	{
		Dialog dialog = (Dialog) _dlg;

		EditText day = (EditText) dialog.findViewById(R.id.dateday);
		EditText month = (EditText) dialog.findViewById(R.id.datemonth);
		EditText year = (EditText) dialog.findViewById(R.id.dateyear);

		String ds = day.getText().toString(), ms = month.getText().toString(), ys = year.getText().toString();

		int d = 0;
		int m = 0;
		int y = -10000;

		try {
			d = Integer.parseInt(ds);
			m = Integer.parseInt(ms) - 1;
			y = Integer.parseInt(ys);

			// check values
			if (d <= 0) d = 1;
			// Wraps days into 1..31, e.g. 33 becomes (32 % 31) + 1 = 2; months wrap into 0..11, an
			// entered 0 becomes -1 and then 0, and years are clamped to -10000..10000.
			d = (d - 1) % 31 + 1;
			m = m % 12;
			if (m < 0) m = 0;
			if (y < -10000) y = -10000;
			if (y > 10000) y = 10000;
		} catch (Exception e) {
			// On a parse error the year falls back to 0, while fields already parsed keep their
			// values.
			y = 0;
			Log.e("OAlertBox", "Integer.parseInt()", e);
		}

		boolean useWidget = ((ToggleButton) dialog.findViewById(R.id.TBusewidget)).isChecked();

		DatePicker pday = (DatePicker) dialog.findViewById(R.id.date);

		if (owner.owner != null) {
			// With the toggle on, the typed values are ignored and the picker's values are sent;
			// its month is also zero-based.
			owner.owner.setDate(new int[] { (useWidget) ? pday.getDayOfMonth() : d, (useWidget) ? pday.getMonth() : m, (useWidget) ? pday.getYear() : y });
		}

		_dlg.dismiss();
	}
}
