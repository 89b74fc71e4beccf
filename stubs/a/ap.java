// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus).
package a;

/** Search for the time when the longitude of body1 minus that of body2 equals a target (mod 360). */
public class ap extends TransitSearch {
    private final int body1;
    private final int body2;

    public ap(ak engine, int body1, int body2, int flags, double target) {
        super(flags, target);
        this.body1 = body1;
        this.body2 = body2;
    }

    @Override
    double angle(double jdTt) {
        return longitude(jdTt, body1) - longitude(jdTt, body2);
    }
}
