/*
 * Opens one fixed web address through NewsManager.openUrl when its view is clicked, using the
 * context supplied at construction.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;

//******************************************************************************
final class GiftLinkClickListener extends Object implements View.OnClickListener
{
	/**
	 * Passed unchanged to NewsManager.openUrl; the owner argument is discarded.
	 */
	private Context context = null;
	//--------------------------------------------------------------------------
	GiftLinkClickListener(AlertBoxes owner, Context context) {super(); this.context = context;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//View.OnClickListener
	@Override
	public final void onClick(View v)
	{
		// The address is a constant, so every instance opens the same page whatever view it is
		// attached to.
		NewsManager.openUrl(context,"http://gifts.example/forwarded/index.html?gift=1");
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
