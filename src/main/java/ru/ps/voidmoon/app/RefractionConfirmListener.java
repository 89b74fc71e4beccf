/*
 * Reads the selected id of the dialog's setsundeg spinner, caps it at 1 and passes it to
 * owner.owner.setColor, then dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import ru.ps.voidmoon.R;

final class RefractionConfirmListener
  implements DialogInterface.OnClickListener
{
  private AlertBoxes owner;
  
  RefractionConfirmListener(AlertBoxes owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Dialog dialog_ = (Dialog)dialog;
    Spinner mSpinner = (Spinner)dialog_.findViewById(R.id.setsundeg);
    int num = (int)mSpinner.getSelectedItemId();
    // Any id above 1, such as 3, becomes 1; negative ids pass through unchanged.
    if (num > 1) {
      num = 1;
    }
    if (owner.owner != null) {
      owner.owner.setColor(num);
    }
    dialog.dismiss();
  }
}
