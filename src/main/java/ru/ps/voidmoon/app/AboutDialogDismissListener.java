/*
 * Click handler for the about dialog that only dismisses it; the constructor ignores its argument.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class AboutDialogDismissListener implements DialogInterface.OnClickListener
{
  AboutDialogDismissListener(AAboutDescr about)
  {
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
