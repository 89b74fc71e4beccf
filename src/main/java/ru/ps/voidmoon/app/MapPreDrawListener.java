/*
 * One-shot pre-draw hook that measures the map screen's visible area and lays out its views before
 * the frame draws.
 */
package ru.ps.voidmoon.app;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * pre-draw listener
 */
final class MapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	/** map */
	private AGMap map;
	
	/** ctor */
	MapPreDrawListener(final AGMap agmp) {
		map = agmp;
	}
	
	/** on pre-draw */
	@Override
	public boolean onPreDraw() {
		Rect r;
		try{
			r = new Rect();
			map.window.getDecorView().getWindowVisibleDisplayFrame(r);
			// The decor size minus the visible frame's offsets: a height of 1920 with a top of 72
			// gives 1848.
			map.visibleWidth = map.window.getDecorView().getWidth() - r.left;
			map.visibleHeight = map.window.getDecorView().getHeight() - r.top;
			map.layoutViews(map.visibleWidth, map.visibleHeight);
			map.setupTransparentSystemBars(false);
		}finally{
			// Removed in finally, so the listener runs once even if layout throws; returning true
			// lets the frame draw.
			map.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		return true;
	}
}
