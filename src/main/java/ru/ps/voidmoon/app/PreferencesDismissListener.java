/*
 * Button handler that flags the tattva sound choices as changed before dismissing, the opposite of
 * the close path, which restores the backup.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class PreferencesDismissListener implements DialogInterface.OnClickListener
{
  private APreferences preferences;
  
  PreferencesDismissListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The tattva sound choices are kept for Save.
    this.preferences.markTatSoundsChanged();
    dialog.dismiss();
  }
}
