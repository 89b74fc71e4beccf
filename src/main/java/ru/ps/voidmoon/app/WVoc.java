/*
 * A home-screen widget provider that shows whether the app's current state flag is set. onUpdate
 * applies the device language, then for each widget id builds a RemoteViews from the widget
 * layout, picks an icon and a label key from the shared preferences, and attaches a tap action
 * that opens the activity from getReturnIntent. onReceive routes widget deletion broadcasts to
 * onDeleted, and the other lifecycle callbacks only log.
 */
package ru.ps.voidmoon.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Arrays;
import java.util.Locale;

import ru.ps.voidmoon.R;

public class WVoc  extends AppWidgetProvider {
   private  static String actionName = "ActionReceiverWidget";
  
  /**
   * Reassigned from getPrefs for every widget in each update.
   */
  private static SharedPreferences prefs;
   
  @Override
  public void onEnabled(Context context) {
    VoidMoonApplication.language = Locale.getDefault().getLanguage();
    VoidMoonApplication.applyLocale(context);
    super.onEnabled(context);
   Log.d("myLogs", "onEnabled");
  }
  
  @Override
    public void onUpdate(Context context, AppWidgetManager am, int[] appWidgetIds) {
	  super.onUpdate(context, am, appWidgetIds);
	  VoidMoonApplication.language = Locale.getDefault().getLanguage();
	  VoidMoonApplication.applyLocale(context);
 
	  for (int i = 0; i < appWidgetIds.length; i++) {
		  
	    int widgetId = appWidgetIds[i];
	    Log.d("myLogs", "updateWidget " + widgetId);
	    String label;
	    RemoteViews widgetView;
	    widgetView = new RemoteViews(context.getPackageName(),
	        R.layout.widget);
	    int img;
	    prefs = VoidMoonApplication.getPrefs(context);
	    
	    boolean stopped = prefs.getBoolean("stopped",false);
	    boolean disableVBNots = !prefs.getBoolean("showvocnots",true);
	    // When stopped, or with notifications turned off ("showvocnots" false), the widget shows
	    // the plain moon icon and the "off" label without reading the current state.
	    if   ((stopped ||(disableVBNots))) {
				 	label = "off";
			 	 widgetView.setImageViewResource(R.id.ib,R.drawable.moon_128);
	   	         widgetView.setTextViewText(R.id.place1, VoidMoonApplication.getText(context, "app_name") );
	   	     widgetView.setTextViewText(R.id.place,VoidMoonApplication.getText(context, label) );
	    }
			 else {
	    	  // A missing key counts as true and gives the "Now" label; false gives the green icon
	    	  // and "notNow".
	    	  boolean flag =  prefs.getBoolean(VoidMoonApplication.currentStateKey,true);
		   	  img = R.drawable.moon;
		   	 label = "Now";
		   	  if(!flag){
		      img = R.drawable.moon_green;
		      label="notNow";
		  }
	   	  widgetView.setImageViewResource(R.id.ib,img); 
  	      widgetView.setTextViewText(R.id.place1, VoidMoonApplication.getText(context, "app_name") );
  	    widgetView.setTextViewText(R.id.place,VoidMoonApplication.getText(context, label) );
	    }
	    
	    Intent intent = VoidMoonApplication.getReturnIntent(context, false);
    	   PendingIntent pI2 = PendingIntent.getActivity(context,
                0, intent, 0);

     	 // Only the icon gets the tap action; the text views get none.
     	 widgetView.setOnClickPendingIntent(R.id.ib, pI2);
	    am.updateAppWidget(widgetId, widgetView);
	  }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
	   Log.d("myLogs", "onReceive ");
	    super.onReceive(context, intent);
	   if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent
	        .getAction())) {
	    // A missing id yields INVALID_APPWIDGET_ID, and then nothing is forwarded.
	    final int appWidgetId = intent.getExtras().getInt(
	        AppWidgetManager.EXTRA_APPWIDGET_ID,
	        AppWidgetManager.INVALID_APPWIDGET_ID);
	    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	      this.onDeleted(context, new int[] { appWidgetId });
	    }
	    return;
	  } 
	   intent.getAction().equals(actionName);
  }

	@Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
    Log.d("myLogs", "onDeleted " +
     Arrays.toString(appWidgetIds));
  }
 
  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
    Log.d("myLogs", "onDisabled");
  }
}
