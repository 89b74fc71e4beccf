/*
 * Posts the current moon phase as notification 7 and schedules the next run. The next run is at
 * the next 5-degree step of the phase or in one hour, whichever comes first. The hemisphere
 * setting selects which icon variant is shown. paused is set after scheduling, so onDestroy keeps
 * the alarm.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SMoonPhase extends MoonService  
{
	private static final String TAG="SMoonPhase";
	private double moonPhase=0.0;
	/**
	 * Set when the instance is created, so the time shown is the service's start time, not the
	 * moment of computation.
	 */
	private long Ja=System.currentTimeMillis();
	@Override
	public void onCreate()
	{
		WakeLockManager.acquireWakeLock(this, 0);
		
		super.onCreate();
		
	 
	}

	 
	@Override
	public void onDestroy()
	{
		 super.onDestroy();
		if (!paused)
		{
			AlarmScheduler.cancelPhases(this, prefs);
		}
	 
		WakeLockManager.releaseWakeLock(0);
	 	Log.d(TAG, "VoidMoon: onDestroy()");
	}
	@Override
	public final void runWork(  final boolean calledManually)
			{
			Log.d(TAG, "calcWrapper()");
			 long millisec2=System.currentTimeMillis();
			 moonPhase=getMoonDayCalculator().moonPhaseAngle(millisec2 );
			 /* 5 degrees */
			 final double goAhead=5.0;
				
			
				// The phase is treated as a fraction of a cycle and rounded up to the next
				// multiple of 5 degrees. A phase of 0.1 gives 36 degrees, then 7.2, then 7+1=8, so
				// 40 degrees. An exact 45 gives 50, so the target is always ahead.
				double notDegrees=((long)(moonPhase*360.0/goAhead)+1L)*goAhead;
				double degrees=VoidMoonApplication.normalizeDegrees(notDegrees);
			 
			long notificationTime=getMoonDayCalculator().solveMoonTime((degrees), false);
		 
			 
			Log.d(TAG, "calcWrapperEnd()");
			 
		 	// The next run is capped at one hour ahead. setByUs is true only when the phase step
		 	// comes first, and only then may lights and vibration be used.
		 	long nextMeaningfulNotShown=Math.min(System.currentTimeMillis()+3600000L, notificationTime);
		 	boolean setByUs=notificationTime==nextMeaningfulNotShown;
		 	boolean L=isStopped();	
		 	
			if (L==false )
			{
				boolean N=true;
				// Mode 0 reads the HEMISPHERE preference, 1 forces true and 2 forces false. Any
				// other value keeps true.
				int HEMISPHEREBASE=this.prefs.getInt("HEMISPHEREBASE", 0);
				switch (HEMISPHEREBASE)
				{
				case 0:{
					 N=this.prefs.getBoolean("HEMISPHERE", true);
					break;
				}
					
				case 1:{
					 N=true;
					break;
				}
					
				case 2:{
					 N=false;
					break;
				}
				 
				}
				
				final SimpleDateFormat format=getTimeFormat();
				final SimpleDateFormat format2=getDateFormat();
			
				
			 	  // The percentage is truncated to two decimals: 0.123456 becomes 1234.56, then
			 	  // 1234, then 12.34.
			 	  final String tickerText=  VoidMoonApplication.getText(this, "Phase")+" : "+(int) (moonPhase*10000.0)/100.0+"% @"+format.format(Ja);
			 	 	
				 	int small,large=-1;
					
					
				 		if (Build.VERSION.SDK_INT<21)
					{
						 small= NotificationIcons.phaseIcon(moonPhase,N   );
					}
				 		else
					{
				 			int[] ints=NotificationIcons.phaseIcons(moonPhase,N   );
				 			 small=ints[0];
				 			 large=ints[1];
					}
				
					PendingIntent Main=PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, autoLoadStates), 0);
				
					 
					final String title=VoidMoonApplication.getText(this, "Phase");
					final String contentText=(int) (moonPhase*10000.0)/100.0+"% @"+format2.format(Ja);
					boolean C=prefs.getBoolean("clearnotificationsaftertheyarepressed", false );
					
					 int F=0;
						if (C==true)
						{
							F|=Notification.FLAG_AUTO_CANCEL;
						}
					boolean S=prefs.getBoolean("unclearablemsgphases", false);
					if (S==true)
					{
						F|=Notification.FLAG_NO_CLEAR ;
					}
					
					boolean USELIGHTVIBROSOUND=prefs.getBoolean("USELIGHTVIBROSOUND201603131907", true);
					boolean NIGHTMODE=prefs.getBoolean("NIGHTMODE", true);
					int hh=calendar.get(Calendar.HOUR_OF_DAY);
					// Night mode covers 22:00 to 08:59 when NIGHTMODE is on.
					boolean nightMode=NIGHTMODE&&!((hh<22) &&(hh>=9));
					int n=-1;
					if (setByUs && USELIGHTVIBROSOUND==true)
					{
					 
						if (nightMode==true)
				
						{
							n=Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE;
						}
					}
					else
					{
						n=0;
					}
					final Notification notification=NotificationUtil.build(this, tickerText, small, large, System.currentTimeMillis(), Main, title, contentText, F, n);
			
					
					notificationManager.notify(7, notification);
			
			}
			
			
			
			// Schedules the next run only when "showphasesnots" is on and the service was not
			// stopped.
			if (
					prefs.getBoolean("showphasesnots",false)==true && 
					
					L==false
					)
			{
				AlarmScheduler.schedulePhases( this, calledManually, nextMeaningfulNotShown, false, prefs);
				paused=true;
			}	
			
	}

	 

	@Override
	protected final void startWork(){}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
