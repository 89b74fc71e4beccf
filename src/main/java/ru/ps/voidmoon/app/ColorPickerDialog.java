/*
 * Shows a color picker built from an inflated layout: a hue bar, a saturation and brightness pane,
 * and swatches for the starting and the chosen color. The current color lives in the shared hsv
 * array, which the touch listeners write and the two update methods read to place the cursor and
 * target through layout margins. Those positions depend on measured sizes, so the first placement
 * waits for a pre-draw callback. The OK button reports Color.HSVToColor(hsv) to the listener.
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.ps.voidmoon.R;

public final class ColorPickerDialog {

	/**
	 * hue view
	 */
	final View hueView;

	/**
	 * saturation and brightness view
	 */
	final _ColorPickerAmbilWarnaKotak satBriView;

	/**
	 * oldColor view
	 */
	private View oldColorView;

	/**
	 * newColor view
	 */
	final View newColorView;

	/**
	 * cursor
	 */
	private ImageView cursor;

	/**
	 * satBri target
	 */
	private ImageView target;

	/**
	 * main pane
	 */
	private ViewGroup container;

	/**
	 * current color as HSV
	 */
	float[] hsv = new float[3];

	/**
	 * dialog
	 */
	final AlertDialog dialog;

	/**
	 * listener
	 */
	final OnColorChangedListener listener;

	/**
	 * Constructor
	 * @param context context
	 * @param color color
	 * @param listener listener
	 */
	@SuppressLint("ClickableViewAccessibility")
	public ColorPickerDialog(final Context context, final int color, final OnColorChangedListener listener) {
		this.listener = listener;
		// colorToHSV fills hsv with hue in degrees [0,360) and saturation and value in [0,1]; all
		// later positioning and the reported color come from this array.
		Color.colorToHSV(color, hsv);
		View view = View.inflate(context, R.layout.vdialog, null);
		hueView = view.findViewById(R.id.ambilwarna_viewHue);
		satBriView = (_ColorPickerAmbilWarnaKotak) view.findViewById(R.id.ambilwarna_viewSatBri);
		cursor = (ImageView) view.findViewById(R.id.ambilwarna_cursor);
		oldColorView = view.findViewById(R.id.ambilwarna_warnaLama);
		newColorView = view.findViewById(R.id.ambilwarna_warnaBaru);
		target = (ImageView) view.findViewById(R.id.ambilwarna_target);
		container = (ViewGroup) view.findViewById(R.id.ambilwarna_viewContainer);
		// The pane is tinted to the starting hue so it matches before any touch.
		satBriView.setHue(hsv[0]);
		oldColorView.setBackgroundColor(color);
		newColorView.setBackgroundColor(color);
		hueView.setOnTouchListener(new HueTouchListener(this));
		satBriView.setOnTouchListener(new SatBriTouchListener(this));
		dialog = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, new PositiveClickListener(this))
				.setNegativeButton(android.R.string.cancel, new NegativeClickListener(this))
				.setOnCancelListener(new CancelListener(this)).create();
		dialog.setView(view, 0, 0, 0, 0);
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			// Measured sizes are zero until layout, so cursor placement is deferred to
			// PreDrawListener, which runs both update methods once and then removes itself.
			viewTreeObserver.addOnPreDrawListener(new PreDrawListener(this, view));
		}
	}

	/**
	 * update Hue
	 */
	protected final void updateHueCursor() {
		// Hue is drawn inverted, 360 at the top and 0 at the bottom: with a 360 px bar, hue 90
		// gives nh = 360 - 90 = 270.
		float nh = hueView.getMeasuredHeight() - (hsv[0] * hueView.getMeasuredHeight() / 360.0f);

		// Hue 0 would sit at the bottom edge; it is moved to the top, where HueTouchListener also
		// turns 360 into 0.
		if (nh == hueView.getMeasuredHeight()) {
			nh = 0.0f;
		}
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// Margins are measured from the container's content area, hence the padding subtraction;
		// half the cursor size is taken off to center it on the point.
		p.leftMargin = (int) (hueView.getLeft() - Math.floor(cursor.getMeasuredWidth() / 2) - container.getPaddingLeft());
		p.topMargin = (int) (hueView.getTop() + nh - Math.floor(cursor.getMeasuredHeight() / 2) - container.getPaddingTop());
		cursor.setLayoutParams(p);
	}

	/**
	 * update sat bri
	 */
	protected final void updateSatBriTarget() {
		// Saturation runs left to right and brightness from 1 at the top to 0 at the bottom: in a
		// 200x200 pane, s 0.5 and v 0.25 give the point (100, 150).
		float satPoint = hsv[1] * satBriView.getMeasuredWidth();

		float briPoint = (1.0f - hsv[2]) * satBriView.getMeasuredHeight();

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) target.getLayoutParams();

		p.leftMargin = (int) (satBriView.getLeft() + satPoint - Math.floor(target.getMeasuredWidth() / 2) - container.getPaddingLeft());
		p.topMargin = (int) (satBriView.getTop() + briPoint - Math.floor(target.getMeasuredHeight() / 2) - container.getPaddingTop());

		target.setLayoutParams(p);
	}

}
