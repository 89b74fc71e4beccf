/*
 * Click handler that returns its spinner to position 0, dropping the current choice.
 */
package ru.ps.voidmoon.app;

import android.view.View;
import android.widget.Spinner;

final class ResetSpinnerListener3
  implements View.OnClickListener
{
  private Spinner spinner;
  
  ResetSpinnerListener3(AlertBoxes owner, Spinner spinner)
  {
    this.spinner = spinner;
  }
  
  @Override
  public final void onClick(View arg0)
  {
    spinner.setSelection(0);
  }
}
