/*
 * Closes the owner's retry dialog if it is on screen, then tells the owner the about view was
 * dismissed.
 */
package ru.ps.voidmoon.app;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	private AAboutDescr owner;

	AboutClickListener(AAboutDescr Owner) {
		owner = Owner;
	}

	@Override
	public void onClick(View arg0) {
		if (owner.retryDialog!=null&&owner.retryDialog.isShowing()) {
			owner.retryDialog.dismiss();
		}
		owner.onAboutDismissed();
	}
}
