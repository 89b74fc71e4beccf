/*
 * Save button handler: loads the interstitial through the preferences screen, then dismisses the
 * dialog, the same action as releasing Back in PreferencesBackKeyListener.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class PreferencesSaveListener implements DialogInterface.OnClickListener
{
  private APreferences preferences;
  
  PreferencesSaveListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preferences.loadInterstitial();
    dialog.dismiss();
  }
}
