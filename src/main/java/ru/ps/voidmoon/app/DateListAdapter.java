/*
 * List adapter that turns a list of dates into rows, each showing its 1-based index and the span
 * from its date to the next date. Row height comes from the parent's height and the scale. Row
 * width is split into a narrow index column and a wider date column using goldenConjugate cubed.
 * Rows are recycled through convertView, so per-row colours and captions are set again on every
 * bind.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ru.ps.voidmoon.R;

public final class DateListAdapter extends ArrayAdapter {
	private List items;
	private Context context;
	/**
	 * Static, so every instance shares this formatter; each constructor resets its time zone, and
	 * the adapter built last decides the zone for all of them.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM HH:##", Locale.getDefault());
	private int selectedIndex = 0;
	private float scale = 1.0f;
	public DateListAdapter(Context ctx,ArrayList aItems,int selected,String timeZoneId,float scale) {
		super(ctx, R.layout.items,(List)aItems);
		context = ctx;
		items = (List)aItems;
		selectedIndex = selected;
		this.scale = scale;
		dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
	}
	@Override
	public final View getView(int position,View convertView,ViewGroup parent)
	{
		boolean justCreated = false;
		float width;
		float height;
		float itemHeight = 0;
		float w1;
		float w2;
		VRelativeLayout res;
		
		width = parent.getWidth();
		height = parent.getHeight();
		// Example: a parent 650 px high with scale 1 gives 650/13 = 50 px rows, so thirteen rows
		// fill the parent; a scale of 2 doubles the row height.
		itemHeight = height/(13.0f/scale);
		w2 = (float)(width*Math.pow(VoidMoonApplication.goldenConjugate, 3));
		w1 = width - w2;
		if(convertView == null)
		{
			justCreated = true;
			res = (VRelativeLayout)View.inflate(context,R.layout.itemstv,null);
			res.setLayoutBounds(0,0,width,itemHeight);		
			res.applyLayoutParams();
		}else{
			res = (VRelativeLayout)convertView;
		}
		final VView vi = (VView)res.findViewById(R.id.index);
		final VView vd = (VView)res.findViewById(R.id.thedate);
		// Fonts and bounds are set only on freshly inflated rows, so recycled rows keep the sizes
		// computed when they were first created.
		if(justCreated)
		{
			vd.setFont(VoidMoonApplication.segoeTypeface);
			vi.setFont(VoidMoonApplication.segoeTypeface);
			vi.setCenterBounds(w2*0.5f,itemHeight*0.5f,w2*scale,itemHeight*scale);
			vd.setCenterBounds(width-w1*0.5f,itemHeight*0.5f,w1*scale,itemHeight*scale);
		}
		// Colour is set on every bind because a recycled row may have been the selected one.
		vi.setColor(position == selectedIndex?0xffe4b639:0xffffffff);
		vd.setColor(0xffffffff);
		String txt = Integer.toString(position+1);
		vi.setCaption(true,txt);
		// Dates i and i+1 form one interval, so N dates fill N-1 rows and the last row is blanked.
		if(position < (items.size()-1))
		{
			vd.setCaption(true,dateFormat.format(items.get(position))+" "+VoidMoonApplication.codePointToString(0x2014)+ " " + dateFormat.format(items.get(position+1)));
		}
		else
		{
			vi.setCaption("");
			vd.setCaption("");
		}
		return(res);
	}
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}
}
