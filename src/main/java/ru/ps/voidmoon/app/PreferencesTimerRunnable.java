/*
 * Refreshes the current-position views of the task's preferences screen; PreferencesTimerTask
 * posts it to the UI thread.
 */
package ru.ps.voidmoon.app;

final class PreferencesTimerRunnable implements Runnable
{
  private PreferencesTimerTask task;
  
  PreferencesTimerRunnable(PreferencesTimerTask task)
  {
    this.task = task;
  }
  
  public final void run()
  {
    APreferences.refreshCurrentPositionViews(this.task.preferences);
  }
}
