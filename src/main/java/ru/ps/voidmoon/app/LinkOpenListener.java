/*
 * Opens the stored URL with an ACTION_VIEW intent when its view is clicked, letting the system
 * pick the app that handles the address.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

//******************************************************************************
final class LinkOpenListener extends Object implements View.OnClickListener
{
	private String url = null;
	private Context context = null;
	//--------------------------------------------------------------------------
	LinkOpenListener(AlertBoxes owner, String url, Context context) {super(); this.url = url; this.context = context;}
	//--------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	//View.OnClickListener
	@Override
	public final void onClick(View v)
	{
		// A null or empty URL makes the click do nothing.
		if(url == null || url.length() == 0) {return;}
		final String src = url;
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.parse does not validate, so any non-empty string reaches the intent unchanged.
		intent.setData(Uri.parse(src));
		// With a null context the intent is built but never started.
		if(context != null) {context.startActivity(intent);}
	}
	//----------------------------------------------------------------------------
}
//******************************************************************************
