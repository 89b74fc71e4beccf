/*
 * Renders rows of the nakshatra list from ListRow items and serves fast-scroll sections for them.
 * On the first getView it measures one shared text size for all nakshatra labels through
 * VView.buildPanel and caches it. Each row then shows the gold date text at that size in the left
 * column and the time text in the right column. Sections are found by matching each row's section
 * key against fixed start values.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;

import ru.ps.voidmoon.R;

final class NakshatraAdapter extends ArrayAdapter implements SectionIndexer
{
  private Context context;
  private ANakshatras nakshatras;
  /**
   * Section keys where each fast-scroll section begins; index i pairs with
   * ANakshatras.yearLabels[i].
   */
  private int[] sectionStarts =
  {
    0, 201600, 201700, 201800, 201900, 202000, 202100, 202200,
    202300, 202400, 202500, 202600, 202700, 202800, 202900
  };
  /**
   * Text size used until the first getView replaces it with the measured panel size.
   */
  private float panelTextSize = 10.0f;
  /**
   * Set once the panel size is measured. The measurement uses the width and height of that first
   * call and is not redone if the list size later changes.
   */
  private boolean built = false;
  
  public NakshatraAdapter(ANakshatras nakshatras, Context context,
                          int resource, List object)
  {
    super(context, android.R.layout.simple_list_item_1, object);
    this.nakshatras = nakshatras;
    this.context = context;
  }

  @Override
  public int getPositionForSection(int section)
  {
    // Walks back from the requested section to the nearest earlier one that has a row with a
    // matching key. Returns that row's position, or 0 if no section matches.
    while (section >= 0)
    {
      for (int i = 0; i < this.getCount(); i++)
      {
        if (((ListRow)this.getItem(i)).getSectionKey() == this.sectionStarts[section])
        {
          return i;
        }
      }

      section--;
    }

    return 0;
  }


  @Override
  public int getSectionForPosition(int position)
  {
    // Always section 0, so the indexer cannot map a position back to its section.
    return 0;
  }

  @Override
  public Object[] getSections()
  {
    String[] sections = new String[this.sectionStarts.length];

    for (int i = 0; i < this.sectionStarts.length; i++)
    {
      sections[i] = ANakshatras.yearLabels[i];
    }

    return sections;
  }

  @Override
  public final View getView(int position, View view, ViewGroup group)
  {
    float wid = group.getWidth();
    float hei = group.getHeight() / (13.0f / this.nakshatras.scaleFactor);
    // The left column gets the width times the golden conjugate squared; the right column gets the
    // remainder.
    float wid1 = (float)(wid * Math.pow(VoidMoonApplication.goldenConjugate, 2.0));
    float wid2 = wid - wid1;
    ButtonSpec[] specs;
    VRelativeLayout layout;
    boolean initialize = false;

    // the common text size of all nakshatra labels is measured once
    if (!this.built)
    {
      // Builds one spec per nakshatra name with its part suffix, sized to the left column and the
      // row height. buildPanel returns the single text size applied to all of them.
      specs = new ButtonSpec[this.nakshatras.nakNames.length];

      for (int i = 0; i < this.nakshatras.nakNames.length; i++)
      {
        specs[i] = new ButtonSpec(this.nakshatras.nakNames[i] +
          " (" + VoidMoonApplication.getNakshatraPart(i) + ") ",
          wid1,
          hei, true,
          ANakshatras.getDefaultTypeface());
      }

      this.panelTextSize = new VView(this.context).buildPanel(
        this.nakshatras.useBatch, this.nakshatras.scaleFactor, specs);
      this.built = true;
    }
    
    if (null == view)
    {
      layout = (VRelativeLayout)View.inflate(this.context,
                                             R.layout.itemsico2,
                                             null);
      
      // Bounds, typeface and column placement are set only on newly inflated rows. Recycled rows
      // keep theirs, so a later size change does not reach reused views.
      layout.setLayoutBounds(0.0f, 0.0f, wid, hei);
      layout.applyLayoutParams();
      
      initialize = true;
    }
    else
    {
      layout = (VRelativeLayout)view;
    }

    VView vv1 = (VView)layout.findViewById(R.id.thedate);
    VView vv2 = (VView)layout.findViewById(R.id.showtxt);
    VView vv3 = (VView)layout.findViewById(R.id.zod_t);
    VView vv4 = (VView)layout.findViewById(R.id.eclipse_t);

    ListRow row = (ListRow)this.getItem(position);

    int co = 0xFFFFFFFF;
      
    vv3.setTextColor(co);
    vv4.setTextColor(co);
    vv1.setTextColor(0xFFE4B639);
    
    if (initialize)
    {
      vv4.setTypeface(VoidMoonApplication.astroTypeface);
      
      // The date label is centered in the left column and the time label in the right column.
      vv1.setBounds((float)(wid1 * 0.5),
                    (float)(hei * 0.5),
                    wid1, hei, this.nakshatras.scaleFactor);
      vv3.setBounds((float)(wid - (wid2 * 0.5)),
                    (float)(hei * 0.5),
                    wid2, hei, this.nakshatras.scaleFactor);
    }
    
    // The date text uses the cached panel size rather than fitting itself.
    vv1.setPanelText(this.nakshatras.useBatch, this.panelTextSize, true, row.getDateText());
    vv3.setText(true, row.getTimeText());
    
    // The row's nakshatra index must lie within nakNames.
    vv2.setText(this.nakshatras.nakNames[row.getNakshatraIndex()]);
    
    // The name view and the planet glyph view are filled but stay hidden.
    vv2.setVisibility(View.GONE);
    vv4.setVisibility(View.GONE);
    vv3.setTag(Integer.valueOf(R.id.TAG_8));
    vv4.setText(BackgroundImages.getPlanetSymbol(4));
    vv4.setTag(Integer.valueOf(R.id.TAG_8));

    return layout;
  }
}
