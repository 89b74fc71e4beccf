package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class PreferencesCloseListener implements DialogInterface.OnClickListener
{
  private APreferences preferences;
  
  PreferencesCloseListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The pre-draw listener is attached before the dialog closes.
    this.preferences.attachPreDrawListener();
    dialog.dismiss();
  }
}
