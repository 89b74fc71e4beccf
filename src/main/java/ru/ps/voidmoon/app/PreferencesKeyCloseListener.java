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
    // Back does what the close button does: the tattva sounds go back to the backup.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
    {
      this.preferences.restoreTatSounds();
      dialog.dismiss();
      return true;
    }
    return true;
  }
}
