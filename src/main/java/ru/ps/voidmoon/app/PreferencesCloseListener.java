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
    // The tattva sounds go back to the backup taken when the dialog opened.
    this.preferences.restoreTatSounds();
    dialog.dismiss();
  }
}
