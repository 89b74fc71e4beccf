/*
 * Runnable that sets the host's mode to the stored index and, only for index 0, also calls
 * onFirstItemShown.
 */
package ru.ps.voidmoon.app;

final class AboutRefreshTask
  implements Runnable
{
  private AAboutDescr descr;
  private int index;
  
  AboutRefreshTask(AAboutDescr host, int index)
  {
    descr = host;
    this.index = index;
  }
  
  @Override
  public final void run()
  {
    descr.setMode(index);
    if (index == 0) {
      descr.onFirstItemShown();
    }
  }
}
