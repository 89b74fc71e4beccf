package ru.ps.voidmoon.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PreferencesKeyCloseListener implements DialogInterface.OnKeyListener
{
  private APreferences preferences;
  
  PreferencesKeyCloseListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Back does what the close button does: attaches the pre-draw listener.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.preferences.attachPreDrawListener();
      return true;
    }
    return true;
  }
}
