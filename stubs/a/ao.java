// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus).
package a;

/** Search for the time when a body's longitude reaches a target angle (mod 360). */
public class ao extends TransitSearch {
    private final int body;

    public ao(ak engine, int body, int flags, double target) {
        super(flags, target);
        this.body = body;
    }

    @Override
    double angle(double jdTt) {
        return longitude(jdTt, body);
    }
}
