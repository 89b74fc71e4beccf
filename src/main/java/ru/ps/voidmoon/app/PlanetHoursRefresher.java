/*
 * Copies a computed set of hour entries into the list backing the hours adapter, swaps the
 * progress bar for the list on the first delivery, and redraws the list.
 */
package ru.ps.voidmoon.app;

import android.view.View;

import java.util.ArrayList;

final class PlanetHoursRefresher implements Runnable
{
  private APlanetHours hours;
  private ArrayList<ListEntry> rows;
  
  PlanetHoursRefresher(APlanetHours hours, ArrayList<ListEntry> rows)
  {
    this.hours = hours;
    this.rows = rows;
  }
  
  public final void run()
  {
    // The adapter's list changes here, on the UI thread, right before it is notified.
    this.hours.displayedEntries.clear();
    this.hours.displayedEntries.addAll(this.rows);
    // Only the first update finds the bar visible; later updates skip the swap.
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
