// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd: base of the native
// ad formats; its Image here is a plain placeholder (a solid grey drawable).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
	private final VideoController videoController = new VideoController();

	public VideoController getVideoController() {
		return videoController;
	}

	static List<Image> placeholderImages() {
		List<Image> images = new ArrayList<Image>();
		images.add(new PlaceholderImage());
		return images;
	}

	public abstract static class Image {
		public abstract Drawable getDrawable();
	}

	static final class PlaceholderImage extends Image {
		public Drawable getDrawable() {
			ColorDrawable d = new ColorDrawable(0xFF808080);
			d.setBounds(0, 0, 64, 64);
			return d;
		}
	}
}
