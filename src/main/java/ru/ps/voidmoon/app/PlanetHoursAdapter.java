/*
 * Renders planetary hour rows from ListEntry items: a planet glyph in a narrow left column and the
 * hour's time, in the entry's own color, on the right. It also serves three fast-scroll sections
 * labeled from APlanetHours.timeLabels. Sizes come from the parent view, the activity scale factor
 * and the golden conjugate cubed. New rows get their layout once; recycled rows only get new text
 * and colors.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;

import ru.ps.voidmoon.R;

final class PlanetHoursAdapter extends ArrayAdapter<ListEntry> implements SectionIndexer
{
  private APlanetHours hours;
  /**
   * Section values: 0 matches the row with hour index 0, 1 matches day rows, and 2 matches night
   * rows.
   */
  private int[] sectionStarts = { 0, 1, 2 };
  private Context context;
  
  public PlanetHoursAdapter(APlanetHours hours, Context context, int textViewResourceId, List<ListEntry> objects)
  {
    super(context, android.R.layout.simple_list_item_1, objects);
    this.hours = hours;
    this.context = context;
  }
  
  @Override
  public final int getPositionForSection(int section)
  {
    // Returns the first row that matches the section, falling back to lower sections when none
    // does. For example, with no night rows, section 2 resolves to the first day row. Returns 0
    // when nothing matches.
    while (section >= 0)
    {
      for (int i = 0; i < this.getCount(); i++)
      {
        // section 0 is the first hour, 1 the day hours, 2 the night hours
        if ((section > 0 && (this.getItem(i).isDay() ? 1 : 2) == this.sectionStarts[section])
            || (this.getItem(i).getHourIndex() == 0 && this.sectionStarts[section] == 0))
        {
          return i;
        }
      }
      
      section--;
    }
    
    return 0;
  }
  
  @Override
  public final int getSectionForPosition(int position)
  {
    // Always 0, so positions are not mapped back to sections.
    return 0;
  }
  
  @Override
  public final Object[] getSections()
  {
    String[] sections = new String[this.sectionStarts.length];
    
    for (int i = 0; i < this.sectionStarts.length; i++)
    {
      sections[i] = APlanetHours.timeLabels[i];
    }
    
    return sections;
  }
  
  @Override
  public final View getView(int position, View view, ViewGroup group)
  {
    float wid = group.getWidth();
    // Same base row height as the other lists: the parent height divided by 13 over scaleFactor.
    float hei = group.getHeight() / (13.0f / this.hours.scaleFactor);
    
    VRelativeLayout layout;
    boolean initialize = false;
    
    // The glyph column is the width times the golden conjugate cubed; the time column takes the
    // rest.
    float wid1 = (float)(wid * Math.pow(VoidMoonApplication.goldenConjugate, 3.0));
    float wid2 = (wid - wid1);
    
    if (null == view)
    {
      layout = (VRelativeLayout)View.inflate(this.context,
                                                      R.layout.items,
                                                      null);
      
      layout.setLayoutBounds(0.0f, 0.0f, wid, hei);
      layout.applyLayoutParams();
  
      initialize = true;
    }
    else
    {
      layout = (VRelativeLayout)view;
    }

    VView vv1 = (VView)layout.findViewById(R.id.thedate);
    VView vv2 = (VView)layout.findViewById(R.id.showtattva);
    VView vv3 = (VView)layout.findViewById(R.id.planet_t);

    ListEntry listEntry = this.getItem(position);

    vv3.setTextColor(0xFFFFFFFF);
    // The time color comes from the entry and is set on every bind, so recycled rows pick up the
    // new entry's color.
    vv1.setTextColor(listEntry.getColor());

    if (initialize)
    {
      vv3.setTypeface(VoidMoonApplication.astroTypeface);
      vv1.setTypeface(VoidMoonApplication.segoeTypeface);
      vv3.setBounds((float)(wid1 * 0.5),
                    (float)(hei * 0.5),
                    wid1, hei, this.hours.scaleFactor);
      vv1.setBounds((float)(wid - (wid2 * 0.5)),
                    (float)(hei * 0.5),
                    wid2, hei, this.hours.scaleFactor);
    }

    vv1.setText(true, listEntry.getTimeText());

    // Builds a text of the form "N day/night hour: planet" from the one-based hour index and
    // strings looked up by name; the view is hidden right afterward. The planet index must lie
    // within APlanetHours.planetNames.
    vv2.setText((listEntry.getHourIndex() + 1) + " " +
           (listEntry.isDay() ? VoidMoonApplication.getStringByName(this.hours, "day_") : VoidMoonApplication.getStringByName(this.hours, "night_")) +
           " " + VoidMoonApplication.getStringByName(this.hours, "hour") + ": " +
           APlanetHours.planetNames[listEntry.getPlanetIndex()]);
    vv2.setVisibility(View.GONE);
    vv3.setText(true, BackgroundImages.getPlanetSymbol(this.getItem(position).getPlanetIndex()));
    vv3.setTag(Integer.valueOf(R.id.TAG_8));

    return layout;
  }
}
