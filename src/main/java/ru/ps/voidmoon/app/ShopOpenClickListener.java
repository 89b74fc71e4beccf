/*
 * Starts the AShop activity from the stored context on click; the owner argument is dropped.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;

//******************************************************************************
final class ShopOpenClickListener extends Object implements View.OnClickListener
{
	private Context context = null;
	//--------------------------------------------------------------------------
	ShopOpenClickListener(AlertBoxes owner, Context context) {super(); this.context = context;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//View.OnClickListener
	@Override
	public final void onClick(View v)
	{
		final Intent intent = new Intent(context, AShop.class);
		// FLAG_ACTIVITY_CLEAR_TOP: if AShop is already in the task, the activities above it are
		// finished rather than a further copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The context must be non-null here; unlike the URL listeners, there is no check.
		context.startActivity(intent);
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
