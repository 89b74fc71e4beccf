package ru.ps.moonday;

import a.ak;
import a.b;

import java.util.ArrayList;

/**
 * The moonrise chain of one lunation. Despite the name there is no native library: the rises are
 * searched in Java through the ephemeris engine, under the engine's global ak.class lock.
 */
public final class JNIMoonDay
{
	/** Epoch ms: the start bound, each rise of the body after it and before the end bound, then the end bound. */
	public ArrayList results = new ArrayList();
	private ak engine;

	/**
	 * Fills results for the rises of body (1 = Moon) between from and to (epoch ms, normally two
	 * new moons), so lunar day i runs from results[i] to results[i + 1].
	 * @param rsmi rise flags for the engine (rise bit, disc and refraction bits)
	 */
	public final JNIMoonDay irisechain(int body, int rsmi, long from, long to, double latitude, double longitude)
	{
		ArrayList chain = new ArrayList();
		chain.add(from);
		double[] geopos = new double[]{longitude, latitude, 0.0D};
		double jd = toJulian(from);
		double end = toJulian(to);
		synchronized (ak.class)
		{
			if (this.engine == null)
				this.engine = new ak();
			while (jd < end)
			{
				b rise = new b();
				if (this.engine.a(jd, body, (String)null, 2, rsmi, geopos, 0.0D, 0.0D, rise, new StringBuffer()) < 0 || rise.a <= jd)
				{
					// No rise found (the body stays above or below the horizon): a day later.
					jd += 1.0D;
					continue;
				}
				if (rise.a >= end)
					break;
				chain.add(Math.round((rise.a - 2440587.5D) * 86400000.0D));
				// One minute on, so the same rise is not found again.
				jd = rise.a + 0.0006944444444444445D;
			}
		}
		chain.add(to);
		this.results = chain;
		return this;
	}
	private static double toJulian(long millis)
	{
		return millis / 86400000.0D + 2440587.5D;
	}
}
