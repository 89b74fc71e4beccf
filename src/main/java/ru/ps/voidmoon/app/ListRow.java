package ru.ps.voidmoon.app;

/**
 * A row of the nakshatra list: section key (packed year and month, 0 for the first row), the
 * name text, the entry time text, the nakshatra index and a colour (-1 for the default).
 */
final class ListRow {
	private int sectionKey;
	private String dateText;
	private String timeText;
	private int nakIndex;
	private int color;

	ListRow(final int sectionKey, final String dateText, final String timeText, final int nakIndex, final int color) {
		this.sectionKey = sectionKey;
		this.dateText = dateText;
		this.timeText = timeText;
		this.nakIndex = nakIndex;
		this.color = color;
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
