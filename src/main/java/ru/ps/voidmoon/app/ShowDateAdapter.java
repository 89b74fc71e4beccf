/*
 * Renders calendar event rows, each showing the sign glyph on the left and the start and end
 * stacked on the right, and shows the sign name in a long toast when a row is tapped. The adapter
 * is its own click listener and is attached to every returned row. The sign name sits in a hidden
 * view so the click handler can read it back from the tapped row.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.List;

import ru.ps.voidmoon.R;

final class ShowDateAdapter extends ArrayAdapter<CalendarEvent> implements View.OnClickListener
{
  private AShowDate date;
  private Context context;
  
  public ShowDateAdapter(AShowDate date, Context context, int textViewResourceId,
                        int textViewResourceId1, List<CalendarEvent> objects)
  {
    super(context, android.R.layout.simple_list_item_1,
          android.R.id.text1, objects);
    this.date = date;
    this.context = context;
  }
  
  @Override
  public final View getView(int position, View view, ViewGroup group)
  {
    float wid = group.getWidth();
    // Rows are 1.5 times the base list height, which is the parent height divided by 13 over
    // scaleFactor.
    float hei = group.getHeight() / (13.0f / this.date.scaleFactor) * 1.5f;
    
    // The glyph column is the width times the golden conjugate cubed; the text column takes the
    // rest.
    float wid1 = (float)(wid * Math.pow(VoidMoonApplication.goldenConjugate, 3.0));
    float wid2 = (wid - wid1);
    
    VRelativeLayout v;
    boolean initialize = false;
    
    if (null == view)
    {
      v = (VRelativeLayout)View.inflate(this.context, R.layout.ilist, null);
      
      v.setLayoutBounds(0.0f, 0.0f, wid, hei);
      v.applyLayoutParams();
      
      initialize = true;
    }
    else
    {
      v = (VRelativeLayout)view;
    }

    VView vv1 = (VView)v.findViewById(R.id.thedate);
    VView vv2 = (VView)v.findViewById(R.id.showtxt);
    VView vv3 = (VView)v.findViewById(R.id.zod_t);

    vv3.setTextColor(0xFFFFFFFF);
    vv1.setTextColor(0xFFFFFFFF);
    vv2.setTextColor(0xFFFFFFFF);
    
    if (initialize)
    {
      vv3.setTypeface(VoidMoonApplication.astroTypeface);
      vv1.setBold();

      vv3.setBounds((float)(wid1 * 0.5),
                    (float)(hei * 0.5),
                    wid1, hei, this.date.scaleFactor);
      vv1.setBounds((float)(wid - (wid2 * 0.5)),
                    (float)(hei * 0.5),
                    wid2, hei, this.date.scaleFactor);
      // The hidden name view shares the date column's bounds.
      vv2.setBounds((float)(wid - (wid2 * 0.5)),
                    (float)(hei * 0.5),
                    wid2, hei, this.date.scaleFactor);
    }
    
    // Start and end are formatted with AShowDate.dateFormat on separate lines, with the symbol for
    // code point 8594 on the line between them.
    vv1.setText(true, AShowDate.dateFormat.format(this.getItem(position).getStart()) +
      "\n" + VoidMoonApplication.codePointToString(8594) + "\n" +
      AShowDate.dateFormat.format(this.getItem(position).getEnd()));
    vv2.setText(true, VoidMoonApplication.signNames[this.getItem(position).getSign()]);
    vv2.setVisibility(View.GONE);
    vv3.setText(true, BackgroundImages.getSignSymbol(this.getItem(position).getSign()));
    // The glyph typeface is set again on every bind, not only for new rows.
    vv3.setTypeface(VoidMoonApplication.astroTypeface);
    vv3.setVisibility(View.VISIBLE);
    
    // Re-setting the listener on a recycled row replaces it with this same adapter.
    v.setOnClickListener(this);
    
    return v;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Reads the hidden name view of the tapped row, which the last getView for that row filled.
    VView cl = (VView)v.findViewById(R.id.showtxt);
    
    Toast.makeText(this.context, cl.getText().toString(), Toast.LENGTH_LONG).show();
  }
}
