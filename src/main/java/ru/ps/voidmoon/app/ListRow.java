package ru.ps.voidmoon.app;

/**
 * A row of the nakshatra list: section key (packed year and month, 0 for the first row), the
 * name text, the entry time text and the nakshatra index; the colour passed (-1 for the default) is
 * not shown.
 */
final class ListRow {
	private int sectionKey;
	private String dateText;
	private String timeText;
	private int nakIndex;

	ListRow(final int sectionKey, final String dateText, final String timeText, final int nakIndex, final int color) {
		this.sectionKey = sectionKey;
		this.dateText = dateText;
		this.timeText = timeText;
		this.nakIndex = nakIndex;
	}

	final int getSectionKey() {
		return sectionKey;
	}

	final String getDateText() {
		return dateText;
	}

	final String getTimeText() {
		return timeText;
	}

	final int getNakshatraIndex() {
		return nakIndex;
	}
}
