package ru.ps.voidmoon.app;

import android.content.Context;
import android.view.View;

//******************************************************************************
final class ContextActionClickListener extends Object implements View.OnClickListener
{
	/**
	 * Forwards a view click to VoidMoonApplication.openVmPage with the context given at construction; the
	 * owner argument is not kept.
	 */
	private Context context = null;
	//--------------------------------------------------------------------------
	ContextActionClickListener(AlertBoxes owner, Context context) {super(); this.context = context;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//View.OnClickListener
	@Override
	public final void onClick(View v)
	{
		VoidMoonApplication.openVmPage(context);
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
