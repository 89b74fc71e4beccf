// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus ch. 49 and 54).
package a;

import static a.Ephemeris.D2R;

/** Solar (global) and lunar eclipses: candidates from Meeus ch. 54, maximum refined on the ephemeris. */
final class Eclipses {
    private static final double AU_KM = 149597870.7;
    /** Enlargement of the Earth's shadow by the atmosphere. */
    static final double ENLARGE = 1.01;

    private Eclipses() {
    }

    /** Maximum (UT) of the first eclipse after jd, solar or lunar; NaN when none is found. */
    static double next(double jd, boolean lunar) {
        double k = Math.floor((jd - 2451550.09766) / 29.530588861) + (lunar ? 0.5 : 0.0) - 1;
        for (int n = 0; n < 2000; n++, k++) {
            double jde = candidate(k, lunar);
            if (Double.isNaN(jde) || jde < jd - 1) {
                continue;
            }
            double maxTt = refine(jde, lunar);
            if (lunar && !shadowTouches(maxTt)) {
                continue;
            }
            double maxUt = maxTt - s.a(maxTt);
            if (maxUt > jd + 0.0001) {
                return maxUt;
            }
        }
        return Double.NaN;
    }

    /** Meeus ch. 54: JDE of maximum for lunation k, or NaN when there is no eclipse. */
    private static double candidate(double k, boolean lunar) {
        double t = k / 1236.85, t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        double f = (160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t3 + 0.000000011 * t4) * D2R;
        if (Math.abs(Math.sin(f)) > 0.36) {
            return Double.NaN;
        }
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.000000150 * t3 + 0.00000000073 * t4;
        double m = (2.5534 + 29.10535670 * k - 0.0000014 * t2 - 0.00000011 * t3) * D2R;
        double mp = (201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t3 - 0.000000058 * t4) * D2R;
        double om = (124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3) * D2R;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double f1 = f - 0.02665 * D2R * Math.sin(om);
        double a1 = (299.77 + 0.107408 * k - 0.009173 * t2) * D2R;
        jde += (lunar ? -0.4065 : -0.4075) * Math.sin(mp) + (lunar ? 0.1727 : 0.1721) * e * Math.sin(m)
                + 0.0161 * Math.sin(2 * mp) - 0.0097 * Math.sin(2 * f1) + 0.0073 * e * Math.sin(mp - m)
                - 0.0050 * e * Math.sin(mp + m) - 0.0023 * Math.sin(mp - 2 * f1) + 0.0021 * e * Math.sin(2 * m)
                + 0.0012 * Math.sin(mp + 2 * f1) + 0.0006 * e * Math.sin(2 * mp + m) - 0.0004 * Math.sin(3 * mp)
                - 0.0003 * e * Math.sin(m + 2 * f1) + 0.0003 * Math.sin(a1) - 0.0002 * e * Math.sin(m - 2 * f1)
                - 0.0002 * e * Math.sin(2 * mp - m) - 0.0002 * Math.sin(om);
        double p = 0.2070 * e * Math.sin(m) + 0.0024 * e * Math.sin(2 * m) - 0.0392 * Math.sin(mp)
                + 0.0116 * Math.sin(2 * mp) - 0.0073 * e * Math.sin(mp + m) + 0.0067 * e * Math.sin(mp - m)
                + 0.0118 * Math.sin(2 * f1);
        double q = 5.2207 - 0.0048 * e * Math.cos(m) + 0.0020 * e * Math.cos(2 * m) - 0.3299 * Math.cos(mp)
                - 0.0060 * e * Math.cos(mp + m) + 0.0041 * e * Math.cos(mp - m);
        double gamma = (p * Math.cos(f1) + q * Math.sin(f1)) * (1 - 0.0048 * Math.abs(Math.cos(f1)));
        double u = 0.0059 + 0.0046 * e * Math.cos(m) - 0.0182 * Math.cos(mp) + 0.0004 * Math.cos(2 * mp)
                - 0.0005 * Math.cos(m + mp);
        double g = Math.abs(gamma);
        // Lunar: marginal penumbral cases are decided on the ephemeris (shadowTouches).
        return (lunar ? (1.5573 + u - g) / 0.5450 <= -0.2 : g > 1.5433 + u) ? Double.NaN : jde;
    }

    /** Whether the Moon touches the penumbra (enlarged by ENLARGE) at the maximum. */
    private static boolean shadowTouches(double jdTt) {
        double[] sun = Ephemeris.sun(jdTt), moon = Ephemeris.moon(jdTt);
        double pm = Math.asin(6378.14 / moon[2]), sm = Math.asin(1737.4 / moon[2]);
        double ps = 8.794 / 3600.0 * D2R / sun[2], ss = 959.63 / 3600.0 * D2R / sun[2];
        return distance(jdTt, true) < ENLARGE * (pm + ps + ss) + sm;
    }

    /** Time (TT) that minimises the eclipse distance within a few hours of the estimate (golden section). */
    private static double refine(double jde, boolean lunar) {
        double lo = jde - 0.25, hi = jde + 0.25, r = (Math.sqrt(5) - 1) / 2;
        double x1 = hi - r * (hi - lo), x2 = lo + r * (hi - lo);
        double f1 = distance(x1, lunar), f2 = distance(x2, lunar);
        while (hi - lo > 1e-6) {
            if (f1 < f2) {
                hi = x2;
                x2 = x1;
                f2 = f1;
                x1 = hi - r * (hi - lo);
                f1 = distance(x1, lunar);
            } else {
                lo = x1;
                x1 = x2;
                f1 = f2;
                x2 = lo + r * (hi - lo);
                f2 = distance(x2, lunar);
            }
        }
        return 0.5 * (lo + hi);
    }

    /**
     * Lunar: angle between the Moon and the centre of the Earth's shadow. Solar: distance (km) of the
     * Sun-Moon axis from the centre of the Earth.
     */
    private static double distance(double jdTt, boolean lunar) {
        double[] sun = Ephemeris.sun(jdTt), moon = Ephemeris.moon(jdTt);
        double[] sv = vector(sun[0], sun[1], sun[2] * AU_KM), mv = vector(moon[0], moon[1], moon[2]);
        if (lunar) {
            double dot = -(sv[0] * mv[0] + sv[1] * mv[1] + sv[2] * mv[2]) / (sun[2] * AU_KM * moon[2]);
            return Math.acos(Math.max(-1, Math.min(1, dot)));
        }
        double[] u = {mv[0] - sv[0], mv[1] - sv[1], mv[2] - sv[2]};
        double len = Math.sqrt(u[0] * u[0] + u[1] * u[1] + u[2] * u[2]);
        double cx = mv[1] * u[2] - mv[2] * u[1], cy = mv[2] * u[0] - mv[0] * u[2], cz = mv[0] * u[1] - mv[1] * u[0];
        return Math.sqrt(cx * cx + cy * cy + cz * cz) / len;
    }

    private static double[] vector(double lon, double lat, double dist) {
        double l = lon * D2R, b = lat * D2R;
        return new double[] {dist * Math.cos(b) * Math.cos(l), dist * Math.cos(b) * Math.sin(l), dist * Math.sin(b)};
    }
}
