/*
 * Dialog button handler that reads the selected id of the dialog's setsundeg spinner and passes it
 * to owner.owner.setOffset, then closes the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import ru.ps.voidmoon.R;

final class DiskPositionConfirmListener
  implements DialogInterface.OnClickListener
{
  private AlertBoxes owner;
  
  DiskPositionConfirmListener(AlertBoxes owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Dialog dialog_ = (Dialog)dialog;
    Spinner mSpinner = (Spinner)dialog_.findViewById(R.id.setsundeg);
    int num = (int)mSpinner.getSelectedItemId();
    // With no owner target the choice is dropped, but the dialog still closes.
    if (owner.owner != null) {
      owner.owner.setOffset(num);
    }
    dialog.dismiss();
  }
}
