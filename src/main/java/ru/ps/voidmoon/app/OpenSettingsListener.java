/*
 * Dismisses the dialog first, then calls VoidMoonApplication.openVmPage with the context given at
 * construction.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.DialogInterface;

final class OpenSettingsListener
  implements DialogInterface.OnClickListener
{
  private Context context;
  
  OpenSettingsListener(AlertBoxes owner, Context context)
  {
    this.context = context;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    VoidMoonApplication.openVmPage(context);
  }
}
