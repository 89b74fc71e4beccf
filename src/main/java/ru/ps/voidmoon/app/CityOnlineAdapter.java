/*
 * Renders the online city-search results with the same row scheme as the offline list. Each ilist1
 * row is inflated once and recycled, with name and time zone on the left and formatted latitude
 * and longitude on the right. Sizes come from the ACityListOnline scaleFactor and the parent
 * width.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import ru.ps.data.CityInfo;
import ru.ps.voidmoon.R;

/**
 * Custom adapter for list
 */
public final class CityOnlineAdapter extends ArrayAdapter {
	/** activity */
	private ACityListOnline cityList;
	
	/** context */
	private Context context;
	
	/** data items */
	private ArrayList items;
	
	/** ctor */
	public CityOnlineAdapter(
			final ACityListOnline actlct, final Context ctx, final int rsc,
			final ArrayList itemz)  {
		// Rows come from getView, not from the stock layout passed to the base class.
		super(ctx, android.R.layout.simple_list_item_1, itemz);
		cityList = actlct;
		context = ctx;
		items = itemz;
	}
	
	/** gets view */
	@Override
	public View getView(final int position, final View derivedView, final ViewGroup parent) {
		VRelativeLayout rl;
		boolean create = false;
		float panelHeight;
		float actionThickness;
		float detail1Thickness;
		float detail2Thickness;
		float titleHeight;
		// Equals 1800 × scaleFactor / 13: for example, scaleFactor 2.6 gives 360, so titleHeight
		// is 180.
		panelHeight = 600F / (13F / cityList.scaleFactor) * 3F;
		actionThickness = parent.getWidth() * 0.5F;
		detail1Thickness = actionThickness;
		detail2Thickness = parent.getWidth() - actionThickness;
		titleHeight = panelHeight * 0.5F;
		// Only a fresh inflation gets size and child bounds; a recycled row keeps whatever bounds
		// it was created with.
		if(derivedView == null){
			create = true;
			rl = (VRelativeLayout) View.inflate(context, R.layout.ilist1, null);
			rl.setLayoutBounds(0F, 0F, parent.getWidth(), panelHeight);
			rl.applyLayoutParams();
		}else{
			rl = (VRelativeLayout) derivedView;
		}
		// Even positions get the darker of the two translucent greys.
		rl.setBackgroundColor(position % 2 == 0 ? 0x99333333 : 0x99555555);
		VView icon = (VView) rl.findViewById(R.id.item);
		VView avail = (VView) rl.findViewById(R.id.txt);
		icon.setFontColor(Color.WHITE);
		avail.setFontColor(Color.WHITE);
		if(create){
			// The two columns split the parent width: at 1080 each is 540, and the x values passed
			// are 270 and 810.
			icon.setBounds(detail1Thickness * 0.5F, titleHeight, detail1Thickness, panelHeight, cityList.scaleFactor);
			icon.applyLayoutParams();
			avail.setBounds(
					parent.getWidth() - detail2Thickness * 0.5F, titleHeight, detail2Thickness, 
					panelHeight, cityList.scaleFactor);
			avail.applyLayoutParams();
		}
		// A null entry skips the text update, so a recycled row keeps its earlier contents.
		final CityInfo mi = (CityInfo) items.get(position);
		if(mi != null){
			if(icon != null){
				icon.setText(
						true,
						String.format("%s\n%s", mi.getName(), mi.getTimeZone()));
			}
			if(avail != null){
				avail.setText(
						true,
						VoidMoonApplication.formatCoordinate(mi.getLatitude(), 1) + "\n" +
						VoidMoonApplication.formatCoordinate(mi.getLongitude(), 0));
			}
		}
		return rl;
	}
}
