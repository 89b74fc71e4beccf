// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: only the smart banner, sized
// as the SDK documents it (full screen width; 32, 50 or 90 dp high by screen height).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return width < 0 ? dm.widthPixels : (int) (width * dm.density + 0.5f);
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dp = height;
		if (height < 0) {
			float screenDp = dm.heightPixels / dm.density;
			dp = screenDp <= 400 ? 32 : (screenDp <= 720 ? 50 : 90);
		}
		return (int) (dp * dm.density + 0.5f);
	}
}
