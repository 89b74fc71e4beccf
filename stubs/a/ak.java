// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus).
package a;

/**
 * The engine: positions, target-angle searches, rise/set/transit and eclipses. It keeps no state:
 * the only ayanamsa is Lahiri, the one the calculator selects.
 */
public class ak {
    /** Flag: sidereal (Lahiri) instead of tropical longitudes. */
    static final int SIDEREAL = 65536;

    public ak() {
    }

    /** The ephemeris path is ignored: everything is computed from analytical series. */
    public ak(String ephePath) {
    }

    /** Selects the ayanamsa; only Lahiri (1), which the calculator asks for, is implemented. */
    public void a(int sidMode, double t0, double ayanT0) {
    }

    /**
     * Apparent geocentric ecliptic longitude (degrees) of body ipl (0 Sun, 1 Moon, 2..9
     * Mercury..Pluto) at jdTt (TT) into xx[0], the only value the calculator reads. Returns flags.
     */
    public int a(double jdTt, int ipl, int flags, double[] xx, StringBuffer err) {
        xx[0] = Ephemeris.longitude(jdTt, ipl, (flags & SIDEREAL) != 0);
        return flags;
    }

    /**
     * Time (TT) of the next crossing of the search's target after startJd, or of the previous one
     * when backwards is set. Throws am when that crossing lies beyond limitJd.
     */
    public double a(TransitSearch search, double startJd, boolean backwards, double limitJd) {
        double now = search.angle(startJd);
        // Degrees still to go in the search direction; the first guess uses the current rate.
        double gap = Ephemeris.norm360(backwards ? now - search.target : search.target - now);
        double t = startJd + (backwards ? -gap : gap) / rate(search, startJd);
        for (int i = 0; i < 50; i++) {
            double dt = -Ephemeris.norm180(search.angle(t) - search.target) / rate(search, t);
            t += dt;
            if (Math.abs(dt) < 1e-7) {
                break;
            }
        }
        if (backwards ? t < limitJd : t > limitJd) {
            throw new am("no crossing of " + search.target + " before the time limit");
        }
        return t;
    }

    // Daily motion of the searched angle, by a central difference of one hour.
    private static double rate(TransitSearch search, double t) {
        double h = 1.0 / 48;
        return Ephemeris.norm180(search.angle(t + h) - search.angle(t - h)) / (2 * h);
    }

    /**
     * Next rise, set or meridian transit of the Sun (0) or Moon (1) after jdUt, as a UT Julian day
     * in tret.a. geopos = {east longitude, latitude, height in m}; atpress in hPa (0: standard at
     * that height), attemp in degrees C. Returns 0, or -2 when there is no such event within the
     * next three days (circumpolar).
     */
    public int a(double jdUt, int ipl, String star, int epheflag, int rsmi, double[] geopos,
            double atpress, double attemp, b tret, StringBuffer err) {
        double t = RiseSet.next(jdUt, ipl, rsmi, geopos, atpress, attemp);
        if (Double.isNaN(t)) {
            return -2;
        }
        tret.a = t;
        return 0;
    }

    /**
     * Next solar eclipse of any type; tret[0] = time of maximum (UT). The calculator searches only
     * forward and reads no type bits, so the result is 0.
     */
    public int a(double jd, int ifl, int type, double[] tret, int backward, StringBuffer err) {
        tret[0] = Eclipses.next(jd, false);
        return 0;
    }

    /** Next lunar eclipse of any type; tret[0] = time of maximum (UT), the result 0 as for a. */
    public int b(double jd, int ifl, int type, double[] tret, int backward, StringBuffer err) {
        tret[0] = Eclipses.next(jd, true);
        return 0;
    }
}
