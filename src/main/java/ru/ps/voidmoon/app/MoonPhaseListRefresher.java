/*
 * Notifies the days adapter of changed data while holding daysLock, so it cannot overlap other
 * holders of that lock.
 */
package ru.ps.voidmoon.app;

final class MoonPhaseListRefresher implements Runnable
{
  private AMoonPhase phase;
  
  MoonPhaseListRefresher(AMoonPhase phase)
  {
    this.phase = phase;
  }
  
  public final void run()
  {
    synchronized(this.phase.daysLock)
    {
      this.phase.daysAdapter.notifyDataSetChanged();
      return;
    }
  }
}
