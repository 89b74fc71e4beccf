/*
 * When the dialog is canceled, unchecks the show-tattva toggle and copies its state into
 * showTatNotsFlag so the two stay in step.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class PreferencesCancelListener implements DialogInterface.OnCancelListener
{
  private APreferences preferences;
  
  PreferencesCancelListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.preferences.showTatsToggle.setChecked(false);
    this.preferences.showTatNotsFlag = this.preferences.showTatsToggle.isChecked();
  }
}
