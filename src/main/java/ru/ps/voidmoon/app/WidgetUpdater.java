/*
 * Resets every placed WVoc widget to a fixed look: the moon image, the app name, and the text
 * looked up for "off". One RemoteViews instance is built and sent to all widget ids.
 */
package ru.ps.voidmoon.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import ru.ps.voidmoon.R;

final class WidgetUpdater implements Runnable {
	private Context context;
	public WidgetUpdater(Context context) {
		this.context = context;
	}
	@Override
	public final void run() {
		final String p = VoidMoonApplication.getText(context,"off");
		ComponentName vocWidget = new ComponentName(context,WVoc.class);
		int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(vocWidget);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget);

		views.setImageViewResource(R.id.ib,R.drawable.moon_128);
		views.setTextViewText(R.id.place1,context.getResources().getString(R.string.app_name));
		views.setTextViewText(R.id.place,p);
		
		// With no widgets placed the id array is empty and nothing is updated.
		for(int i = 0,c = appWidgetIds.length;i < c;i++)
		{
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}		
	}
}
