/*
 * Dialog button handler that reads the selected id of the settz spinner and passes it to
 * owner.owner.setSelection, then closes the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import ru.ps.voidmoon.R;

final class TimezoneConfirmListener
  implements DialogInterface.OnClickListener
{
  private AlertBoxes owner;
  
  TimezoneConfirmListener(AlertBoxes owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Dialog dialog_ = (Dialog)dialog;
    Spinner tzSpinner = (Spinner)dialog_.findViewById(R.id.settz);
    int tz = (int)tzSpinner.getSelectedItemId();
    // Without an owner target nothing is applied, and the dialog still closes.
    if (owner.owner != null) {
      owner.owner.setSelection(tz);
    }
    dialog.dismiss();
  }
}
