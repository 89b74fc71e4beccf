/*
 * Button handler that calls releaseBackground on the preferences screen and then dismisses the
 * dialog.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class PreferencesResetListener implements DialogInterface.OnClickListener
{
  private APreferences preferences;
  
  PreferencesResetListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preferences.releaseBackground();
    dialog.dismiss();
  }
}
