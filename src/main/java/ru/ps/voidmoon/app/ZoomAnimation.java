/*
 * Animation that moves a zoom view from an origin toward a target. The target is stored as an
 * offset from the origin. Each frame interpolates from the zero vector current toward that offset
 * using the square root of the elapsed fraction, then sets the view position and the frame's
 * translation.
 */
package ru.ps.voidmoon.app;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ZoomAnimation extends Animation {
	private Vector2D origin;
	private Vector2D current;
	private Vector2D target;

	private VImageViewZoom view;

	public ZoomAnimation(VImageViewZoom view,Vector2D Origin,Vector2D Target) {
		super();

		this.setEndpoints(Origin,Target);
		this.view=view;
	}

	public void setEndpoints(Vector2D Origin,Vector2D Target) {
		this.origin=Origin;
		this.current=new Vector2D();

		// The offset must be recomputed from the current origin, which is why setTarget subtracts
		// the origin too.
		this.target=Target.minus(this.origin);
	}

	public void setTarget(Vector2D Target) {
		this.target=Target.minus(this.origin);
	}

	public void start() {
		view.startAnimation(this);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

	// The square root eases out: at a quarter of the duration, the fraction passed in is already
	// 0.5.
	Vector2D ip=Vector2D.interpolate(current, target, (float)Math.sqrt(interpolatedTime));

	// The view gets the absolute position, while the matrix gets only the offset.
	view.setPosition(ip.plus(origin));

	t.getMatrix().setTranslate(ip.x, ip.y);
	}
}
