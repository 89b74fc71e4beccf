package ru.ps.voidmoon.app;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ColorFadeAnimation extends Animation
{
	/**
	 * default color: white, fully transparent
	 */
	private int startColor = 0xffffff;

	/**
	 * default color: white
	 */
	private int endColor = Color.WHITE;

	/**
	 * target layout
	 */
	private VRelativeLayout layout = null;

	/**
	 * Creates animation object
	 */
	public ColorFadeAnimation(VRelativeLayout target, final int _startColor, final int _endColor)
	{
		super();

		layout = target;

		setColors(_startColor, _endColor);
	}

	/**
	 * Changes start and end colors of fading mode
	 */
	public final void setColors(final int _startColor, final int _endColor)
	{
		startColor = _startColor;
		endColor = _endColor;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view .animation.Transformation)
	 */
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t)
	{
		layout.blendColors(interpolatedTime, startColor, endColor);
		super.applyTransformation(interpolatedTime, t);
	}
}
