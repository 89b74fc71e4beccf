/*
 * Adapts ZodiacItem rows for AMoonInZodiacList: each row shows a sign glyph on the left and the
 * item's text on the right, sized from the parent view and the list's scaleFactor. It also serves
 * as a SectionIndexer whose sections are matched against item periods, so fast scrolling jumps to
 * the first item of a period. Section labels come from AMoonInZodiacList.headerLabels, one per
 * section start.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;

import ru.ps.voidmoon.R;

final class ZodiacListAdapter extends ArrayAdapter implements SectionIndexer {
    private AMoonInZodiacList list;
    /**
     * Fifteen period values compared with ZodiacItem.getPeriod; section i uses headerLabels[i], so
     * that array needs at least as many entries.
     */
    private int[] sectionStarts;
    private Context context;

    public ZodiacListAdapter(AMoonInZodiacList list, Context context, int layoutId, List items) {
        // Rows come from getView below, not from the stock layout passed to the base class.
        super(context, android.R.layout.simple_list_item_1, items);
        this.sectionStarts = new int[] { 0, 201600, 201700, 201800, 201900, 202000, 202100, 202200, 202300, 202400, 202500, 202600, 202700, 202800, 202900 };
        this.list = list;
        this.context = context;
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        // A negative index maps to position 0, which also ends the recursion below.
        int pos = sectionIndex;
        if (pos < 0) {
            return 0;
        }
        int idx = 0;
        // Linear scan for the first item whose period equals the section start; if none matches,
        // the previous section is tried. Example: section 3 with no matching item tries 2, then 1,
        // then 0, and finally -1 returns 0.
        while (idx < getCount()) {
            ZodiacItem item = (ZodiacItem) getItem(idx);
            if (item.getPeriod() != sectionStarts[pos]) {
                idx++;
            } else {
                return idx;
            }
        }
        return getPositionForSection(sectionIndex - 1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VRelativeLayout rowView;
        boolean shared;

        float totalWidth = parent.getWidth();
        // Row height is the parent height times scaleFactor divided by 13: a 1300 px parent with
        // scaleFactor 1 gives 100 px rows, 13 to the screen.
        float rowHeight = parent.getHeight() / (13.0f / list.scaleFactor);

        // Zodiac glyph column on the left, date column takes the rest of the row
        float zodiacColumnWidth = (float) (totalWidth * Math.pow(VoidMoonApplication.goldenConjugate, 4));
        float dateColumnWidth = totalWidth - zodiacColumnWidth;

        // shared is true only for a newly inflated row; typefaces and bounds are set just then, so
        // recycled rows keep the geometry they were created with.
        if (convertView == null) {
            rowView = (VRelativeLayout) View.inflate(context, R.layout.itemsico, null);
            rowView.setLayoutBounds(0.0f, 0.0f, totalWidth, rowHeight);
            rowView.applyLayoutParams();
            shared = true;
        } else {
            rowView = (VRelativeLayout) convertView;
            shared = false;
        }

        VView dateView = (VView) rowView.findViewById(R.id.thedate);
        VView hiddenMarker = (VView) rowView.findViewById(R.id.showtxt);
        VView zodiacView = (VView) rowView.findViewById(R.id.zod_t);
        ZodiacItem item = (ZodiacItem) getItem(position);
        zodiacView.setColor(-1);
        dateView.setColor(item.getColor());
        if (shared) {
            dateView.setTypeface(VoidMoonApplication.segoeTypeface);
            zodiacView.setTypeface(VoidMoonApplication.astroTypeface);
            // Bounds are given as centres: the glyph at half its column, the text at totalWidth
            // minus half its column, which is the middle of the right-hand part.
            zodiacView.setLayoutBounds(zodiacColumnWidth * 0.5f, rowHeight * 0.5f, zodiacColumnWidth, rowHeight, list.scaleFactor);
            dateView.setLayoutBounds(totalWidth - dateColumnWidth * 0.5f, rowHeight * 0.5f, dateColumnWidth, rowHeight, list.scaleFactor);
        }
        dateView.setText(true, item.getText());
        // The marker stays hidden but still carries the sign name.
        hiddenMarker.setVisibility(8);
        hiddenMarker.setLabel(VoidMoonApplication.signNames[item.getSign()]);
        zodiacView.setText(shared, BackgroundImages.getSignSymbol(item.getSign()));
        zodiacView.setTag(Integer.valueOf(R.id.TAG_8));
        // Sign index 12 gets its own colour; all others are drawn in -1, which is opaque white as
        // an ARGB int.
        if (item.getSign() == 12) {
            zodiacView.setColor(-1788359);
        } else {
            zodiacView.setColor(-1);
        }
        return rowView;
    }

    @Override
    public final Object[] getSections() {
        Object[] sections = new String[sectionStarts.length];
        int i = 0;
        while (i < sectionStarts.length) {
            sections[i] = AMoonInZodiacList.headerLabels[i];
            i++;
        }
        return sections;
    }

    @Override
    public final int getSectionForPosition(int position) {
        return 0;
    }
}
