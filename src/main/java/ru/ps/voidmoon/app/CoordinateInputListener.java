/*
 * Reads a typed latitude and longitude, each as degrees, minutes and seconds with a hemisphere
 * spinner, and passes all eight values to owner.owner.setWeights as one array before closing the
 * dialog. Each text field is cleaned, checked as a number and reduced modulo its range.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import ru.ps.voidmoon.R;

//******************************************************************************
final class CoordinateInputListener extends Object implements DialogInterface.OnClickListener
{
	private AlertBoxes owner = null;
	//--------------------------------------------------------------------------
	CoordinateInputListener(AlertBoxes owner) { super(); this.owner = owner; }
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//DialogInterface.OnClickListener
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The eight views below must exist in the dialog layout, since each is used without a null
		// check.
		final Dialog dlg = (Dialog) dialog;
		final EditText lat_deg_et = (EditText) dlg.findViewById(R.id.Lat_deg_et);
		final EditText lat_min_et = (EditText) dlg.findViewById(R.id.Lat_min_et);
		final EditText lat_sec_et = (EditText) dlg.findViewById(R.id.Lat_sec_et);
		final Spinner lat_sp = (Spinner) dlg.findViewById(R.id.Lat_sp);
		final EditText lon_deg_et = (EditText) dlg.findViewById(R.id.Lon_deg_et);
		final EditText lon_min_et = (EditText) dlg.findViewById(R.id.Lon_min_et);
		final EditText lon_sec_et = (EditText) dlg.findViewById(R.id.Lon_sec_et);
		final Spinner lon_sp = (Spinner) dlg.findViewById(R.id.Lon_sp);

		// pos1 and pos2 become doubles when they are placed in the result array.
		int pos1 = 0;
		int pos2 = 0;
		double lat_deg = 0.0;
		double lat_min = 0.0;
		double lat_sec = 0.0;
		double lon_deg = 0.0;
		double lon_min = 0.0;
		double lon_sec = 0.0;

		//Fields are parsed in order; parsing stops at the first invalid one, which and all later values stay zero
		parse:
		{
			try
			{
				// Strips the literal text &#150;, en dashes, commas, spaces and the letters e, E,
				// w and W, so input such as 37 E becomes 37; an ASCII minus sign is kept.
				final String text = lon_deg_et.getText().toString().replace("&#150;","").replace("–","").replace(",","").replace("e","").replace("E","").replace("w","").replace("W","").replace(" ","");
				// The result is discarded; this call only throws for text that is not a number at
				// all, including an empty field.
				Double.parseDouble(text);
				// Integer.parseInt rejects fractions, so 12.5 passes the check above but throws
				// here and zeroes the field; the remainder keeps the sign, so 200 gives 20 and
				// -200 gives -20.
				lon_deg = Integer.parseInt(text) % 180;
			}
			catch(NumberFormatException e) {lon_deg = 0.0; break parse;}

			try
			{
				final String text = lon_min_et.getText().toString().replace("&#150;","").replace("–","").replace(",","").replace("e","").replace("E","").replace("w","").replace("W","").replace(" ","");
				Double.parseDouble(text);
				lon_min = Integer.parseInt(text) % 60;
			}
			catch(NumberFormatException e) {lon_min = 0.0; break parse;}
			try
			{
				final String text = lon_sec_et.getText().toString().replace("&#150;","").replace("–","").replace(",","").replace("e","").replace("E","").replace("w","").replace("W","").replace(" ","");
				Double.parseDouble(text);
				// Only seconds accept fractions: 75.5 % 60.0 gives 15.5.
				lon_sec = Double.parseDouble(text) % 60.0;
			}
			catch(NumberFormatException e) {lon_sec = 0.0; break parse;}

			try
			{
				final String text = lat_deg_et.getText().toString().replace("&#150;","").replace("–","").replace(",","").replace("e","").replace("E","").replace("w","").replace("W","").replace(" ","");
				Double.parseDouble(text);
				// Latitude degrees wrap at 90, so 95 becomes 5.
				lat_deg = Integer.parseInt(text) % 90;
			}
			catch(NumberFormatException e) {lat_deg = 0.0; break parse;}

			try
			{
				final String text = lat_min_et.getText().toString().replace("&#150;","").replace("–","").replace(",","").replace("e","").replace("E","").replace("w","").replace("W","").replace(" ","");
				Double.parseDouble(text);
				lat_min = Integer.parseInt(text) % 60;
			}
			catch(NumberFormatException e) {lat_min = 0.0; break parse;}
			try
			{
				final String text = lat_sec_et.getText().toString().replace("&#150;","").replace("–","").replace(",","").replace("e","").replace("E","").replace("w","").replace("W","").replace(" ","");
				Double.parseDouble(text);
				lat_sec = Double.parseDouble(text) % 60.0;
			}
			catch(NumberFormatException e) {lat_sec = 0.0; break parse;}

			try
			{
				// Row ids of the selected spinner items, narrowed to int, become entries 3 and 7
				// of the array.
				pos1 = (int) lat_sp.getSelectedItemId();
				pos2 = (int) lon_sp.getSelectedItemId();
			}
			catch(NumberFormatException e) {pos2 = 0; break parse;}
		}

		// The array order is latitude degrees, minutes, seconds and latitude spinner id, then the
		// same four for longitude, even though longitude is parsed first.
		if(owner.owner != null) {owner.owner.setWeights(new double[]{lat_deg, lat_min, lat_sec, pos1, lon_deg, lon_min, lon_sec, pos2});}
		dialog.dismiss();
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
