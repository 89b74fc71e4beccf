/*
 * Renders each LunarDate of a phase list as a row with a symbol column and a text column, and
 * shows the row's phase and eclipse names in a toast when the row is tapped. getView inflates and
 * places the three text views only when no recycled row is passed in. It refills them from the
 * item at that position only while the activity's showPhasesState is set. The click handler reads
 * back the hidden showtxt view that getView filled, so the toast shows whatever text that row was
 * last bound with.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.List;

import ru.ps.astro.LunarDate;
import ru.ps.voidmoon.R;

final class PhaseListAdapter extends ArrayAdapter implements View.OnClickListener {
	private AShowDatePhases phases;
	private Context context;
	public PhaseListAdapter(AShowDatePhases activity, Context ctx, int resource, int textViewResourceId, List objects) {
		super(ctx, android.R.layout.simple_list_item_1, android.R.id.text1, objects);
		this.phases = activity;
		this.context = ctx;
	}
	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		VView w = null;
		// Row height is a share of the parent height scaled by the activity's scaleFactor; for
		// example, a 1300 px list with scaleFactor 1 gives 1300 / 13 * 1.5 = 150 px.
		final float w2 = parent.getWidth(), dh = (float)parent.getHeight() / (13f / phases.scaleFactor) * 1.5f;
		// The symbol column is the full width times goldenConjugate cubed, and the text column
		// gets the remaining width.
		final float left = (float) (w2 * Math.pow(VoidMoonApplication.goldenConjugate, 3)), min = (float) (w2 - left);
		VRelativeLayout layout = null;
		boolean init = false;
		// A recycled row already has its bounds, typeface and placements, so only a freshly
		// inflated row is set up here.
		if (convertView == null) {
			init = true;
            layout = (VRelativeLayout) View.inflate(context, R.layout.ilist, null);
            layout.setLayoutBounds(0f, 0f, w2, dh);
    		layout.applyLayoutParams();
		}
		else {
			layout = (VRelativeLayout) convertView;
		}
		w = (VView) layout.findViewById(R.id.thedate);
		final VView txt = (VView) layout.findViewById(R.id.showtxt);
		final VView t3 = (VView) layout.findViewById(R.id.zod_t);
		t3.applyTextColor(0xffffffff);
		w.applyTextColor(0xffffffff);
		txt.applyTextColor(0xffffffff);
		if (init) {
			t3.applyTypeface(VoidMoonApplication.astroTypeface);
			w.prepareText();
			t3.placeAt(left * 0.5f, dh * 0.5f, left, dh, phases.scaleFactor);
			w.placeAt(w2 - 0.5f * min, dh * 0.5f, min, dh, phases.scaleFactor);
			txt.placeAt(w2 - 0.5f * min, dh * 0.5f, min, dh, phases.scaleFactor);
		}
		// The name view stays hidden on every bind; it only holds text for the toast in onClick.
		txt.setVisibility(View.GONE);		
		if (phases.showPhasesState) {
			final String lds = BaseLocationActivity.dayMonthHourFormat.format(((LunarDate) getItem(position)).getTimeMillis());
			// getPhaseValue is read two ways: below 10 it counts quarters, so 2 gives 0.5;
			// otherwise it counts millionths, so 250000 gives 0.25.
			final double frac = ((LunarDate) getItem(position)).getPhaseValue() < 10 ?
					(double) (((LunarDate) getItem(position)).getPhaseValue()) / 4.0 : ((LunarDate) getItem(position)).getPhaseValue() / 1E6;					
			final int dvalue = ((LunarDate) getItem(position)).getLunarDay();
			// The percent is truncated to two decimals: a frac of 0.123456 gives 1234.56, cast to
			// 1234, shown as 12.34%.
			w.setDisplayText(true, lds + "\n"
					+ ((int) (10000.0 * frac)) /100.0 + "%\n"
					+ VoidMoonApplication.getText(phases, "LunarDay") + ": " + dvalue);
			txt.setDisplayText(true, VoidMoonApplication.phaseNames[BackgroundImages.getPhaseIndex(frac)] + " " +
					VoidMoonApplication.eclipseNames[((LunarDate) getItem(position)).getEclipseType()]);
            final String zt = BackgroundImages.getPhaseSymbol(frac, phases.northernHemisphere);						
			final int type = ((LunarDate) getItem(position)).getEclipseType();
            t3.setVisibility(View.VISIBLE);			
			// A nonzero eclipse type shows the eclipse symbol in place of the phase symbol.
			if (type != 0) {				
				final String zstr = BackgroundImages.getEclipseSymbol(type);				
				t3.setDisplayText(true, zstr);
			}
            else {
				t3.setDisplayText(true, zt);                				
            }
		}		
		t3.setVisibility(View.VISIBLE);		
		layout.setOnClickListener(this);
		return layout;
	}
	@Override
    public final void onClick(View view) {
		// The clicked view is the row layout, so its hidden showtxt child holds the names set in
		// getView.
		final VView v = (VView) view.findViewById(R.id.showtxt);
		Toast.makeText(context, v.getDisplayText().toString(), Toast.LENGTH_LONG).show();			
	}
}
