// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus, Astronomical Algorithms).
package a;

/** Holder for one double result (out-parameter). */
public class b {
    public double a;
}
