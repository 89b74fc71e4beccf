// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus ch. 12, 13, 15).
package a;

import static a.Ephemeris.D2R;
import static a.Ephemeris.R2D;

/** Rise, set and meridian transits of the Sun and Moon for an observer. */
final class RiseSet {
    static final int RISE = 1, SET = 2, MTRANSIT = 4, ITRANSIT = 8;
    static final int DISC_CENTER = 256, NO_REFRACTION = 512, DISC_BOTTOM = 8192;
    static final int CIVIL = 1024, NAUTIC = 2048, ASTRO = 4096;
    /** Standard horizontal refraction (1010 hPa, 10 C), degrees. */
    static final double REFRACTION = 34.0 / 60.0;
    private static final double STEP = 1.0 / 144; // 10 minutes
    private static final double WINDOW = 3.0; // days searched before giving up

    private RiseSet() {
    }

    /**
     * Next event after jdUt as a UT Julian day, or NaN when none falls within the window. Pressure
     * 0 means the standard pressure at the observer's height; temperature is in degrees C.
     */
    static double next(double jdUt, int ipl, int rsmi, double[] geopos, double pressure, double temperature) {
        if (pressure <= 0) {
            pressure = 1013.25 * Math.pow(1 - 0.0065 * geopos[2] / 288.0, 5.255);
        }
        // Horizontal refraction scales with the air density (Meeus ch. 16).
        double refraction = REFRACTION * pressure / 1010.0 * 283.0 / (273.0 + temperature);
        Sky sky = new Sky(ipl, rsmi, geopos[0], geopos[1], refraction);
        double a = jdUt, fa = sky.value(a);
        for (double b = a + STEP; b <= jdUt + WINDOW; a = b, b += STEP) {
            double fb = sky.value(b);
            if (sky.crosses(fa, fb)) {
                for (int i = 0; i < 40 && b - a > 1e-7; i++) { // bisection to < 0.01 s
                    double m = 0.5 * (a + b), fm = sky.value(m);
                    if (sky.crosses(fa, fm)) {
                        b = m;
                    } else {
                        a = m;
                        fa = fm;
                    }
                }
                return 0.5 * (a + b);
            }
            fa = fb;
        }
        return Double.NaN;
    }

    /** The quantity whose sign change marks the event: altitude above the event height, or hour angle. */
    private static final class Sky {
        final int ipl, kind;
        final boolean centre, bottom;
        final double lonEast, sinLat, cosLat, twilight, refraction;

        Sky(int ipl, int rsmi, double lonEast, double lat, double refraction) {
            this.ipl = ipl;
            this.kind = (rsmi & MTRANSIT) != 0 ? MTRANSIT : (rsmi & ITRANSIT) != 0 ? ITRANSIT : (rsmi & SET) != 0 ? SET : RISE;
            this.lonEast = lonEast;
            this.sinLat = Math.sin(lat * D2R);
            this.cosLat = Math.cos(lat * D2R);
            double tw = (rsmi & CIVIL) != 0 ? -6 : (rsmi & NAUTIC) != 0 ? -12 : (rsmi & ASTRO) != 0 ? -18 : 0;
            this.twilight = ipl == 0 ? tw : 0; // twilight applies to the Sun only, for its centre
            this.centre = (rsmi & DISC_CENTER) != 0 || twilight != 0;
            this.bottom = (rsmi & DISC_BOTTOM) != 0 && !centre;
            this.refraction = (rsmi & NO_REFRACTION) == 0 && twilight == 0 ? refraction : 0;
        }

        boolean crosses(double f0, double f1) {
            switch (kind) {
                case SET:
                    return f0 > 0 && f1 <= 0;
                case MTRANSIT:
                case ITRANSIT:
                    return f0 < 0 && f1 >= 0 && f1 - f0 < 90; // not the jump at +-180
                default:
                    return f0 < 0 && f1 >= 0;
            }
        }

        double value(double jdUt) {
            double jdTt = jdUt + s.a(jdUt);
            double[] p = ipl == 0 ? Ephemeris.sun(jdTt) : Ephemeris.moon(jdTt);
            double[] nut = Ephemeris.nutation(jdTt);
            double eps = (Ephemeris.meanObliquity(jdTt) + nut[1]) * D2R;
            double lam = p[0] * D2R, bet = p[1] * D2R;
            double ra = Math.atan2(Math.sin(lam) * Math.cos(eps) - Math.tan(bet) * Math.sin(eps), Math.cos(lam));
            double dec = Math.asin(Math.sin(bet) * Math.cos(eps) + Math.cos(bet) * Math.sin(eps) * Math.sin(lam));
            double hourAngle = siderealTime(jdUt, nut[0], eps) + lonEast - ra * R2D;
            if (kind == MTRANSIT) {
                return Ephemeris.norm180(hourAngle);
            } else if (kind == ITRANSIT) {
                return Ephemeris.norm180(hourAngle - 180);
            }
            double h = Math.asin(sinLat * Math.sin(dec) + cosLat * Math.cos(dec) * Math.cos(hourAngle * D2R)) * R2D;
            double semi;
            if (ipl == 0) {
                semi = 959.63 / 3600.0 / p[2];
            } else {
                double parallax = Math.asin(6378.14 / p[2]) * R2D;
                h -= parallax * Math.cos(h * D2R); // topocentric altitude
                semi = Math.asin(1737.4 / p[2]) * R2D;
            }
            double limb = centre ? 0 : bottom ? semi : -semi;
            double target = twilight != 0 ? twilight : limb - refraction;
            return h - target;
        }
    }

    /** Apparent Greenwich sidereal time in degrees (Meeus 12.4 plus the equation of the equinoxes). */
    static double siderealTime(double jdUt, double dpsi, double eps) {
        double t = (jdUt - 2451545.0) / 36525.0;
        double gmst = 280.46061837 + 360.98564736629 * (jdUt - 2451545.0) + 0.000387933 * t * t - t * t * t / 38710000.0;
        return Ephemeris.norm360(gmst + dpsi * Math.cos(eps));
    }
}
