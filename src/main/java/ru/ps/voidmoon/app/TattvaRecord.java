/*
 * Sortable record of a name with an hour, a minute and a count, ordered by its order field. Only
 * the name can change after construction.
 */
package ru.ps.voidmoon.app;

public final class TattvaRecord implements Comparable {

    private int count;
    private String name;
    private int order;
    private int minute;
    private int hour;

    public final int compareTo(Object other) {
        TattvaRecord record = (TattvaRecord)other;
        // Sorts ascending by order; comparison rather than subtraction keeps extreme values from
        // overflowing, and equal orders return 0.
        return (long)this.order > record.order?1:((long)this.order < record.order?-1:0);
    }

    public TattvaRecord(int order, String name, int hour, int minute, int count) {
        this.order = order;
        this.name = name;
        this.hour = hour;
        this.minute = minute;
        this.count = count;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Widens order to long, although it is stored as an int.
     */
    public final long getOrder() {
        return (long)this.order;
    }

    public final String getName() {
        return this.name;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getCount() {
        return this.count;
    }
}
