/*
 * Listens for the zoom animation and calls stopZoom(1) on the view when it ends; start and repeat
 * events are ignored.
 */
package ru.ps.voidmoon.app;

import android.view.animation.Animation;

public final class ZoomAnimationListener implements Animation.AnimationListener {
	private VImageViewZoom view;


	 public ZoomAnimationListener(VImageViewZoom View) {
		 view=View;
	 }

    @Override
    public void onAnimationEnd(Animation animation) {
      view.stopZoom(1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
