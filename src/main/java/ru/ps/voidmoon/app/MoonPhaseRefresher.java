/*
 * Reloads the phase adapter from dayStarts under phaseLock, then redraws the list.
 */
package ru.ps.voidmoon.app;

final class MoonPhaseRefresher implements Runnable
{
  private AMoonPhase phase;
  
  MoonPhaseRefresher(AMoonPhase phase)
  {
    this.phase = phase;
  }
  
  public final void run()
  {
    synchronized (this.phase.phaseLock)
    {
      // Notification is turned off so that clear and addAll do not each notify; one explicit
      // notify follows.
      this.phase.phaseAdapter.setNotifyOnChange(false);
      this.phase.phaseAdapter.clear();
      this.phase.phaseAdapter.addAll(this.phase.dayStarts);
      this.phase.phaseAdapter.notifyDataSetChanged();
      this.phase.phaseListView.invalidateViews();
      return;
    }
  }
}
