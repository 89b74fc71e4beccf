package ru.ps.voidmoon.app;

import android.view.View;

final class PlanetHoursRefresher implements Runnable
{
  private APlanetHours hours;
  
  PlanetHoursRefresher(APlanetHours hours)
  {
    this.hours = hours;
  }
  
  public final void run()
  {
    // Only the first refresh swaps the progress bar for the list; later ones just redraw.
    if (this.hours.progressBar.getVisibility() == View.VISIBLE)
    {
      this.hours.progressBar.setVisibility(View.GONE);
      this.hours.listView.setVisibility(View.VISIBLE);
    }
    this.hours.adapter.notifyDataSetChanged();
    this.hours.listView.invalidateViews();
    this.hours.listView.requestLayout();
  }
}
