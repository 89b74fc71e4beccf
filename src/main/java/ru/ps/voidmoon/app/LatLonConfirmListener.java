/*
 * Reads the latitude and longitude text from the dialog, parses both as decimal numbers and passes
 * them as a two-element array to owner.owner.setSeries, then dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import ru.ps.voidmoon.R;

final class LatLonConfirmListener
  implements DialogInterface.OnClickListener
{
  private AlertBoxes owner;
  
  LatLonConfirmListener(AlertBoxes owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Dialog dialog_ = (Dialog)dialog;
    
    String slat = ((EditText)dialog_.findViewById(R.id.latval)).getText().toString();
    String slon = ((EditText)dialog_.findViewById(R.id.lonval)).getText().toString();
    double lat = 0.0D;double lon = 0.0D;
    // Latitude is parsed first, so "x" with "37.6" gives {0, 0} while "55.7" with "x" gives {55.7,
    // 0}; no range check is made.
    try
    {
      lat = Double.parseDouble(slat);
      lon = Double.parseDouble(slon);
    }
    catch (NumberFormatException nfe)
    {
      // values not parsed stay at 0
    }
    if (owner.owner != null) {
      owner.owner.setSeries(new double[] { lat, lon });
    }
    dialog.dismiss();
  }
}
