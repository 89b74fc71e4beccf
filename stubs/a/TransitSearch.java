// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus).
package a;

/**
 * A longitude (or longitude difference) that grows steadily with time, and the target value whose
 * crossings {@link ak#a(TransitSearch, double, boolean, double)} looks for.
 */
public abstract class TransitSearch {
    final int flags;
    final double target;

    TransitSearch(int flags, double target) {
        this.flags = flags;
        this.target = Ephemeris.norm360(target);
    }

    /** The searched angle in degrees at jdTt (Julian day, TT). */
    abstract double angle(double jdTt);

    final double longitude(double jdTt, int ipl) {
        return Ephemeris.longitude(jdTt, ipl, (flags & ak.SIDEREAL) != 0);
    }
}
