/*
 * Posted by startWorker after 240 s: interrupts an unfinished worker, then stops the service.
 */
package ru.ps.voidmoon.app;

final class StopServiceTask
  implements Runnable
{
  private MoonJobService host;
  
  StopServiceTask(MoonJobService ms)
  {
    host = ms;
  }
  
  @Override
  public final void run()
  {
    host.stopWorker(true);
    host.stopSelf();
  }
}
