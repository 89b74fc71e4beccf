/*
 * Renders moon-phase list rows and serves fast-scroll sections for them. Each item is a
 * TattvaRecord: its order value marks section starts, its hour encodes the phase fraction, its
 * minute indexes the eclipse name and symbol, and its count is used as the zodiac glyph color. Row
 * height and column widths come from the parent view size, the activity's scale factor and the
 * golden conjugate. The first row is twice as tall and bold.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;

import ru.ps.voidmoon.R;

final class MoonEventAdapter extends ArrayAdapter implements SectionIndexer
{
  private AMoonPhase phase;
  private Context context;
  /**
   * Order values where each fast-scroll section begins; index i pairs with
   * AMoonPhase.headerLabels[i], so that array needs at least as many entries as this one.
   */
  private int[] sectionStarts =
  {
    0, 201600, 201700, 201800, 201900, 202000, 202100, 202200,
    202300, 202400, 202500, 202600, 202700, 202800, 202900
  };
  
  public MoonEventAdapter(AMoonPhase phase, Context context,
    int textViewResourceId, List objects)
  {
    super(context,
          android.R.layout.simple_list_item_1,
          objects);
    this.phase = phase;
    this.context = context;
  }
  
  @Override
  public final int getPositionForSection(int section)
  {
    // Looks for the first row whose order equals the section's start value, and falls back to
    // earlier sections when none matches. Example: section 3 (201800) is absent but 201700 is
    // present, so the position of the 201700 row is returned. If nothing matches, the result is 0.
    // Cost is sections times rows.
    while (section >= 0)
    {
      for (int i = 0; i < this.getCount(); i++)
      {
        if (((TattvaRecord)this.getItem(i)).getOrder() ==
          this.sectionStarts[section])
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
    // Always reports section 0, so the fast-scroll label does not follow the scrolled position.
    return 0;
  }

  @Override
  public final Object[] getSections()
  {
    String[] sections = new String[this.sectionStarts.length];

    for (int i = 0; i < this.sectionStarts.length; i++)
    {
      sections[i] = AMoonPhase.headerLabels[i];
    }

    return sections;
  }


  @Override
  public final View getView(int position, View view, ViewGroup group)
  {
    float wid = group.getWidth();
    // Row height is the parent height divided by 13 over scaleFactor. For example, a 1300 px list
    // gives 100 px rows with scaleFactor 1 and 200 px rows with scaleFactor 2.
    float hei = group.getHeight() / (13.0f / this.phase.scaleFactor);

    if (0 == position)
    {
      hei *= 2.0f;
    }

    // The middle date column gets the width times the golden conjugate, and the two side columns
    // split the rest evenly.
    float wid1 = (float)(wid * VoidMoonApplication.goldenConjugate);
    float wid2 = (wid - wid1) * 0.5f;

    VRelativeLayout layout;

    // Recycled rows are reused, but bounds and typefaces are still reset on every call, because
    // the row at position 0 has a different height.
    if (null == view)
    {
      layout = (VRelativeLayout)View.inflate(this.context,
                                             R.layout.itemsico2,
                                             null);
    }
    else
    {
      layout = (VRelativeLayout)view;
    }
    
    layout.setLayoutBounds(0.0f, 0.0f, wid, hei);
    layout.applyLayoutParams();
    
    VView vv1 = (VView)layout.findViewById(R.id.thedate);
    VView vv2 = (VView)layout.findViewById(R.id.showtxt);
    VView vv3 = (VView)layout.findViewById(R.id.zod_t);
    VView vv4 = (VView)layout.findViewById(R.id.eclipse_t);

    // small raw values count quarters, larger ones millionths
    double phase = (double)((TattvaRecord)this.getItem(position)).getHour() /
      ((((TattvaRecord)this.getItem(position)).getHour() < 10) ?
          4.0 : 1000000.0);
    
    int co = Color.WHITE;
    
    vv1.setTextColor(co);
    vv2.setTextColor(co);
    // The zodiac glyph's color is taken directly from the record's count field.
    vv3.setTextColor(((TattvaRecord)this.getItem(position)).getCount());
    vv4.setTextColor(co);

    vv1.setTypeface(VoidMoonApplication.segoeTypeface);
    vv4.setTypeface(VoidMoonApplication.astroTypeface);
    vv3.setTypeface(VoidMoonApplication.astroTypeface);
    
    // Left to right: the zodiac glyph in the first side column, the date text in the middle, and
    // the eclipse glyph in the last side column. Each call passes the column's center point
    // followed by its width and height.
    vv3.setBounds((float)(wid2 * 0.5),
                  (float)(hei * 0.5),
                  wid2, hei, this.phase.scaleFactor);
    vv1.setBounds((float)(wid2 + wid1 * 0.5),
                  (float)(hei * 0.5),
                  wid1, hei, this.phase.scaleFactor);
    vv4.setBounds((float)(wid - wid2 * 0.5),
                  (float)(hei * 0.5),
                  wid2, hei, this.phase.scaleFactor);
    
    if (0 == position)
    {
      vv1.setBold();
      // The first row appends the day number, converting currentDay from zero-based to one-based.
      vv1.setText(true,
        ((TattvaRecord)this.getItem(position)).getName() +
        " " + (this.phase.currentDay + 1));
    }
    else
    {
      vv1.setPlain();
      vv1.setText(true,
        ((TattvaRecord)this.getItem(position)).getName());
    }
      
    vv2.setText(VoidMoonApplication.phaseNames[BackgroundImages.getPhaseIndex(phase)] + " " +
                        VoidMoonApplication.eclipseNames[((TattvaRecord)this.getItem(position)).getMinute()]);
    // The phase and eclipse description is built but kept hidden.
    vv2.setVisibility(View.GONE);
    vv3.setSubtext(BackgroundImages.getPhaseSymbol(phase,
                                           this.phase.hemisphere3));
    vv3.setTag(Integer.valueOf(R.id.TAG_8));
    
    // A raw hour of zero, which gives phase 0, colors the eclipse glyph gold (0xFFE4B639); every
    // other row uses white.
    if (0 == ((TattvaRecord)this.getItem(position)).getHour())
    {
      vv4.setTextColor(0xFFE4B639);
    }
    else
    {
      vv4.setTextColor(Color.WHITE);
    }

    vv4.setText(true, BackgroundImages.getEclipseSymbol(
      ((TattvaRecord)this.getItem(position)).getMinute()));
    vv4.setTag(Integer.valueOf(R.id.TAG_8));
    
    return layout;
  }
}
