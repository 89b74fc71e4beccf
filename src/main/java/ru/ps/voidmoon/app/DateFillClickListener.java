/*
 * Fills three text fields and a DatePicker from the date returned by owner.owner.getDate, and does
 * nothing when owner.owner is null.
 */
package ru.ps.voidmoon.app;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

//******************************************************************************
final class DateFillClickListener extends Object implements View.OnClickListener
{
	private AlertBoxes owner = null;
	private EditText[] dates = null;
	private DatePicker datePicker = null;
	//--------------------------------------------------------------------------
	DateFillClickListener(AlertBoxes owner, EditText[] dates, DatePicker datePicker) {super(); this.owner = owner; this.dates = dates; this.datePicker = datePicker;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//View.OnClickListener
	@Override
	public final void onClick(View v)
	{
		if(owner.owner != null)
		{
			final int[] res = owner.owner.getDate();
			dates[0].setText(Integer.toString(res[0]));
			// res[1] is zero-based, as DatePicker.updateDate expects, so a value of 0 is shown as
			// 1 in the text field.
			dates[1].setText(Integer.toString(res[1] + 1));
			dates[2].setText(Integer.toString(res[2]));
			// updateDate takes year, month and day in that order, so the array holds the day at 0,
			// the zero-based month at 1 and the year at 2.
			datePicker.updateDate(res[2],res[1],res[0]);
		}
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
