/*
 * Animation listener that, when an animation finishes, tells its single target to stop animating.
 * Each constructor sets exactly one target field, and onAnimationEnd checks them in the order
 * image, view, layout. For a layout target the removeOnEnd flag chooses between hiding its glow
 * and stopping its pulse. Start and repeat events are ignored.
 */
package ru.ps.voidmoon.app;

import android.view.animation.Animation;

public final class AnimationEndHandler implements Animation.AnimationListener
{
	private VImageView imageTarget = null;

	private VView viewTarget = null;

	private VRelativeLayout layoutTarget = null;

	/**
	 * Set only by the two-argument layout constructor; the other constructors leave it false, so a
	 * layout target stops its pulse by default.
	 */
	private boolean removeOnEnd = false;

	public AnimationEndHandler(VImageView target)
	{
		super();

		imageTarget = target;
	}

	public AnimationEndHandler(VRelativeLayout target)
	{
		super();
		layoutTarget = target;
	}

	public AnimationEndHandler(VRelativeLayout target, boolean removeFlag)
	{
		super();
		layoutTarget = target;
		removeOnEnd = removeFlag;
	}
	
	public AnimationEndHandler(VView target)
	{
		super();
		viewTarget = target;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation. Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// Each constructor fills only one target, so exactly one branch of this chain runs; the
		// value 2 is passed unchanged to stopAnimation.
		if (imageTarget != null) {
			imageTarget.stopAnimation(2);
		} else if (viewTarget != null) {
			viewTarget.stopAnimation(2);
		} else if (layoutTarget != null) {
			if (removeOnEnd) {
				layoutTarget.hideGlow();
			} else {
				layoutTarget.stopPulse();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation .Animation)
	 */
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation .Animation)
	 */
	@Override
	public final void onAnimationStart(Animation arg0)
	{
	}
}
