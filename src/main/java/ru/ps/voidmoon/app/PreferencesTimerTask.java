/*
 * Timer tick that posts a UI-thread refresh of the position views once a current location exists;
 * ticks before then do nothing.
 */
package ru.ps.voidmoon.app;

import java.util.TimerTask;

final class PreferencesTimerTask extends TimerTask
{
  final APreferences preferences;
  
  PreferencesTimerTask(APreferences preferences)
  {
    super();
    this.preferences = preferences;
  }
  
  @Override
  public final void run()
  {
    if (preferences.currentLocation != null)
    {
      preferences.runOnUiThread(new PreferencesTimerRunnable(this));
    }
  }
}
