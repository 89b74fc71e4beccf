/*
 * Negative button: unchecks the show-tattva toggle and reads showTatNotsFlag back from the toggle,
 * so the flag and the toggle cannot disagree.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class PreferencesNegativeListener implements DialogInterface.OnClickListener
{
  private APreferences preferences;
  
  PreferencesNegativeListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preferences.showTatsToggle.setChecked(false);
    this.preferences.showTatNotsFlag = this.preferences.showTatsToggle.isChecked();
  }
}
