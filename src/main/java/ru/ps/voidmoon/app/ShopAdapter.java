/*
 * List adapter for a shop screen. Row 0 is a header showing the more-info text. Row i shows entry
 * i-1 of the parallel descriptions, icons and packageNames arrays. Installed packages get a green
 * row with an installed label. Other packages show the title, subtitle and date range from their
 * PlanetInfo once applyInfoList has supplied records. Text built from a loaded record is HTML
 * rendered through toSpanned; otherwise it is plain text with newlines.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ps.voidmoon.R;

public final class ShopAdapter extends ArrayAdapter {
    private String[] descriptions;
    private String[] packageNames;
    private String moreInfoText;
    private String installedText;

    private int[] icons;

    private boolean loaded=false;

    private final PackageManager packageManager;

    private HashMap infoMap=new HashMap();

    private Context context;

    /**
     * Each of the three arrays needs at least list.size()-1 entries, since row i reads entry i-1.
     */
    public ShopAdapter(final Context Context,final List list,final String[] Descriptions,final int[] Icons,final String[] PackageNames) {
        super(Context, android.R.layout.simple_list_item_1, list);

        installedText=VoidMoonApplication.getText(Context,"installed");
        moreInfoText=VoidMoonApplication.getText(Context,"moreshopinfo");

        context=Context;
        descriptions = Descriptions;
        icons = Icons;
        packageNames=PackageNames;

        // These placeholders are never read while loaded is false, and applyInfoList clears them.
        for (int i=0;i<packageNames.length;i++) {
            infoMap.put(packageNames[i], new PlanetInfo());
        }
        packageManager=Context.getPackageManager();
    }

    @Override
    public View getView(final int index, View v, final ViewGroup vp) {
        if (v==null) {
            v=View.inflate(this.context, R.layout.itemsshopraw, null);
        }

        final LinearLayout Container = (LinearLayout) v;
        final TextView Content = (TextView) Container.findViewById(R.id.text);
        final ImageView ViewIcon = (ImageView) Container.findViewById(R.id.icon);

        Content.setTextColor(0xFFFFFFFF);

        // Row 0 is the header and uses none of the arrays.
        if (index==0) {
         ViewIcon.setVisibility(View.GONE);

         Content.setText(moreInfoText);

            Container.setBackgroundColor(Color.TRANSPARENT);

        } else {
            ViewIcon.setVisibility(View.VISIBLE);

            // Indexes are shifted by one because row 0 is the header.
            ViewIcon.setImageResource(icons[index-1]);

            String Info="";
            boolean Correct=true;

            // The install check runs on every getView call, so the label updates whenever the row
            // is redrawn.
            boolean Installed=VoidMoonApplication.isInstalledFromStore(packageManager,packageNames[index-1]);
            if (Installed) {
                Info="<big><b>"+this.installedText+"</b></big><br/>";
                Container.setBackgroundColor(0xFF9AEF9A);
            } else {
                try {
                    if (loaded) {
                            PlanetInfo pi = (PlanetInfo) infoMap.get(packageNames[index-1]);

                            // pi is null when applyInfoList found no record for this package, and
                            // the row then shows only its description.
                            if (pi!=null) {
                                // Correct decides whether Final is rendered as HTML or set as
                                // plain text.
                                Correct=pi.loaded;
                                if (pi.loaded) {
                                Info=pi.title+"<br/>" +pi.subtitle+"<br/><br/><b>" +
                                                        VoidMoonApplication.shortDateFormat.format(Long.valueOf(pi.startTime))+" "+VoidMoonApplication.codePointToString(8212)+" "+
                                                        VoidMoonApplication.shortDateZoneFormat.format(Long.valueOf(pi.endTime))+"</b>"
                                                        +"<br/>";
                                } else {
                                // Plain-text form with newlines for a record that is not loaded,
                                // since this text will not go through toSpanned.
                                Info=pi.title+"\n"+pi.subtitle+"\n\n" +
                                                        VoidMoonApplication.shortDateFormat.format(Long.valueOf(pi.startTime))+" "+VoidMoonApplication.codePointToString(8212)+" "+
                                                        VoidMoonApplication.shortDateZoneFormat.format(Long.valueOf(pi.endTime)) +"\n";
                                }
                            }

                    }

                } catch (Exception E) {
                }

                // Odd rows get a translucent dark background and even rows stay transparent: row 1
                // gets 0x77000000, row 2 none.
                Container.setBackgroundColor(((index % 2 != 0) ? 0x77000000 : Color.TRANSPARENT));
            }

        // For an installed package this yields the bold installed label, two HTML breaks and the
        // description.
        String Final=Info+(Correct?"<br/>":"\n")+descriptions[index-1];

            try {
                if (Correct) {
                   Content.setText(VoidMoonApplication.toSpanned(Final));
                } else {
                   Content.setText(Final);
                }

            } catch (Exception E) {
                // If HTML conversion throws, the raw string is shown with its tags as text.
                Content.setText(Final);
            }

        }

        return Container;
    }

    /**
     * Ignores a null list. Under the map's lock, it keeps the first record whose packageName
     * matches each known package, and packages without a record get no entry. It then marks data
     * as loaded but does not notify the list, so rows already shown keep their old text until they
     * are redrawn.
     */
    public void applyInfoList(ArrayList list) {

        if (list==null) {
            return;
        }

        synchronized (infoMap){
           infoMap.clear();
        for (int i=0;i<packageNames.length;i++) {
            for (int j=0;j<list.size();j++) {
                PlanetInfo pi=(PlanetInfo)list.get(j);
                if (pi.packageName.equals(packageNames[i])) {
                  infoMap.put(packageNames[i],pi);
                  break;
                }
            }
        }
        }

        loaded=true;
    }
}
