/*
 * Animation that drives rotateBy on either a VImageView or a VView. The rotation value is eased by
 * the square root of the interpolated time, and the target's delta is applied as a translation.
 * cancel freezes progress by shifting the start time on every later frame.
 */
package ru.ps.voidmoon.app;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SlideAnimation extends Animation {
	private VImageView imageTarget;
	private VView viewTarget;
	private float startValue;
	private float endValue;
	private long timeOffset = 0;
	private boolean frozen = false;
	public SlideAnimation(VImageView anImageTarget,float aStartValue,float anEndValue) {
		super();
		imageTarget = anImageTarget;
		this.setRange(aStartValue,anEndValue);
	}
	public SlideAnimation(VView aViewTarget,float aStartValue,float anEndValue) {
		super();
		viewTarget = aViewTarget;
		this.setRange(aStartValue,anEndValue);
	}
	@Override
	public final boolean getTransformation(long systemNow, Transformation outTransformation) {
		// after cancel the start time keeps moving so the animation stays frozen
		if(frozen && timeOffset == 0)
		{
			// Example: started at 1000 and cancelled, with the first frame after that at 1400,
			// gives an offset of 400; at 1500 the start becomes 1100, so elapsed time stays 400.
			timeOffset = systemNow - this.getStartTime();
		}
		if(frozen)
		{
			setStartTime(systemNow-timeOffset);
		}
		return super.getTransformation(systemNow, outTransformation);
	}
	/**
	 * Each constructor sets exactly one target; with the image target null, the view target is
	 * used, and if both are null nothing starts.
	 */
	public final void start() {
		if(imageTarget != null)
			imageTarget.startAnimation(this);
		else{
			if(viewTarget != null)
				viewTarget.startAnimation(this);			
		}
	}
	@Override
	protected final void applyTransformation(float interpolatedTime,Transformation t) {
		super.applyTransformation(interpolatedTime,t);
		// Square-root easing moves fast early: from 0 to 90, an interpolatedTime of 0.25 gives 0.5
		// of the range, so 45.
		float currentValue = (float)(startValue + (endValue - startValue)*Math.sqrt(interpolatedTime));
		if(imageTarget != null)
		{
			imageTarget.rotateBy(currentValue);
			// setTranslate replaces the matrix contents with the target's current delta.
			t.getMatrix().setTranslate(imageTarget.getDeltaX(),imageTarget.getDeltaY());
		}
		else
		{
			if(viewTarget != null)
			{
				viewTarget.rotateBy(currentValue);
				t.getMatrix().setTranslate(viewTarget.getDeltaX(),viewTarget.getDeltaY());
			}
		}
	}
	public final void setRange(float aStartValue,float anEndValue) {
		startValue = aStartValue;
		endValue = anEndValue;
	}
	@Override
	public final void cancel() {
		// frozen is never cleared, so this instance stays frozen after its first cancel.
		frozen = true;
		super.cancel();
	}
}
