/*
 * PointF with in-place normalize and scale, plus plus, minus and interpolate, which return new
 * vectors and leave their inputs unchanged.
 */
package ru.ps.voidmoon.app;

import android.graphics.PointF;
import android.view.MotionEvent;

public final class Vector2D extends PointF {

	public Vector2D() {
		super();
	}
	public Vector2D(float aX, float aY) {
		super(aX, aY);
	}
	public Vector2D(MotionEvent evt) {
		super(evt.getX(), evt.getY());
	}
	public final void normalize() {
		float len = this.length();
		// A zero-length vector is left as is, avoiding division by zero.
		if(len == 0) return;
		x/=len;
		y/=len;
	}
	public final void scale(float factor) {
		x*=factor;
		y*=factor;
	}
	/**
	 * Example: v1 (0,0), v2 (10,4) and t 0.5 give (5,2); t outside 0..1 extrapolates.
	 */
	public static Vector2D interpolate(Vector2D v1,Vector2D v2,float t) {
		Vector2D d = v2.minus(v1);
		return(v1.plus(new Vector2D(d.x*t,d.y*t)));
	}
	public final Vector2D plus(Vector2D aValue) {
		return(new Vector2D(this.x+aValue.x,this.y+aValue.y));
	}
	public final Vector2D minus(Vector2D aValue) {
		return(new Vector2D(this.x-aValue.x,this.y-aValue.y));
	}
}
