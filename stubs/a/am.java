// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus, Astronomical Algorithms).
package a;

/** Thrown when a target-angle search finds no crossing before its time limit. */
public class am extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public am(String message) {
        super(message);
    }
}
