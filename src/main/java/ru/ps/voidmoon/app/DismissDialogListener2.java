/*
 * Dialog button handler whose only action is to close the dialog it was clicked in.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DismissDialogListener2
  implements DialogInterface.OnClickListener
{
  DismissDialogListener2(AlertBoxes owner) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
