/*
 * Key handler for a preferences dialog: when Back is released, it loads the interstitial and
 * dismisses the dialog.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PreferencesBackKeyListener implements DialogInterface.OnKeyListener
{
  private APreferences preferences;
  
  PreferencesBackKeyListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Every key event is consumed, not only Back. Back press-down is swallowed, and the action
    // fires only on release.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (event.getAction() == KeyEvent.ACTION_UP)
      {
        this.preferences.loadInterstitial();
        dialog.dismiss();
      }
      return true;
    }
    return true;
  }
}
