/*
 * Drives drag and fling scrolling of the summary screen's main scroller and six panels from a
 * single touch stream. onTouch feeds every event to a GestureDetector wrapped around this
 * listener. onDown records the start point and stops running scrolls, and move events the detector
 * leaves unhandled scroll each pane relative to that start point. onFling hands the release point
 * and velocity to each pane and starts inertia. Every step is gated on the summary's scrollEnabled
 * flag, and touchPoint carries the start point between calls.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class SummaryTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	private ASummary summary;
    private Vector2D touchPoint;
	private GestureDetector detector;

	/**
	 * Public constructor for this class
	 */
	public SummaryTouchListener(ASummary asum, Context ctx) {
		this(asum, ctx, null);
	}

	private SummaryTouchListener(ASummary asum, Context ctx, GestureDetector handler) {
		super();
		this.summary = asum;
		// The detector calls back into this object, so onDown, onFling and onSingleTapConfirmed
		// here receive its gestures; the handler argument is ignored.
		this.detector = new GestureDetector(ctx, this);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, final MotionEvent event) {
        // Delegate the event to the gesture detector
        if (!detector.onTouchEvent(event)) {
        	int action = event.getAction();
            switch (action) {           
            	case MotionEvent.ACTION_MOVE:
            		//scroll
    	            if (summary.scrollEnabled) {
    	            	summary.mainScroller.setTouchAction(1);
    	                summary.topPanel.setTouchAction(1);                
    	                summary.upperPanel.setTouchAction(1);
    	                summary.middlePanel.setTouchAction(1);
    	                summary.lowerPanel.setTouchAction(1);
    	                summary.bottomPanel.setTouchAction(1);
    	                summary.sidePanel.setTouchAction(1);
	                
		                // Without an earlier onDown there is no start point, so the move is
		                // skipped; touchPoint is not advanced, so each move scrolls from the down
		                // position to the current event.
		                if (touchPoint != null) { 
			                summary.mainScroller.scrollBetween(touchPoint, new Vector2D(event)); 
		                	summary.topPanel.scrollBetween(touchPoint, new Vector2D(event));	                
				            summary.upperPanel.scrollBetween(touchPoint, new Vector2D(event));
				            summary.middlePanel.scrollBetween(touchPoint, new Vector2D(event));
				            summary.lowerPanel.scrollBetween(touchPoint, new Vector2D(event));
				            summary.bottomPanel.scrollBetween(touchPoint, new Vector2D(event));
				            summary.sidePanel.scrollBetween(touchPoint, new Vector2D(event));
		                }
		            }
                    break;
                    }
            }
        // Every event is reported as consumed, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent event) {
		// Single taps are only logged; the base class returns false.
		Log.d("MyGestureListener", "onSingleTapConfirmed()");		
		return super.onSingleTapConfirmed(event);
	}
	@Override
	public final boolean onDown(final MotionEvent event) {
		if (summary.scrollEnabled) {
            // The down position becomes the fixed origin for every later move of this gesture.
            touchPoint = new Vector2D(event);
            summary.mainScroller.setTouchAction(MotionEvent.ACTION_DOWN);
            summary.topPanel.setTouchAction(MotionEvent.ACTION_DOWN);
            summary.upperPanel.setTouchAction(MotionEvent.ACTION_DOWN);
            summary.middlePanel.setTouchAction(MotionEvent.ACTION_DOWN);
            summary.lowerPanel.setTouchAction(MotionEvent.ACTION_DOWN);
            summary.bottomPanel.setTouchAction(MotionEvent.ACTION_DOWN);
            summary.sidePanel.setTouchAction(MotionEvent.ACTION_DOWN);
            // Inertia still running from an earlier fling is halted on each pane.
            summary.mainScroller.stopScroll();
            summary.topPanel.stopScroll();                    
            summary.upperPanel.stopScroll();
            summary.middlePanel.stopScroll();
            summary.lowerPanel.stopScroll();
            summary.bottomPanel.stopScroll();
            summary.sidePanel.stopScroll();
		}
		// The base onDown returns false, so the down event also reaches onTouch's switch, which
		// has no case for it.
		return super.onDown(event);
	}

	@Override
	public final boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velX, final float velY) {
		if (summary.scrollEnabled) {
			new Vector2D(event1);				
			final Vector2D point = new Vector2D(event2);
			Vector2D v = new Vector2D(velX, velY);
			// Each pane gets the release point and the detector's velocity in pixels per second
			// before any inertia starts.
			summary.mainScroller.fling(point, v);	                
			summary.topPanel.fling(point, v);
			summary.upperPanel.fling(point, v);
			summary.middlePanel.fling(point, v);
			summary.lowerPanel.fling(point, v);
			summary.bottomPanel.fling(point, v);
			summary.sidePanel.fling(point, v);
			// Inertia starts only after all seven panes have their fling values.
			summary.mainScroller.startInertia();
			summary.upperPanel.startInertia();                    
			summary.topPanel.startInertia();
			summary.middlePanel.startInertia();
			summary.lowerPanel.startInertia();
			summary.bottomPanel.startInertia();
			summary.sidePanel.startInertia();
		}
		return super.onFling(event1, event2, velX, velY);
	}
}
