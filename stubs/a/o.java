// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus, Astronomical Algorithms).
package a;

/** Civil date and time: a year, b month (1-12), c day, d hour, e minute, f second. */
public class o {
    public int a, b, c, d, e;
    public double f;
}
