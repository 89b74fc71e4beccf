package ru.ps.voidmoon.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel of the main screen that SummaryTouchListener moves together with the others: a drag
 * scrolls its content by the drag's distance from where it started, a fling keeps it moving
 * with a decaying speed. Scrolling stays inside the content, so a panel whose content fits does
 * not move along that axis.
 */
public class SummaryPanel extends FrameLayout {
	private int touchAction = -1;
	private int startX, startY;
	private Vector2D velocity = new Vector2D();
	private final Runnable inertia = new Runnable() {
		@Override
		public void run() {
			velocity.scale(0.9f);
			if (velocity.length() < 20f)
				return;
			scrollClamped(getScrollX() - (int) (velocity.x * 0.016f), getScrollY() - (int) (velocity.y * 0.016f));
			postDelayed(this, 16);
		}
	};

	public SummaryPanel(Context context) {
		super(context);
	}

	public SummaryPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A down (0) keeps the current offset as the start of the next drag. */
	public final void setTouchAction(int action) {
		if (action == 0 || touchAction != action) {
			startX = getScrollX();
			startY = getScrollY();
		}
		touchAction = action;
	}

	public final void scrollBetween(Vector2D from, Vector2D to) {
		scrollClamped(startX + (int) (from.x - to.x), startY + (int) (from.y - to.y));
	}

	public final void stopScroll() {
		removeCallbacks(inertia);
		velocity = new Vector2D();
	}

	public final void fling(Vector2D point, Vector2D v) {
		velocity = new Vector2D(v.x, v.y);
	}

	public final void startInertia() {
		removeCallbacks(inertia);
		post(inertia);
	}

	/** A child that wraps its content along an axis may grow past the panel there. */
	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		child.measure(lp.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: getChildMeasureSpec(widthSpec, widthUsed, lp.width),
				lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: getChildMeasureSpec(heightSpec, heightUsed, lp.height));
	}

	private void scrollClamped(int x, int y) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
		int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
		scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
	}
}
