// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas (Meeus, Astronomical
// Algorithms, ch. 7; Espenak & Meeus, Five Millennium Canon, Delta T polynomials; IERS values).
package a;

/** Julian day / civil date conversions and Delta T (TT - UT). */
public class s {
    private double jd;

    public s() {
        this.jd = 2451545.0;
    }

    public s(double jd) {
        this.jd = jd;
    }

    /** Sets the Gregorian civil date; hour is a decimal hour of the day. */
    public void a(int year, int month, int day, double hour) {
        this.jd = julianDay(year, month, day, hour);
    }

    /** The Julian day of this date. */
    public double a() {
        return this.jd;
    }

    /** Delta T in days at the given Julian day (UT). */
    public static double a(double jd) {
        return deltaTSeconds(jd) / 86400.0;
    }

    /** Delta T in days at this date. */
    public double c() {
        return a(this.jd);
    }

    /** Converts a Julian day in TT (ephemeris time) to the civil UTC date and time; always Gregorian. */
    public o a(double jdTt, boolean gregorian) {
        double jdUt = jdTt - a(jdTt);
        jdUt -= a(jdUt) - a(jdTt); // second pass, Delta T taken at the UT instant
        return civil(jdUt);
    }

    // Meeus ch. 7: Gregorian calendar date to Julian day.
    private static double julianDay(int year, int month, int day, double hour) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = Math.floorDiv(year, 100);
        int b = 2 - a + Math.floorDiv(a, 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5
                + hour / 24.0;
    }

    // Meeus ch. 7: Julian day to Gregorian calendar date, rounded to the millisecond.
    private static o civil(double jd) {
        double ms = Math.floor((jd + 0.5) * 86400000.0 + 0.5);
        double z = Math.floor(ms / 86400000.0);
        double dayMs = ms - z * 86400000.0;
        double alpha = Math.floor((z - 1867216.25) / 36524.25);
        double a = z + 1 + alpha - Math.floor(alpha / 4);
        double b = a + 1524;
        double c = Math.floor((b - 122.1) / 365.25);
        double d = Math.floor(365.25 * c);
        double e = Math.floor((b - d) / 30.6001);
        o r = new o();
        r.c = (int) (b - d - Math.floor(30.6001 * e));
        r.b = (int) (e < 14 ? e - 1 : e - 13);
        r.a = (int) (r.b > 2 ? c - 4716 : c - 4715);
        r.d = (int) (dayMs / 3600000.0);
        r.e = (int) ((dayMs - r.d * 3600000.0) / 60000.0);
        r.f = (dayMs - r.d * 3600000.0 - r.e * 60000.0) / 1000.0;
        return r;
    }

    /** Delta T in seconds at the start of each year 2005..2025 (IERS). */
    private static final double[] OBSERVED = {
        64.69, 64.85, 65.15, 65.46, 65.78, 66.07, 66.32, 66.60, 66.91, 67.28, 67.64,
        68.10, 68.59, 68.97, 69.22, 69.36, 69.36, 69.29, 69.20, 69.17, 69.14};

    // Espenak & Meeus polynomials for Delta T in seconds, by decimal year.
    static double deltaTSeconds(double jd) {
        double y = 2000.0 + (jd - 2451544.5) / 365.2425;
        double t, u;
        if (y < -500 || y >= 2150) {
            u = (y - 1820) / 100;
            return -20 + 32 * u * u;
        } else if (y < 500) {
            u = y / 100;
            return poly(u, 10583.6, -1014.41, 33.78311, -5.952053, -0.1798452, 0.022174192, 0.0090316521);
        } else if (y < 1600) {
            u = (y - 1000) / 100;
            return poly(u, 1574.2, -556.01, 71.23472, 0.319781, -0.8503463, -0.005050998, 0.0083572073);
        } else if (y < 1700) {
            t = y - 1600;
            return poly(t, 120, -0.9808, -0.01532, 1.0 / 7129);
        } else if (y < 1800) {
            t = y - 1700;
            return poly(t, 8.83, 0.1603, -0.0059285, 0.00013336, -1.0 / 1174000);
        } else if (y < 1860) {
            t = y - 1800;
            return poly(t, 13.72, -0.332447, 0.0068612, 0.0041116, -0.00037436, 0.0000121272, -0.0000001699,
                    0.000000000875);
        } else if (y < 1900) {
            t = y - 1860;
            return poly(t, 7.62, 0.5737, -0.251754, 0.01680668, -0.0004473624, 1.0 / 233174);
        } else if (y < 1920) {
            t = y - 1900;
            return poly(t, -2.79, 1.494119, -0.0598939, 0.0061966, -0.000197);
        } else if (y < 1941) {
            t = y - 1920;
            return poly(t, 21.20, 0.84493, -0.076100, 0.0020936);
        } else if (y < 1961) {
            t = y - 1950;
            return poly(t, 29.07, 0.407, -1.0 / 233, 1.0 / 2547);
        } else if (y < 1986) {
            t = y - 1975;
            return poly(t, 45.45, 1.067, -1.0 / 260, -1.0 / 718);
        } else if (y < 2005) {
            t = y - 2000;
            return poly(t, 63.86, 0.3345, -0.060374, 0.0017275, 0.000651814, 0.00002373599);
        } else if (y < 2025) {
            // Observed values (IERS) replace the 2005-2050 polynomial, which runs 5 s ahead by 2024.
            int i = (int) (y - 2005);
            return OBSERVED[i] + (OBSERVED[i + 1] - OBSERVED[i]) * (y - 2005 - i);
        } else if (y < 2050) {
            // Straight line from the last observed value to the polynomial's value in 2050.
            return OBSERVED[20] + (y - 2025) / 25.0 * (93.0 - OBSERVED[20]);
        } else {
            u = (y - 1820) / 100;
            return -20 + 32 * u * u - 0.5628 * (2150 - y);
        }
    }

    private static double poly(double x, double... c) {
        double r = 0;
        for (int i = c.length - 1; i >= 0; i--) {
            r = r * x + c[i];
        }
        return r;
    }
}
