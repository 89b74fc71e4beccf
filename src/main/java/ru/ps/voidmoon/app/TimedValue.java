package ru.ps.voidmoon.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value for moonday point in time
 */
public final class TimedValue implements Parcelable {
	/** moon day event creator */
	public static final Parcelable.Creator CREATOR = new TimedValueCreator();

	/** timestamp value */
	private long timestamp = 0;

	/** type value */
	private int type = 0;

	/**
	 * Constructor used by the creator
	 * @param p in parcel
	 * @param unused unused marker
	 */
	TimedValue(final Parcel p, final byte unused) {
		// The byte only distinguishes this package-level constructor from the private one.
		this(p);
	}

	/**
	 * Constructor
	 * @param p in parcel
	 */
	private TimedValue(final Parcel p) {
		// The read order must match writeToParcel: long first, then int.
		timestamp = p.readLong();
		type = p.readInt();
	}

	/**
	 * Constructor
	 * @param t in timestamp
	 * @param led in type
	 */
	public TimedValue(final long t, final int led) {
		this.timestamp = t;
		this.type = led;
	}

	/**
	 * Getter
	 * @return timestamp
	 */
	public final  long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Getter
	 * @return type
	 */
	public final  int getType() {
		return this.type;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel p, int flags) {
		p.writeLong(this.timestamp);
		p.writeInt(this.type);
	}

	@Override
	public final String toString() {
		// Type comes first, then the timestamp, for example "2,1500".
		return type + "," + timestamp;
	}

}
