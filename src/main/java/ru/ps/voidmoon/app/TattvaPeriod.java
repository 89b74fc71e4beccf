/*
 * Value object for one tattva period, holding display text, tattva index, duration, a section key
 * used by the list sections, and an order used for sorting. compareTo sorts periods by ascending
 * order. Start and end times default to construction time unless the eight-argument constructor
 * sets them, and getTimeRanges slices the span after the start into five pieces.
 */
package ru.ps.voidmoon.app;

public final class TattvaPeriod implements Comparable {

    private int duration;
    private String text;
    private long dayStart;
    private int tattvaIndex;
    private int order;
    /**
     * Both default to the moment of construction, so without explicit times every range from
     * getTimeRanges is at most a few milliseconds long.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();
    private int sectionKey = 0;

    @Override
    public final int compareTo(Object other) {
        TattvaPeriod period = (TattvaPeriod)other;
        // Comparison is used rather than subtraction, so extreme order values cannot overflow;
        // equal orders return 0.
        return (long)this.order > period.order?1:((long)this.order < period.order?-1:0);
    }

    public TattvaPeriod(int sectionKey, int order, String text, int tattvaIndex, long dayStart, int duration) {
        this.sectionKey = sectionKey;
        this.order = order;
        this.text = text;
        this.tattvaIndex = tattvaIndex;
        this.dayStart = dayStart;
        this.duration = duration;
    }

    public TattvaPeriod(int sectionKey, int order, String text, int tattvaIndex, long dayStart, int duration, long startTime, long endTime) {
        this(sectionKey, order, text, tattvaIndex, dayStart, duration);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTattvaIndex() {
        return this.tattvaIndex;
    }

    public final long getDayStart() {
        return this.dayStart;
    }

    public final int getDuration() {
        return this.duration;
    }

    // Splits the period into five consecutive 288-second ranges, clipped to the end time
    public final long[][] getTimeRanges() {
        long[][] ranges = new long[5][2];

        for(int index = 0; index < ranges.length; ++index) {
            // For example, start 0 and end 1000000 give [0,288000], [288000,576000],
            // [576000,864000], [864000,1000000] and [1000000,1000000]. Once the end is passed,
            // later ranges are empty.
            ranges[index][0] = Math.min(this.endTime, this.startTime + (long)index * 288000L);
            ranges[index][1] = Math.min(this.endTime, this.startTime + (long)(index + 1) * 288000L);
        }

        return ranges;
    }

    public final int getSectionKey() {
        return this.sectionKey;
    }
}
