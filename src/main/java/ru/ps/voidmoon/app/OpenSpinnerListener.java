/*
 * View click handler that passes its spinner to owner.owner.bindSpinner; when owner.owner is null
 * the click has no effect.
 */
package ru.ps.voidmoon.app;

import android.view.View;
import android.widget.Spinner;

final class OpenSpinnerListener
  implements View.OnClickListener
{
  private AlertBoxes owner;
  private Spinner spinner;
  
  OpenSpinnerListener(AlertBoxes owner, Spinner spinner)
  {
    this.owner = owner;
    this.spinner = spinner;
  }
  
  @Override
  public final void onClick(View arg0)
  {
    if (owner.owner != null) {
      owner.owner.bindSpinner(spinner);
    }
  }
}
