/*
 * Reads the selected id of the dialog's setsundeg spinner, caps it at 1 and passes it to
 * owner.owner.setSize, then dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import ru.ps.voidmoon.R;

final class RefractionConfirmListener2
  implements DialogInterface.OnClickListener
{
  private AlertBoxes owner;
  
  RefractionConfirmListener2(AlertBoxes owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Dialog dialog_ = (Dialog)dialog;
    Spinner mSpinner = (Spinner)dialog_.findViewById(R.id.setsundeg);
    int num = (int)mSpinner.getSelectedItemId();
    // An id of 2 or more, such as 4, becomes 1; 0 and 1 are kept as chosen.
    if (num > 1) {
      num = 1;
    }
    if (owner.owner != null) {
      owner.owner.setSize(num);
    }
    dialog.dismiss();
  }
}
