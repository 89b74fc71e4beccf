/*
 * A ListView that uses an IndexScroller in place of the platform fast scroller. Turning fast
 * scroll on creates an IndexScroller, and the list then draws it over its rows, passes it the
 * adapter and size changes, and offers it each touch first. Touches it does not consume go to a
 * lazily built GestureDetector with a ListGestureListener and then to ListView. selectedIndex,
 * hasSections and hasHeaders are only stored and read back here.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class _ScrollVIndexableListView extends ListView {
	/**
	 * The overridden setter does not pass this flag to ListView, so it decides only whether an
	 * IndexScroller exists.
	 */
	private boolean fastScroll= false;
	
	IndexScroller indexer = null;
	private GestureDetector gestureDetector = null;
	 boolean hasSections = false;
	 boolean hasHeaders = false;
	/* package */ int selectedIndex = -1;
	
    Context context;
	
	public _ScrollVIndexableListView(Context context) {
		super(context);
		this.context = context;
	}
	
	public _ScrollVIndexableListView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		this.context = context;    
	}

	public _ScrollVIndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public _ScrollVIndexableListView(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
		 super(context, attrs, defStyleAttr, defStyleRes);
		 this.context = context;
	}

	@Override
    public boolean isFastScrollEnabled() {
           return fastScroll;
   }

	@Override
	public void setFastScrollEnabled (boolean enabled) {
		fastScroll = enabled;
		if (fastScroll) {
			if (indexer == null)
				indexer = new IndexScroller(context, this);
		}
		else {
			if (indexer != null) {
				// The indexer is hidden before it is dropped; turning fast scroll on again builds
				// a new one.
				indexer.hide();
				indexer = null;
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Drawn after the rows, so the index appears on top of them.
		super.draw(canvas);
		if (indexer != null)
			indexer.draw(canvas);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (indexer != null)
			intercepted = indexer.onTouchEvent(ev);
		
		// The detector sees every touch the indexer lets through, and ListView still handles it
		// for scrolling and clicks.
		if (!intercepted) {
			if (gestureDetector == null) {
			    gestureDetector = new GestureDetector(context, new ListGestureListener(
					this));
			}
			gestureDetector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		} else
			return true;
	}
	
	@Override
	public void setAdapter (ListAdapter adapter)  {
		super.setAdapter(adapter);
		if (indexer != null)
			indexer.setAdapter(adapter);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw,
			int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexer != null)
			indexer.onSizeChanged(w, h);
	}

	public final void setHasSections(boolean start){
		hasSections = start;
	}
	
	public final void setHasHeaders(boolean start){
		hasHeaders = start;
	}

	public final  void clearSelectedIndex() {
		selectedIndex = -1;		
	}

	public final int getSelectedIndex(){
		return selectedIndex;		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Intercepts every touch, so views inside rows do not get touches directly; they go to
		// onTouchEvent instead.
		return (true);
	}
}
