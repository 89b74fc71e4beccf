/*
 * A GridView whose size and margins are set in two steps: setLayoutValues only stores them, and
 * applyLayoutParams writes them into the view's current layout params. The float values are
 * truncated to int when applied. The right and bottom margins are set to the negatives of the left
 * and top margins. Only Relative, Linear and Frame layout params are updated; any other kind, or
 * none, is left untouched.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class VGridView extends GridView {


	/**
	 * All four values start at 0, so applying before setLayoutValues sets a 0 by 0 size.
	 */
	private float width = 0f;
	private float height = 0f;
	private float marginLeft = 0f;
	private float marginTop = 0f;

    /**
     * Only the four-argument constructor is marked for API 21.
     */
    @TargetApi(21)
    public VGridView(Context context, AttributeSet attrs, int defStyle,
                       int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
	public VGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public VGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public VGridView(Context context) {
		super(context);
	}

	public final void applyLayoutParams() {
		float ml = marginLeft;
		float mt = marginTop;
		marginLeft = ml;
		marginTop = mt;

			// Example: ml 20.7 and mt 5 give margins of left 20, top 5, right -20 and bottom -5.
			if (this.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) this
						.getLayoutParams();
				mParams.width = (int) width;
				mParams.height = (int) height;
				mParams.setMargins((int) ml, (int) mt, (int) -ml,
						(int) -mt);
				setLayoutParams(mParams);
			} else if (this.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) this
						.getLayoutParams();
				mParams.width = (int) width;
				mParams.height = (int) height;
				mParams.setMargins((int) ml, (int) mt, (int) -ml,
						(int) -mt);
				setLayoutParams(mParams);
			} else if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) this
						.getLayoutParams();
				mParams.width = (int) width;
				mParams.height = (int) height;
				mParams.setMargins((int) ml, (int) mt, (int) -ml,
						(int) -mt);
				setLayoutParams(mParams);
			}

	}

	/**
	 * Nothing changes on screen until applyLayoutParams runs.
	 */
	public final void setLayoutValues(float ml, float mt, float w, float h) {
		// the left margin is stored as given
		marginLeft = ml;
		marginTop = mt;
		width = w;
		height = h;
	}

}
