/*
 * Stores each picked color in rootBackgroundColor and immediately paints the root layout with it.
 */
package ru.ps.voidmoon.app;

final class PreferencesColorListener implements OnColorChangedListener
{
  private APreferences preferences;
  
  PreferencesColorListener(APreferences preferences)
  {
    this.preferences = preferences;
  }
  
  @Override
  public final void onColorChanged(int color) {
     this.preferences.rootBackgroundColor = color;
     this.preferences.rootLayout.setBackgroundColor(this.preferences.rootBackgroundColor);
  }
}
