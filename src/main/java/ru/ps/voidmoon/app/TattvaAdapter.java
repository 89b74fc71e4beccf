/*
 * List adapter that shows TattvaPeriod items in a fast-scroll list and sizes each row from the
 * parent's width and height. Section lookup maps each of the eight section labels to the first
 * item with a matching section key, falling back to earlier sections when none matches. getView
 * splits a row into an icon column and a text column. The row the parent list reports as selected,
 * other than the first, is drawn six times taller with its five time ranges appended. If any
 * lookup inside getView throws IndexOutOfBoundsException, the row is blanked and tagged as empty.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.List;

import ru.ps.voidmoon.R;

final class TattvaAdapter extends ArrayAdapter implements SectionIndexer {
    /**
     * Section i matches items whose getSectionKey equals sectionKeys[i], and its label is
     * ATattva.timeLabels at the same index; the first key is -1.
     */
    private int[] sectionKeys = new int[]{-1, 0, 10, 20, 30, 40, 50, 60};
    private Context context;
    private ATattva tattva;

    public TattvaAdapter(ATattva tattva, Context context, int resource, List items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.tattva = tattva;
        this.context = context;
    }

    /**
     * The section must be below 8, or the sectionKeys lookup throws.
     */
    public final int getPositionForSection(int section) {
        int position;
        // Falls back to earlier sections until one has a matching item
        do {
            // Once the search falls below section 0 it returns position 0. For example, with no
            // key-20 items, section 3 returns the first key-10 item, and it returns 0 if nothing
            // matches down to section 0.
            if(section < 0) {
                return 0;
            }

            for(position = 0; position < this.getCount(); ++position) {
                if(((TattvaPeriod)this.getItem(position)).getSectionKey() == this.sectionKeys[section]) {
                    return position;
                }
            }

            --section;
        } while(true);
    }

    /**
     * Always returns 0, so every position reports the first section.
     */
    public final int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * One label is built per entry in sectionKeys, so ATattva.timeLabels must hold at least eight
     * entries or this throws.
     */
    public final Object[] getSections() {
        String[] sections = new String[this.sectionKeys.length];

        for(int index = 0; index < this.sectionKeys.length; ++index) {
            sections[index] = ATattva.timeLabels[index];
        }

        return sections;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int selectedPosition = -1;
        if(parent instanceof _ScrollVIndexableListView) {
            selectedPosition = ((_ScrollVIndexableListView)parent).getSelectedIndex();
        }

        boolean expanded;
        // Position 0 is never expanded, even when it is selected.
        if(selectedPosition == position && position > 0) {
            expanded = true;
        } else {
            expanded = false;
        }

        float width = (float)parent.getWidth();
        // The icon column is the width times goldenConjugate cubed. For a 1000-pixel list and a
        // factor whose cube is 0.25, the icon gets 250 and the text 750.
        float iconWidth = (float)(width * Math.pow((double)VoidMoonApplication.goldenConjugate, 3.0D));
        float textWidth = width - iconWidth;
        // Height equals parent height times scaleFactor divided by 13, then times 6 when expanded.
        // A 1300-pixel list with scaleFactor 1 gives rows 100 high, or 600 when expanded.
        float height = (float)parent.getHeight() / (13.0F / this.tattva.scaleFactor) * (float)(expanded?6:1);
        VRelativeLayout layout;
        int created;
        // New rows are inflated from R.layout.items. Recycled rows are resized in place because
        // the width, height or expansion may differ from the row they last showed.
        if(convertView == null) {
            layout = (VRelativeLayout)View.inflate(this.context, R.layout.items, (ViewGroup)null);
            layout.setLayoutBounds(0.0F, 0.0F, width, height);
            layout.applyLayoutParams();
            created = 1;
        } else {
            layout = (VRelativeLayout)convertView;
            layout.setLayoutBounds(0.0F, 0.0F, width, height);
            layout.applyLayoutParams();
            created = 0;
        }

        VView dateView = (VView)layout.findViewById(R.id.thedate);
        VView tattvaView = (VView)layout.findViewById(R.id.showtattva);
        VView planetView = (VView)layout.findViewById(R.id.planet_t);
        TattvaPeriod period = (TattvaPeriod)this.getItem(position);
        planetView.setValue(-1);
        dateView.setValue(period.getDuration());
        // Typefaces and the icon bounds are set only on freshly inflated rows; recycled rows keep
        // the values they already had.
        if(created != 0) {
            planetView.setTypeface(VoidMoonApplication.astroTypeface);
            dateView.setTypeface(VoidMoonApplication.segoeTypeface);
            planetView.setBounds(iconWidth * 0.5F, height * 0.5F, iconWidth, height, this.tattva.scaleFactor);
            dateView.setBounds(width - textWidth * 0.5F, height * 0.5F, textWidth, height, this.tattva.scaleFactor);
        }

        String ranges;
        try {
            // The text bounds are set again for every row, since the height changes with
            // expansion.
            dateView.setBounds(width - textWidth * 0.5F, height * 0.5F, textWidth, height, this.tattva.scaleFactor);
            ranges = "";
            if(expanded) {
                // Each of the five ranges adds a line numbered from #1, showing start and end
                // formatted with timeSecondsFormat.
                long[][] timeRanges = period.getTimeRanges();

                for(int index = 0; index < timeRanges.length; ++index) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(ranges);
                    builder.append("\n#").append(index + 1).append(" ").append(BaseLocationActivity.timeSecondsFormat.format(timeRanges[index][0])).append(" ").append(VoidMoonApplication.codePointToString(8212)).append(" ").append(BaseLocationActivity.timeSecondsFormat.format(timeRanges[index][1]));
                    ranges = builder.toString();
                }

                dateView.finishRanges();
            } else {
                dateView.clearRanges();
            }

            String text = period.getText();
            // Line breaks are stripped from the period text so that only the range lines added
            // above start new lines.
            String cleanText = text.replace("\n", "").replace("\r", "");
            dateView.setWrappedText(true, cleanText + ranges);
            // apasBeforePrithvi picks between the two name tables. Both branches index the name,
            // the planet and the shown number (index + 1) by the same tattva index.
            if(this.tattva.apasBeforePrithvi) {
                tattvaView.setText(ATattva.tattvaNamesB[period.getTattvaIndex()] + " " + VoidMoonApplication.getText(this.tattva, "num") + " " + (period.getTattvaIndex() + 1) + " " + VoidMoonApplication.getText(this.tattva, "planet").replace("\n", "") + ": " + ATattva.planetNames[period.getTattvaIndex()].replace("\n", ""));
            } else {
                tattvaView.setText(ATattva.tattvaNamesA[period.getTattvaIndex()] + " " + VoidMoonApplication.getText(this.tattva, "num") + " " + (period.getTattvaIndex() + 1) + " " + VoidMoonApplication.getText(this.tattva, "planet").replace("\n", "") + ": " + ATattva.planetNames[period.getTattvaIndex()].replace("\n", ""));
            }

            // The tattva label is filled in but hidden, because 8 is View.GONE.
            tattvaView.setVisibility(8);
            String planetIcon = BackgroundImages.getPlanetIcon(period.getTattvaIndex());
            planetView.setWrappedText(true, planetIcon);
            // This tag marks the planet view as showing an icon; the catch path sets TAG_8NONE
            // instead.
            planetView.setTag(Integer.valueOf(R.id.TAG_8));
            return layout;
        } catch(IndexOutOfBoundsException e) {
            dateView.setPlainText("");
            tattvaView.setPlainText("");
            planetView.setPlainText("");
            planetView.setTag(Integer.valueOf(R.id.TAG_8NONE));
            return layout;
        }
    }
}
