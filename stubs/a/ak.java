// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus).
package a;

/**
 * The engine: positions, target-angle searches, rise/set/transit and eclipses. Not thread-safe in
 * the original; this one keeps no mutable state apart from the sidereal mode.
 */
public class ak {
    /** Flag: sidereal (Lahiri) instead of tropical longitudes. */
    static final int SIDEREAL = 65536;
    /** Flag: also compute the daily motion into xx[3]. */
    static final int SPEED = 256;

    private int sidMode = 1;

    public ak() {
    }

    /** The ephemeris path is ignored: everything is computed from analytical series. */
    public ak(String ephePath) {
    }

    /** Selects the ayanamsa; only Lahiri (1) is implemented. */
    public void a(int sidMode, double t0, double ayanT0) {
        this.sidMode = sidMode;
    }

    /**
     * Apparent geocentric ecliptic position of body ipl (0 Sun, 1 Moon, 2..9 Mercury..Pluto) at
     * jdTt (TT): xx[0] longitude, xx[1] latitude (degrees), xx[2] distance (AU), xx[3] speed in
     * longitude (deg/day, with flag 256). Returns flags, or -1 with a message in err.
     */
    public int a(double jdTt, int ipl, int flags, double[] xx, StringBuffer err) {
        boolean sidereal = (flags & SIDEREAL) != 0;
        double[] p = Ephemeris.position(jdTt, ipl, sidereal);
        if (p == null || (sidereal && sidMode != 1)) {
            if (err != null) {
                err.setLength(0);
                err.append(p == null ? "body " + ipl + " not supported" : "ayanamsa " + sidMode + " not supported");
            }
            return -1;
        }
        java.util.Arrays.fill(xx, 0.0);
        xx[0] = p[0];
        xx[1] = p[1];
        xx[2] = ipl == 1 ? p[2] / 149597870.7 : p[2];
        if ((flags & SPEED) != 0 && xx.length > 3) {
            double h = 0.01;
            double later = Ephemeris.position(jdTt + h, ipl, sidereal)[0];
            double earlier = Ephemeris.position(jdTt - h, ipl, sidereal)[0];
            xx[3] = Ephemeris.norm180(later - earlier) / (2 * h);
        }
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
        if (ipl != 0 && ipl != 1) {
            if (err != null) {
                err.setLength(0);
                err.append("rise/set only for the Sun and the Moon");
            }
            return -1;
        }
        double t = RiseSet.next(jdUt, ipl, rsmi, geopos, atpress, attemp);
        if (Double.isNaN(t)) {
            return -2;
        }
        tret.a = t;
        return 0;
    }

    /** Next (backward != 0: previous) solar eclipse of any type; tret[0] = time of maximum (UT). */
    public int a(double jd, int ifl, int type, double[] tret, int backward, StringBuffer err) {
        return Eclipses.find(jd, false, backward != 0, tret);
    }

    /** Next (backward != 0: previous) lunar eclipse of any type; tret[0] = time of maximum (UT). */
    public int b(double jd, int ifl, int type, double[] tret, int backward, StringBuffer err) {
        return Eclipses.find(jd, true, backward != 0, tret);
    }
}
