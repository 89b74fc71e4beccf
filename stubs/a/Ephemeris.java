// Small stand-in for the outside ephemeris engine (Swiss Ephemeris Java port), written from its
// callers in ru.ps.moonday.MoonDayCalculator and from published formulas: Meeus, Astronomical
// Algorithms (2nd ed.) ch. 22 (nutation), 25/32 (Sun from truncated VSOP87), 33 (planets),
// 37 (Pluto), 47 (Moon, ELP-2000/82 truncated); Standish, Keplerian elements for approximate
// positions of the major planets (JPL); Schlyter's elements and perturbation terms for Jupiter,
// Saturn and Uranus.
package a;

/** Apparent geocentric ecliptic positions of date. All times are Julian days in TT. */
final class Ephemeris {
    static final double D2R = Math.PI / 180.0;
    static final double R2D = 180.0 / Math.PI;
    /** Lahiri ayanamsa 23.245524743 deg at JD 2435553.5 (TT). */
    static final double LAHIRI_T0 = 2435553.5;
    static final double LAHIRI_AYAN0 = 23.245524743;

    private Ephemeris() {
    }

    static double norm360(double x) {
        x %= 360.0;
        return x < 0 ? x + 360.0 : x;
    }

    static double norm180(double x) {
        x = norm360(x);
        return x >= 180.0 ? x - 360.0 : x;
    }

    static double centuries(double jdTt) {
        return (jdTt - 2451545.0) / 36525.0;
    }

    /** Nutation in longitude and obliquity, degrees (Meeus ch. 22, main terms, ~0.5"). */
    static double[] nutation(double jdTt) {
        double t = centuries(jdTt);
        double om = (125.04452 - 1934.136261 * t) * D2R;
        double ls = (280.4665 + 36000.7698 * t) * D2R;
        double lm = (218.3165 + 481267.8813 * t) * D2R;
        // Only four terms are kept in longitude and four in obliquity. Swiss Ephemeris evaluates a
        // full IAU nutation series instead.
        double dpsi = -17.20 * Math.sin(om) - 1.32 * Math.sin(2 * ls) - 0.23 * Math.sin(2 * lm) + 0.21 * Math.sin(2 * om);
        double deps = 9.20 * Math.cos(om) + 0.57 * Math.cos(2 * ls) + 0.10 * Math.cos(2 * lm) - 0.09 * Math.cos(2 * om);
        return new double[] {dpsi / 3600.0, deps / 3600.0};
    }

    /** Mean obliquity of the ecliptic, degrees (Meeus 22.2). */
    static double meanObliquity(double jdTt) {
        double t = centuries(jdTt);
        return 23.4392911111 + (-46.8150 * t - 0.00059 * t * t + 0.001813 * t * t * t) / 3600.0;
    }

    /** General precession in longitude since J2000, degrees (Meeus 21.5 simplified). */
    static double precession(double jdTt) {
        double t = centuries(jdTt);
        return 1.396971 * t + 0.0003086 * t * t;
    }

    /** Lahiri ayanamsa (mean, without nutation), degrees. */
    static double ayanamsa(double jdTt) {
        return LAHIRI_AYAN0 + precession(jdTt) - precession(LAHIRI_T0);
    }

    /** Apparent longitude (degrees) of body ipl (0 Sun, 1 Moon, 2..9 Mercury..Pluto). */
    static double longitude(double jdTt, int ipl, boolean sidereal) {
        double lon = (ipl == 0 ? sun(jdTt) : ipl == 1 ? moon(jdTt) : planet(jdTt, ipl))[0];
        // Sidereal positions are counted from the mean sidereal point, so nutation is removed.
        return sidereal ? norm360(lon - nutation(jdTt)[0] - ayanamsa(jdTt)) : lon;
    }

    // ---------------------------------------------------------------- Sun (Earth, VSOP87 D)

