/*
 * Adapter that shows application entries, each with an icon and a label, both as list rows and as
 * dropdown rows. The Integer items themselves are never read: each position indexes the parallel
 * names, dropdownNames and icons arrays, so those arrays must be at least as long as the list.
 * getView and getDropDownView both route to buildView. buildView inflates or reuses a row and, for
 * entries where VoidMoonApplication.isInstalledFromStore returns true, appends a translated
 * "installed" line and in dropdown mode colours the background.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.ps.voidmoon.R;

public final class AppListAdapter extends ArrayAdapter<Integer>
{
	/**
	 * Application context
	 */
	private Context context = null;

	/**
	 * Application labels array
	 */
	private String[] names = null;

	/**
	 * Application dropdown labels array (may be same)
	 */
	private String[] dropdownNames = null;

	/**
	 * Application icons array
	 */
	private int[] icons = null;

	/**
	 * PackageManager instance
	 */
	private final PackageManager packageManager;

	/**
	 * Translation for "installed" (depends on selected language)
	 */
	private String installedLabel;

	/**
	 * Constructor
	 */
	public AppListAdapter(Context _context, List<Integer> list, String[] _names, String[] _dropdownNames, int[] _icons)
	{
		// The simple_list_item_1 layout given here is not used for drawing, because both view
		// methods build their own rows.
		super(_context, android.R.layout.simple_list_item_1, list);

		// Looked up once, so the label keeps the language that was active when the adapter was
		// created.
		installedLabel = VoidMoonApplication.getText(_context, "installed");
		context = _context;
		names = _names;
		dropdownNames = _dropdownNames;
		icons = _icons;
		packageManager = _context.getPackageManager();
	}

	// @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Mode 1 selects the plain list layout and the list labels, with a transparent background.
		return buildView(1, position, convertView);
	}

	// @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Mode 0 selects the dropdown layout, the dropdown labels and the opaque backgrounds.
		return buildView(0, position, convertView);
	}

	/**
	 * Builds item view (mode 0: dropdown, otherwise list)
	 */
	private View buildView(int mode, int position, View convertView)
	{
		LinearLayout vh = null;

		// A recycled row is reused as is and only cast, so it must contain the text and icon ids
		// looked up below.
		if (convertView == null) {
			vh = (LinearLayout) View.inflate(context, (mode == 0) ? R.layout.itemsdescription
					: R.layout.itemsdescriptiontxt, null);
		} else {
			vh = (LinearLayout) convertView;
		}

		// get icon and label views
		TextView label = (TextView) vh.findViewById(R.id.text);
		ImageView icon = (ImageView) vh.findViewById(R.id.icon);

		// set always same color
		label.setTextColor(Color.WHITE);
		icon.setImageResource(icons[position]);

		//highlight installed applications
		String appLabel = "" + ((mode == 0) ? dropdownNames[position] : names[position]);

		// The check always uses the list name, even in dropdown mode, so its input does not depend
		// on which label is shown.
		if (VoidMoonApplication.isInstalledFromStore(packageManager, names[position])) {
			appLabel += "\n(" + installedLabel + ")";
			// In dropdown mode installed entries get an opaque light green background and the
			// others black; list rows stay transparent in both cases.
			vh.setBackgroundColor((mode == 0) ? 0xff9aef9a : Color.TRANSPARENT);
		} else {
			vh.setBackgroundColor((mode == 0) ? Color.BLACK : Color.TRANSPARENT);
		}

		label.setText(appLabel);

		return vh;
	}
}
