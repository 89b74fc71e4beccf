package ru.ps.voidmoon.app;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	private AAboutDescr owner;

	AboutClickListener(AAboutDescr Owner) {
		owner = Owner;
	}

	@Override
	public void onClick(View arg0) {
		if (owner.aboutDialog!=null&&owner.aboutDialog.isShowing()) {
			owner.aboutDialog.dismiss();
		}
		// Runs even when no dialog was showing, so the callback always fires.
		owner.onAboutDismissed();
	}
}
