package ru.ps.voidmoon.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Moon-in-sign period: start and end millis and the sign index (0-11 signs, 12 and above
 * void of course). Passed between screens in intent extras.
 */
public final class CalendarEvent implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator();

	private long start;
	private long end;
	private int sign;

	public CalendarEvent(final long start, final long end, final int sign) {
		this.start = start;
		this.end = end;
		this.sign = sign;
	}

	/** Used by the creator; the byte only marks this package constructor. */
	CalendarEvent(final Parcel p, final byte unused) {
		// The read order must match writeToParcel.
		start = p.readLong();
		end = p.readLong();
		sign = p.readInt();
	}

	public final long getStart() {
		return start;
	}

	public final long getEnd() {
		return end;
	}

	public final int getSign() {
		return sign;
	}

	// The services call the same members under these names.
	public final long getStartTime() {
		return start;
	}

	public final long getEndTime() {
		return end;
	}

	public final int getIndex() {
		return sign;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel p, final int flags) {
		p.writeLong(start);
		p.writeLong(end);
		p.writeInt(sign);
	}
}
