/*
 * Dialog button handler that reads the selected id of the setsundeg spinner and passes it to
 * owner.owner.setMode, then closes the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import ru.ps.voidmoon.R;

final class SunDegreeConfirmListener
  implements DialogInterface.OnClickListener
{
  private AlertBoxes owner;
  
  SunDegreeConfirmListener(AlertBoxes owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Dialog dialog_ = (Dialog)dialog;
    Spinner mSpinner = (Spinner)dialog_.findViewById(R.id.setsundeg);
    int num = (int)mSpinner.getSelectedItemId();
    // Without an owner target the selection is dropped, but the dialog is still dismissed.
    if (owner.owner != null) {
      owner.owner.setMode(num);
    }
    dialog.dismiss();
  }
}
