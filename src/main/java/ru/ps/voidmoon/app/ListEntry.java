package ru.ps.voidmoon.app;

/**
 * One row of the planet-hour list: the sunrise/sunset summary row or one planetary hour. The group
 * (hour of day / 3 + 1, 0 for the summary row) passed is not read.
 */
final class ListEntry {
	private final String timeText;
	private final int planetIndex;
	private final int hourIndex;
	private final boolean day;
	private final long time;
	private final int color;

	ListEntry(int group, String timeText, int planetIndex, int hourIndex, boolean day, long time, int color) {
		this.timeText = timeText;
		this.planetIndex = planetIndex;
		this.hourIndex = hourIndex;
		this.day = day;
		this.time = time;
		this.color = color;
	}

	final int getHourIndex() { return hourIndex; }
	final String getTimeText() { return timeText; }
	final int getPlanetIndex() { return planetIndex; }
	final boolean isDay() { return day; }
	final long getTime() { return time; }
	final int getColor() { return color; }
}
