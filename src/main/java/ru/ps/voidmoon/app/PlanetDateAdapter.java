/*
 * List adapter that draws each item, a long array, as a row of two custom views: a count label and
 * a date range. Row height is the parent height divided by 13/scale. The width is split by
 * goldenConjugate cubed between the count area and the date area. Sizes are applied only when a
 * row is first inflated, so recycled rows keep their first layout.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ru.ps.voidmoon.R;

public final class PlanetDateAdapter extends ArrayAdapter {
    /**
     * Static and shared by every adapter. Each constructor resets its zone, so the adapter built
     * last sets the zone for all of them. The pattern prints day, month and hour, then a literal
     * ##.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM HH:##", Locale.getDefault());

    private Context context;
    private List items;

    private float scale=1.0f;

    public PlanetDateAdapter(Context context,List Items,String TimeZoneId, float Scale) {
        super(context, R.layout.items,Items);

        this.context=context;
        this.items=Items;
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneId));

        this.scale=Scale;
    }

    public View getView(int index,View v,ViewGroup vp) {
        final float Width=vp.getWidth();
        // With a parent 1300 px tall, scale 1 gives 1300/13 = 100 px per row, and scale 2 gives
        // 200 px.
        final float Height=vp.getHeight()/(13.0f/scale);
        // The count area is Width times goldenConjugate cubed, and the date area takes the rest of
        // the width.
        final float PlanetsWidth2= (float)(Width*Math.pow(VoidMoonApplication.goldenConjugate, 3));
        final float PlanetsWidth=Width-PlanetsWidth2;

        boolean Firsttime=false;
        VRelativeLayout Container=null;
        // A new row is inflated and sized only when no view is supplied for recycling.
        if (v==null) {
            Container = (VRelativeLayout) View.inflate(this.context, R.layout.items, null);
            Container.setLayoutBounds(0,0, Width, Height);
            Container.applyLayoutParams();
            Firsttime=true;
        } else {
            Container = (VRelativeLayout) v;
        }

        VView Planets=(VView)Container.findViewById(R.id.planet_t);
        VView TheDate=(VView)Container.findViewById(R.id.thedate);
        VView TattvaTitle=(VView)Container.findViewById(R.id.showtattva);

        Planets.setColor(0xFFE4B639);
        TheDate.setColor(0xFFFFFFFF);

        TattvaTitle.setColor(0xFFFFFFFF);
        TattvaTitle.setLabel("");
        TattvaTitle.setVisibility(View.GONE);

        // Areas are set only on first inflation; recycled rows keep the areas computed for the
        // first parent size.
        if (Firsttime) {
            Planets.setArea(PlanetsWidth2*0.5f, Height*0.5f, PlanetsWidth2*scale, scale*Height);

            TheDate.setArea(Width-0.5f*PlanetsWidth, Height*0.5f, PlanetsWidth*scale,Height*scale);
        }

        // Elements 0 and 1 are shown one-based as "b+1(a+1)", so {2, 4, start, end} shows "5(3)".
        // Elements 2 and 3 are the start and end times in milliseconds.
        Planets.updateLabel(true, Long.toString(((long[])items.get(index))[1]+1L)+"("+Long.toString(((long[])items.get(index))[0]+1)+")");
        TheDate.updateLabel(true, dateFormat.format(Long.valueOf(((long[]) items.get(index))[2])) + " " + VoidMoonApplication.codePointToString(8212) + " " + dateFormat.format(Long.valueOf(((long[]) items.get(index))[3])));
        return Container;
    }
}