    // Meeus appendix III, Earth: rows of A, B, C for A*cos(B + C*tau), tau in millennia.
    private static final double[][] L0 = {
        {175347046, 0, 0}, {3341656, 4.6692568, 6283.07585}, {34894, 4.6261, 12566.1517},
        {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
        {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
        {1273, 2.0371, 529.691}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
        {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694}, {753, 2.533, 5507.553},
        {505, 4.583, 18849.228}, {492, 4.205, 775.523}, {357, 2.92, 0.067}, {317, 5.849, 11790.629},
        {284, 1.899, 796.298}, {271, 0.315, 10977.079}, {243, 0.345, 5486.778}, {206, 4.806, 2544.314},
        {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299}, {132, 3.411, 2942.463},
        {126, 1.083, 20.775}, {115, 0.645, 0.98}, {103, 0.636, 4694.003}, {102, 0.976, 15720.839},
        {102, 4.267, 7.114}, {99, 6.21, 2146.17}, {98, 0.68, 155.42}, {86, 5.98, 161000.69},
        {85, 1.3, 6275.96}, {85, 3.67, 71430.7}, {80, 1.81, 17260.15}, {79, 3.04, 12036.46},
        {75, 1.76, 5088.63}, {74, 3.5, 3154.69}, {74, 4.68, 801.82}, {70, 0.83, 9437.76},
        {62, 3.98, 8827.39}, {61, 1.82, 7084.9}, {57, 2.78, 6286.6}, {56, 4.39, 14143.5},
        {56, 3.47, 6279.55}, {52, 0.19, 12139.55}, {52, 1.33, 1748.02}, {51, 0.28, 5856.48},
        {49, 0.49, 1194.45}, {41, 5.37, 8429.24}, {41, 2.4, 19651.05}, {39, 6.17, 10447.39},
        {37, 6.04, 10213.29}, {37, 2.57, 1059.38}, {36, 1.71, 2352.87}, {36, 1.78, 6812.77},
        {33, 0.59, 17789.85}, {30, 0.44, 83996.85}, {30, 2.74, 1349.87}, {25, 3.16, 4690.48}};
    private static final double[][] L1 = {
        {628331966747.0, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
        {425, 1.59, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344}, {93, 2.59, 18849.23},
        {72, 1.14, 529.69}, {68, 1.87, 398.15}, {67, 4.41, 5507.55}, {59, 2.89, 5223.69},
        {56, 2.17, 155.42}, {45, 0.4, 796.3}, {36, 0.47, 775.52}, {29, 2.65, 7.11}, {21, 5.34, 0.98},
        {19, 1.85, 5486.78}, {19, 4.97, 213.3}, {17, 2.99, 6275.96}, {16, 0.03, 2544.31},
        {16, 1.43, 2146.17}, {15, 1.21, 10977.08}, {12, 2.83, 1748.02}, {12, 3.26, 5088.63},
        {12, 5.27, 1194.45}, {12, 2.08, 4694.0}, {11, 0.77, 553.57}, {10, 1.3, 6286.6},
        {10, 4.24, 1349.87}, {9, 2.7, 242.73}, {9, 5.64, 951.72}, {8, 5.3, 2352.87},
        {6, 2.65, 9437.76}, {6, 4.67, 4690.48}};
    private static final double[][] L2 = {
        {52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152}, {27, 0.05, 3.52},
        {16, 5.19, 26.3}, {16, 3.68, 155.42}, {10, 0.76, 18849.23}, {9, 2.06, 77713.77},
        {7, 0.83, 775.52}, {5, 4.66, 1577.34}, {4, 1.03, 7.11}, {4, 3.44, 5573.14}, {3, 5.14, 796.3},
        {3, 6.05, 5507.55}, {3, 1.19, 242.73}, {3, 6.12, 529.69}, {3, 0.31, 398.15}, {3, 2.28, 553.57},
        {2, 4.38, 5223.69}, {2, 3.75, 0.98}};
    private static final double[][] L3 = {
        {289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}, {3, 5.2, 155.42}, {1, 4.72, 3.52},
        {1, 5.3, 18849.23}, {1, 5.97, 242.73}};
    private static final double[][] L4 = {{114, 3.142, 0}, {8, 4.13, 6283.08}, {1, 3.84, 12566.15}};
    private static final double[][] L5 = {{1, 3.14, 0}};
    private static final double[][] B0 = {
        {280, 3.199, 84334.662}, {102, 5.422, 5507.553}, {80, 3.88, 5223.69}, {44, 3.7, 2352.87},
        {32, 4.0, 1577.34}};
    private static final double[][] B1 = {{9, 3.9, 5507.55}, {6, 1.73, 5223.69}};
    private static final double[][] R0 = {
        {100013989, 0, 0}, {1670700, 3.0984635, 6283.07585}, {13956, 3.05525, 12566.1517},
        {3084, 5.1985, 77713.7715}, {1628, 1.1739, 5753.3849}, {1576, 2.8469, 7860.4194},
        {925, 5.453, 11506.77}, {542, 4.564, 3930.21}, {472, 3.661, 5884.927}, {346, 0.964, 5507.553},
        {329, 5.9, 5223.694}, {307, 0.299, 5573.143}, {243, 4.273, 11790.629}, {212, 5.847, 1577.344},
        {186, 5.022, 10977.079}, {175, 3.012, 18849.228}, {110, 5.055, 5486.778}, {98, 0.89, 6069.78},
        {86, 5.69, 15720.84}, {86, 1.27, 161000.69}, {65, 0.27, 17260.15}, {63, 0.92, 529.69},
        {57, 2.01, 83996.85}, {56, 5.24, 71430.7}, {49, 3.25, 2544.31}, {47, 2.58, 775.52},
        {45, 5.54, 9437.76}, {43, 6.01, 6275.96}, {39, 5.36, 4694.0}, {38, 2.39, 8827.39},
        {37, 0.83, 19651.05}, {37, 4.9, 12139.55}, {36, 1.67, 12036.46}, {35, 1.84, 2942.46},
        {33, 0.24, 7084.9}, {32, 0.18, 5088.63}, {32, 1.78, 398.15}, {28, 1.21, 6286.6},
        {28, 1.9, 6279.55}, {26, 4.59, 10447.39}};
    private static final double[][] R1 = {
        {103019, 1.10749, 6283.07585}, {1721, 1.0644, 12566.1517}, {702, 3.142, 0}, {32, 1.02, 18849.23},
        {31, 2.84, 5507.55}, {25, 1.32, 5223.69}, {18, 1.42, 1577.34}, {10, 5.91, 10977.08},
        {9, 1.42, 6275.96}, {9, 0.27, 5486.78}};
    private static final double[][] R2 = {
        {4359, 5.7846, 6283.0758}, {124, 5.579, 12566.152}, {12, 3.14, 0}, {9, 3.63, 77713.77},
        {6, 1.87, 5573.14}, {3, 5.47, 18849.23}};
    private static final double[][] R3 = {{145, 4.273, 6283.076}, {7, 3.92, 12566.15}};
    private static final double[][] R4 = {{4, 2.56, 6283.08}};

    private static double series(double tau, double[][]... parts) {
        double sum = 0, power = 1;
        for (double[][] part : parts) {
            double s = 0;
            for (double[] row : part) {
                s += row[0] * Math.cos(row[1] + row[2] * tau);
            }
            sum += s * power;
            power *= tau;
        }
        return sum * 1e-8;
    }

    /** Heliocentric Earth: longitude, latitude (radians) and radius (AU), mean ecliptic of date. */
    static double[] earth(double jdTt) {
        double tau = (jdTt - 2451545.0) / 365250.0;
        return new double[] {
            series(tau, L0, L1, L2, L3, L4, L5), series(tau, B0, B1), series(tau, R0, R1, R2, R3, R4)};
    }

    /** Apparent geocentric Sun: longitude, latitude (degrees), distance (AU). */
    static double[] sun(double jdTt) {
        double[] e = earth(jdTt);
        double t = centuries(jdTt);
        double lon = e[0] * R2D + 180.0;
        double lat = -e[1] * R2D;
        // Conversion to the FK5 frame (Meeus 32.3).
        double lp = (lon - 1.397 * t - 0.00031 * t * t) * D2R;
        lon += -0.09033 / 3600.0;
        lat += 0.03916 / 3600.0 * (Math.cos(lp) - Math.sin(lp));
        // Aberration here is the constant term divided by the distance. Swiss Ephemeris derives
        // aberration from the Earth's actual velocity.
        lon += nutation(jdTt)[0] - 20.4898 / 3600.0 / e[2];
        return new double[] {norm360(lon), lat, e[2]};
    }

    // ---------------------------------------------------------------- Moon (Meeus ch. 47)

    // Table 47.A: D, M, M', F, coefficient of sin (longitude, 1e-6 deg), of cos (distance, m).
    private static final int[][] MOON_LR = {
        {0, 0, 1, 0, 6288774, -20905355}, {2, 0, -1, 0, 1274027, -3699111}, {2, 0, 0, 0, 658314, -2955968},
        {0, 0, 2, 0, 213618, -569925}, {0, 1, 0, 0, -185116, 48888}, {0, 0, 0, 2, -114332, -3149},
        {2, 0, -2, 0, 58793, 246158}, {2, -1, -1, 0, 57066, -152138}, {2, 0, 1, 0, 53322, -170733},
        {2, -1, 0, 0, 45758, -204586}, {0, 1, -1, 0, -40923, -129620}, {1, 0, 0, 0, -34720, 108743},
        {0, 1, 1, 0, -30383, 104755}, {2, 0, 0, -2, 15327, 10321}, {0, 0, 1, 2, -12528, 0},
        {0, 0, 1, -2, 10980, 79661}, {4, 0, -1, 0, 10675, -34782}, {0, 0, 3, 0, 10034, -23210},
        {4, 0, -2, 0, 8548, -21636}, {2, 1, -1, 0, -7888, 24208}, {2, 1, 0, 0, -6766, 30824},
        {1, 0, -1, 0, -5163, -8379}, {1, 1, 0, 0, 4987, -16675}, {2, -1, 1, 0, 4036, -12831},
        {2, 0, 2, 0, 3994, -10445}, {4, 0, 0, 0, 3861, -11650}, {2, 0, -3, 0, 3665, 14403},
        {0, 1, -2, 0, -2689, -7003}, {2, 0, -1, 2, -2602, 0}, {2, -1, -2, 0, 2390, 10056},
        {1, 0, 1, 0, -2348, 6322}, {2, -2, 0, 0, 2236, -9884}, {0, 1, 2, 0, -2120, 5751},
        {0, 2, 0, 0, -2069, 0}, {2, -2, -1, 0, 2048, -4950}, {2, 0, 1, -2, -1773, 4130},
        {2, 0, 0, 2, -1595, 0}, {4, -1, -1, 0, 1215, -3958}, {0, 0, 2, 2, -1110, 0},
        {3, 0, -1, 0, -892, 3258}, {2, 1, 1, 0, -810, 2616}, {4, -1, -2, 0, 759, -1897},
        {0, 2, -1, 0, -713, -2117}, {2, 2, -1, 0, -700, 2354}, {2, 1, -2, 0, 691, 0},
        {2, -1, 0, -2, 596, 0}, {4, 0, 1, 0, 549, -1423}, {0, 0, 4, 0, 537, -1117},
        {4, -1, 0, 0, 520, -1571}, {1, 0, -2, 0, -487, -1739}, {2, 1, 0, -2, -399, 0},
        {0, 0, 2, -2, -381, -4421}, {1, 1, 1, 0, 351, 0}, {3, 0, -2, 0, -340, 0},
        {4, 0, -3, 0, 330, 0}, {2, -1, 2, 0, 327, 0}, {0, 2, 1, 0, -323, 1165},
        {1, 1, -1, 0, 299, 0}, {2, 0, 3, 0, 294, 0}, {2, 0, -1, -2, 0, 8752}};
    // Table 47.B: D, M, M', F, coefficient of sin (latitude, 1e-6 deg).
    private static final int[][] MOON_B = {
        {0, 0, 0, 1, 5128122}, {0, 0, 1, 1, 280602}, {0, 0, 1, -1, 277693}, {2, 0, 0, -1, 173237},
        {2, 0, -1, 1, 55413}, {2, 0, -1, -1, 46271}, {2, 0, 0, 1, 32573}, {0, 0, 2, 1, 17198},
        {2, 0, 1, -1, 9266}, {0, 0, 2, -1, 8822}, {2, -1, 0, -1, 8216}, {2, 0, -2, -1, 4324},
        {2, 0, 1, 1, 4200}, {2, 1, 0, -1, -3359}, {2, -1, -1, 1, 2463}, {2, -1, 0, 1, 2211},
        {2, -1, -1, -1, 2065}, {0, 1, -1, -1, -1870}, {4, 0, -1, -1, 1828}, {0, 1, 0, 1, -1794},
        {0, 0, 0, 3, -1749}, {0, 1, -1, 1, -1565}, {1, 0, 0, 1, -1491}, {0, 1, 1, 1, -1475},
        {0, 1, 1, -1, -1410}, {0, 1, 0, -1, -1344}, {1, 0, 0, -1, -1335}, {0, 0, 3, 1, 1107},
        {4, 0, 0, -1, 1021}, {4, 0, -1, 1, 833}, {0, 0, 1, -3, 777}, {4, 0, -2, 1, 671},
        {2, 0, 0, -3, 607}, {2, 0, 2, -1, 596}, {2, -1, 1, -1, 491}, {2, 0, -2, 1, -451},
        {0, 0, 3, -1, 439}, {2, 0, 2, 1, 422}, {2, 0, -3, -1, 421}, {2, 1, -1, 1, -366},
        {2, 1, 0, 1, -351}, {4, 0, 0, 1, 331}, {2, -1, 1, 1, 315}, {2, -2, 0, -1, 302},
        {0, 0, 1, 3, -283}, {2, 1, 1, -1, -229}, {1, 1, 0, -1, 223}, {1, 1, 0, 1, 223},
        {0, 1, -2, -1, -220}, {2, 1, -1, -1, -220}, {1, 0, 1, 1, -185}, {2, -1, -2, -1, 181},
        {0, 1, 2, 1, -177}, {4, 0, -2, -1, 176}, {4, -1, -1, -1, 166}, {1, 0, 1, -1, -164},
        {4, 0, 1, -1, 132}, {1, 0, -1, -1, -119}, {4, -1, 0, -1, 115}, {2, -2, 0, 1, 107}};

    /** Apparent geocentric Moon: longitude, latitude (degrees), distance (km). */
    static double[] moon(double jdTt) {
        double t = centuries(jdTt);
        double t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        double lp = 218.3164477 + 481267.88123421 * t - 0.0015786 * t2 + t3 / 538841.0 - t4 / 65194000.0;
        double d = (297.8501921 + 445267.1114034 * t - 0.0018819 * t2 + t3 / 545868.0 - t4 / 113065000.0) * D2R;
        double m = (357.5291092 + 35999.0502909 * t - 0.0001536 * t2 + t3 / 24490000.0) * D2R;
        double mp = (134.9633964 + 477198.8675055 * t + 0.0087414 * t2 + t3 / 69699.0 - t4 / 14712000.0) * D2R;
        double f = (93.2720950 + 483202.0175233 * t - 0.0036539 * t2 - t3 / 3526000.0 + t4 / 863310000.0) * D2R;
        double a1 = (119.75 + 131.849 * t) * D2R;
        double a2 = (53.09 + 479264.290 * t) * D2R;
        double a3 = (313.45 + 481266.484 * t) * D2R;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double sl = 0, sr = 0, sb = 0;
        // Only the MOON_LR and MOON_B terms and three additive corrections are summed. Swiss
        // Ephemeris takes the Moon from a complete lunar theory or JPL files, so Moon positions
        // here are coarser than its own.
        for (int[] r : MOON_LR) {
            double arg = r[0] * d + r[1] * m + r[2] * mp + r[3] * f;
            double k = Math.abs(r[1]) == 1 ? e : Math.abs(r[1]) == 2 ? e * e : 1;
            sl += k * r[4] * Math.sin(arg);
            sr += k * r[5] * Math.cos(arg);
        }
        for (int[] r : MOON_B) {
            double arg = r[0] * d + r[1] * m + r[2] * mp + r[3] * f;
            double k = Math.abs(r[1]) == 1 ? e : Math.abs(r[1]) == 2 ? e * e : 1;
            sb += k * r[4] * Math.sin(arg);
        }
        double lpr = lp * D2R;
        sl += 3958 * Math.sin(a1) + 1962 * Math.sin(lpr - f) + 318 * Math.sin(a2);
        sb += -2235 * Math.sin(lpr) + 382 * Math.sin(a3) + 175 * Math.sin(a1 - f) + 175 * Math.sin(a1 + f)
                + 127 * Math.sin(lpr - mp) - 115 * Math.sin(lpr + mp);
        double lon = lp + sl / 1e6 + nutation(jdTt)[0];
        return new double[] {norm360(lon), sb / 1e6, 385000.56 + sr / 1000.0};
    }

    // ---------------------------------------------------------------- planets

    // Standish (JPL), elements valid 1800-2050 for the mean ecliptic and equinox J2000, for Mercury,
    // Venus, Mars, Neptune and Pluto: a (AU), e, I, L, longitude of perihelion, longitude of node
    // (degrees), then their rates per century.
    private static final double[][] ELEMENTS = {
        {0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593,
            0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081},
        {0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255,
            0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418},
        {1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
            0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343},
        {30.06992276, 0.00859048, 1.77004347, -55.12002969, 44.96476227, 131.78422574,
            0.00026291, 0.00005105, 0.00035372, 218.45945325, -0.32241464, -0.00508664},
        {39.48211675, 0.24882730, 17.14001206, 238.92903833, 224.06891629, 110.30393684,
            -0.00031596, 0.00005170, 0.00004818, 145.20780515, -0.04062942, -0.01183482}};

    /** Heliocentric rectangular coordinates (AU), mean ecliptic and equinox J2000. */
    static double[] heliocentric(double jdTt, int ipl) {
        double t = centuries(jdTt);
        // The Pluto series is used only while t lies between -1.15 and 1.0 centuries. Outside
        // that, Pluto falls back to ELEMENTS row 4, mean Keplerian elements, whereas Swiss
        // Ephemeris takes Pluto from a numerical ephemeris.
        if (ipl == 9 && t > -1.15 && t < 1.0) {
            return pluto(t);
        } else if (ipl >= 5 && ipl <= 7) {
            return outer(jdTt, ipl);
        }
        // Mercury, Venus, Mars, Neptune and the fallback Pluto come from mean elements with linear
        // rates and no perturbations. Swiss Ephemeris computes these bodies from full ephemerides.
        double[] el = ELEMENTS[ipl < 5 ? ipl - 2 : ipl - 5];
        double a = el[0] + el[6] * t, e = el[1] + el[7] * t, inc = (el[2] + el[8] * t) * D2R;
        double l = el[3] + el[9] * t, peri = el[4] + el[10] * t, node = el[5] + el[11] * t;
        double ea = kepler(norm180(l - peri) * D2R, e);
        double xp = a * (Math.cos(ea) - e), yp = a * Math.sqrt(1 - e * e) * Math.sin(ea);
        double w = (peri - node) * D2R, n = node * D2R;
        double cw = Math.cos(w), sw = Math.sin(w), cn = Math.cos(n), sn = Math.sin(n);
        double ci = Math.cos(inc), si = Math.sin(inc);
        return new double[] {
            (cw * cn - sw * sn * ci) * xp + (-sw * cn - cw * sn * ci) * yp,
            (cw * sn + sw * cn * ci) * xp + (-sw * sn + cw * cn * ci) * yp,
            sw * si * xp + cw * si * yp};
    }

    // Schlyter, "How to compute planetary positions": mean elements of Jupiter, Saturn, Uranus for
    // the equinox of date at 2000 Jan 0.0 TT with daily rates: N, i, w, a, e, M (value, rate).
    private static final double[][] OUTER = {
        {100.4542, 2.76854E-5, 1.3030, -1.557E-7, 273.8777, 1.64505E-5, 5.20256, 0, 0.048498, 4.469E-9, 19.8950, 0.0830853001},
        {113.6634, 2.38980E-5, 2.4886, -1.081E-7, 339.3939, 2.97661E-5, 9.55475, 0, 0.055546, -9.499E-9, 316.9670, 0.0334442282},
        {74.0005, 1.3978E-5, 0.7733, 1.9E-8, 96.6612, 3.0565E-5, 19.18171, -1.55E-8, 0.047318, 7.45E-9, 142.5905, 0.011725806}};

    // Jupiter, Saturn, Uranus from Schlyter's elements plus their mutual perturbations; J2000 rectangular.
    private static double[] outer(double jdTt, int ipl) {
        double d = jdTt - 2451543.5;
        double[] el = OUTER[ipl - 5];
        double n = (el[0] + el[1] * d) * D2R, inc = (el[2] + el[3] * d) * D2R, w = (el[4] + el[5] * d) * D2R;
        double a = el[6] + el[7] * d, e = el[8] + el[9] * d, m = norm360(el[10] + el[11] * d) * D2R;
        double ea = kepler(m, e);
        double xv = a * (Math.cos(ea) - e), yv = a * Math.sqrt(1 - e * e) * Math.sin(ea);
        double v = Math.atan2(yv, xv), r = Math.hypot(xv, yv);
        double x = r * (Math.cos(n) * Math.cos(v + w) - Math.sin(n) * Math.sin(v + w) * Math.cos(inc));
        double y = r * (Math.sin(n) * Math.cos(v + w) + Math.cos(n) * Math.sin(v + w) * Math.cos(inc));
        double z = r * Math.sin(v + w) * Math.sin(inc);
        double lon = Math.atan2(y, x) * R2D, lat = Math.atan2(z, Math.hypot(x, y)) * R2D;
        // Only the largest Jupiter–Saturn–Uranus perturbation terms are added, so these bodies are
        // approximate compared with Swiss Ephemeris.
        double mj = (19.8950 + 0.0830853001 * d) * D2R, ms = (316.9670 + 0.0334442282 * d) * D2R;
        double mu = (142.5905 + 0.011725806 * d) * D2R;
        if (ipl == 5) {
            lon += -0.332 * Math.sin(2 * mj - 5 * ms - 67.6 * D2R) - 0.056 * Math.sin(2 * mj - 2 * ms + 21 * D2R)
                    + 0.042 * Math.sin(3 * mj - 5 * ms + 21 * D2R) - 0.036 * Math.sin(mj - 2 * ms)
                    + 0.022 * Math.cos(mj - ms) + 0.023 * Math.sin(2 * mj - 3 * ms + 52 * D2R)
                    - 0.016 * Math.sin(mj - 5 * ms - 69 * D2R);
        } else if (ipl == 6) {
            lon += 0.812 * Math.sin(2 * mj - 5 * ms - 67.6 * D2R) - 0.229 * Math.cos(2 * mj - 4 * ms - 2 * D2R)
                    + 0.119 * Math.sin(mj - 2 * ms - 3 * D2R) + 0.046 * Math.sin(2 * mj - 6 * ms - 69 * D2R)
                    + 0.014 * Math.sin(mj - 3 * ms + 32 * D2R);
            lat += -0.020 * Math.cos(2 * mj - 4 * ms - 2 * D2R) + 0.018 * Math.sin(2 * mj - 6 * ms - 49 * D2R);
        } else {
            lon += 0.040 * Math.sin(ms - 2 * mu + 6 * D2R) + 0.035 * Math.sin(ms - 3 * mu + 33 * D2R)
                    - 0.015 * Math.sin(mj - mu + 20 * D2R);
        }
        lon = (lon - precession(jdTt)) * D2R;
        lat *= D2R;
        return new double[] {r * Math.cos(lat) * Math.cos(lon), r * Math.cos(lat) * Math.sin(lon), r * Math.sin(lat)};
    }

    /** Eccentric anomaly from the mean anomaly (radians) by Newton's method. */
    private static double kepler(double m, double e) {
        double ea = m + e * Math.sin(m);
        for (int i = 0; i < 10; i++) {
            ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
        }
        return ea;
    }

    // Meeus table 37.A: J, S, P multipliers; longitude sin, cos (1e-6 deg); latitude sin, cos
    // (1e-6 deg); radius sin, cos (1e-7 AU).
    private static final int[][] PLUTO = {
        {0, 0, 1, -19799805, 19850055, -5452852, -14974862, 66865439, 68951812},
        {0, 0, 2, 897144, -4954829, 3527812, 1672790, -11827535, -332538},
        {0, 0, 3, 611149, 1211027, -1050748, 327647, 1593179, -1438890},
        {0, 0, 4, -341243, -189585, 178690, -292153, -18444, 483220},
        {0, 0, 5, 129287, -34992, 18650, 100340, -65977, -85431},
        {0, 0, 6, -38164, 30893, -30697, -25823, 31174, -6032},
        {0, 1, -1, 20442, -9987, 4878, 11248, -5794, 22161},
        {0, 1, 0, -4063, -5071, 226, -64, 4601, 4032},
        {0, 1, 1, -6016, -3336, 2030, -836, -1729, 234},
        {0, 1, 2, -3956, 3039, 69, -604, -415, 702},
        {0, 1, 3, -667, 3572, -247, -567, 239, 723},
        {0, 2, -2, 1276, 501, -57, 1, 67, -67},
        {0, 2, -1, 1152, -917, -122, 175, 1034, -451},
        {0, 2, 0, 630, -1277, -49, -164, -129, 504},
        {1, -1, 0, 2571, -459, -197, 199, 480, -231},
        {1, -1, 1, 899, -1449, -25, 217, 2, -441},
        {1, 0, -3, -1016, 1043, 589, -248, -3359, 265},
        {1, 0, -2, -2343, -1012, -269, 711, 7856, -7832},
        {1, 0, -1, 7042, 788, 185, 193, 36, 45763},
        {1, 0, 0, 1199, -338, 315, 807, 8663, 8547},
        {1, 0, 1, 418, -67, -130, -43, -809, -769},
        {1, 0, 2, 120, -274, 5, 3, 263, -144},
        {1, 0, 3, -60, -159, 2, 17, -126, 32},
        {1, 0, 4, -82, -29, 2, 5, -35, -16},
        {1, 1, -3, -36, -29, 2, 3, -19, -4},
        {1, 1, -2, -40, 7, 3, 1, -15, 8},
        {1, 1, -1, -14, 22, 2, -1, -4, 12},
        {1, 1, 0, 4, 13, 1, -1, 5, 6},
        {1, 1, 1, 5, 2, 0, -1, 3, 1},
        {1, 1, 3, -1, 0, 0, 0, 6, -2},
        {2, 0, -6, 2, 0, 0, -2, 2, 2},
        {2, 0, -5, -4, 5, 2, 2, -2, -2},
        {2, 0, -4, 4, -7, -7, 0, 14, 13},
        {2, 0, -3, 14, 24, 10, -8, -63, 13},
        {2, 0, -2, -49, -34, -3, 20, 136, -236},
        {2, 0, -1, 163, -48, 6, 5, 273, 1065},
        {2, 0, 0, 9, -24, 14, 17, 251, 149},
        {2, 0, 1, -4, 1, -2, 0, -25, -9},
        {2, 0, 2, -3, 1, 0, 0, 9, -2},
        {2, 0, 3, 1, 3, 0, 0, -8, 7},
        {3, 0, -2, -3, -1, 0, 1, 2, -10},
        {3, 0, -1, 5, -3, 0, 0, 19, 35},
        {3, 0, 0, 0, 0, 1, 0, 10, 3}};

    // Meeus ch. 37, Pluto 1885-2099, heliocentric J2000 rectangular coordinates.
    private static double[] pluto(double t) {
        double j = 34.35 + 3034.9057 * t, s = 50.08 + 1222.1138 * t, p = 238.96 + 144.9600 * t;
        double l = 0, b = 0, r = 0;
        for (int[] row : PLUTO) {
            double arg = (row[0] * j + row[1] * s + row[2] * p) * D2R;
            double sa = Math.sin(arg), ca = Math.cos(arg);
            l += row[3] * sa + row[4] * ca;
            b += row[5] * sa + row[6] * ca;
            r += row[7] * sa + row[8] * ca;
        }
        double lon = (238.958116 + 144.96 * t + l * 1e-6) * D2R;
        double lat = (-3.908239 + b * 1e-6) * D2R;
        double rad = 40.7241346 + r * 1e-7;
        return new double[] {
            rad * Math.cos(lat) * Math.cos(lon), rad * Math.cos(lat) * Math.sin(lon), rad * Math.sin(lat)};
    }

    /** Apparent geocentric planet: longitude, latitude (degrees), distance (AU). */
    static double[] planet(double jdTt, int ipl) {
        double[] e = earth(jdTt);
        // Earth in the J2000 frame: the equinox of date is moved back by the precession.
        double el = e[0] - precession(jdTt) * D2R;
        double ex = e[2] * Math.cos(e[1]) * Math.cos(el);
        double ey = e[2] * Math.cos(e[1]) * Math.sin(el);
        double ez = e[2] * Math.sin(e[1]);
        double x = 0, y = 0, z = 0, dist = 0, tau = 0;
        for (int i = 0; i < 3; i++) { // light time
            double[] h = heliocentric(jdTt - tau, ipl);
            x = h[0] - ex;
            y = h[1] - ey;
            z = h[2] - ez;
            dist = Math.sqrt(x * x + y * y + z * z);
            tau = 0.0057755183 * dist;
        }
        double lon = Math.atan2(y, x) * R2D + precession(jdTt);
        double lat = Math.atan2(z, Math.hypot(x, y)) * R2D;
        // Annual aberration (Meeus 23.2, circular orbit term) and nutation.
        double sunLon = e[0] * R2D + 180.0;
        double br = lat * D2R;
        // Only the circular-orbit aberration term is applied, with no gravitational light
        // deflection. Swiss Ephemeris applies both by default.
        lon += -20.49552 / 3600.0 * Math.cos((sunLon - lon) * D2R) / Math.cos(br);
        lat += -20.49552 / 3600.0 * Math.sin((sunLon - lon) * D2R) * Math.sin(br);
        lon += nutation(jdTt)[0];
        return new double[] {norm360(lon), lat, dist};
    }
}
