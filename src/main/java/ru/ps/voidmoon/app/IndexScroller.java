/*
 * Draws a section index bar and jumps a list to the section under a touch. setAdapter reads the
 * section labels from the adapter, onSizeChanged places the bar, draw paints it, and onTouchEvent
 * passes each touch point to jumpTo. jumpTo turns the y into a section index, shared through
 * currentSection with draw and through selectedIndex with the list. onSizeChanged must run first:
 * until then barRect is null, draw paints nothing and no touch counts as inside the bar.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

/**
 * Section index bar drawn over the right edge of a _ScrollVIndexableListView. Touching or
 * dragging on the bar jumps the list to the section under the finger, and a preview box shows
 * that section's label while the finger is down.
 */
final class IndexScroller {
	private final _ScrollVIndexableListView listView;
	private final float density;
	private final float scaledDensity;
	private final float barWidth;
	private final float barMargin;
	private final float previewPadding;
	private int listWidth;
	private int listHeight;
	private boolean shown = false;
	private boolean indexing = false;
	/**
	 * -1 means no section is under the finger, so no preview is drawn.
	 */
	private int currentSection = -1;
	private SectionIndexer indexer;
	private String[] sections;
	private RectF barRect;

	IndexScroller(final Context context, final _ScrollVIndexableListView lv) {
		listView = lv;
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Sizes are in dp, turned into pixels with the screen density.
		barWidth = 20 * density;
		barMargin = 10 * density;
		previewPadding = 5 * density;
		setAdapter(lv.getAdapter());
	}

	final void draw(final Canvas canvas) {
		// Nothing is drawn until the size is known and the adapter supplies at least one section.
		if (!shown || barRect == null || sections == null || sections.length == 0) {
			return;
		}
		final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.BLACK);
		barPaint.setAlpha(64);
		canvas.drawRoundRect(barRect, 5 * density, 5 * density, barPaint);

		if (currentSection >= 0 && currentSection < sections.length) {
			// Preview box with the label of the section under the finger, centred in the list.
			final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			previewPaint.setColor(Color.BLACK);
			previewPaint.setAlpha(96);
			final Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			previewTextPaint.setColor(Color.WHITE);
			previewTextPaint.setTextSize(50 * scaledDensity);
			final String label = sections[currentSection];
			final float textWidth = previewTextPaint.measureText(label);
			// The box is as tall as one text line plus padding on both sides, and at least that
			// wide, so a short label gets a square box.
			final float size = 2 * previewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
			final float w = Math.max(size, textWidth + 2 * previewPadding);
			final RectF previewRect = new RectF((listWidth - w) / 2, (listHeight - size) / 2,
					(listWidth + w) / 2, (listHeight + size) / 2);
			canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
			canvas.drawText(label, previewRect.left + (w - textWidth) / 2,
					previewRect.top + previewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
		}

		final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indexPaint.setColor(Color.WHITE);
		indexPaint.setTextSize(12 * scaledDensity);
		// The bar's inner height is shared evenly: a 300 px bar with 10 px margins and 14 sections
		// gives (300 - 20) / 14 = 20 px per label.
		final float sectionHeight = (barRect.height() - 2 * barMargin) / sections.length;
		final float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
		for (int i = 0; i < sections.length; i++) {
			final float paddingLeft = (barWidth - indexPaint.measureText(sections[i])) / 2;
			canvas.drawText(sections[i], barRect.left + paddingLeft,
					barRect.top + barMargin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
		}
	}

	/** Returns true when the touch belongs to the bar. */
	final boolean onTouchEvent(final MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press starts indexing only when the bar is shown and the press lands on it.
				if (shown && contains(ev.getX(), ev.getY())) {
					indexing = true;
					jumpTo(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While indexing, a move off the bar is still consumed but does not jump.
				if (indexing) {
					if (contains(ev.getX(), ev.getY())) {
						jumpTo(ev.getY());
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing clears the preview and the list's selected index.
				if (indexing) {
					indexing = false;
					currentSection = -1;
					listView.clearSelectedIndex();
					listView.invalidate();
					return true;
				}
				break;
		}
		return false;
	}

	final void onSizeChanged(final int w, final int h) {
		listWidth = w;
		listHeight = h;
		// The bar is inset by barMargin from the right, top and bottom edges.
		barRect = new RectF(w - barMargin - barWidth, barMargin, w - barMargin, h - barMargin);
	}

	final void setAdapter(final ListAdapter adapter) {
		Adapter a = adapter;
		// A list with headers or footers wraps its adapter, so the wrapped one is checked for
		// sections.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		if (a instanceof SectionIndexer) {
			indexer = (SectionIndexer) a;
			final Object[] s = indexer.getSections();
			sections = new String[s.length];
			for (int i = 0; i < s.length; i++) {
				sections[i] = String.valueOf(s[i]);
			}
			// A sectioned adapter makes the bar visible at once; without sections the shown flag
			// keeps its value.
			shown = true;
		} else {
			indexer = null;
			sections = null;
		}
	}

	final void show() {
		// Without sections there is nothing to show.
		if (sections != null) {
			shown = true;
			listView.invalidate();
		}
	}

	final void hide() {
		shown = false;
		indexing = false;
		listView.invalidate();
	}

	private boolean contains(final float x, final float y) {
		// Any x at or right of the bar's left edge counts, within the bar's height.
		return barRect != null && x >= barRect.left && y >= barRect.top && y <= barRect.bottom;
	}

	private void jumpTo(final float y) {
		if (sections == null || sections.length == 0 || indexer == null) {
			return;
		}
		// With top 10, margin 10 and 20 px sections, y = 130 gives (130 - 10 - 10) / 20 = 5.
		int section = (int) ((y - barRect.top - barMargin) / ((barRect.height() - 2 * barMargin) / sections.length));
		// Clamping makes touches in the margins pick the first or last section.
		section = Math.max(0, Math.min(sections.length - 1, section));
		currentSection = section;
		listView.selectedIndex = section;
		listView.setSelection(indexer.getPositionForSection(section));
		listView.invalidate();
	}
}
