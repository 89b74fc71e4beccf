/*
 * Works out the current lunar day for the device location, posts it as notification 9 and
 * schedules the next run. calculate finds the lunar day at the present moment, then the following
 * period, whose rise and set become the day's next and last times. A notification is posted only
 * if the next time is within 12 hours. The next alarm is scheduled only when "showlunardaysnots"
 * is on. Wake lock slot 1 is held from onCreate until onDestroy.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.ps.moonday.DayRecord;

public class SLunarDay extends BaseLocationService implements LocationResultListener
	{
		private static final String TAG="SLunarDay";
		private boolean U=false;
	@Override
	public void onCreate()
	{
		// The lock is taken before super.onCreate so that it is held during base setup; onDestroy
		// releases the same slot 1.
		WakeLockManager.acquireWakeLock(this, 1);
		
		super.onCreate();
		
	}
	 
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy()");
		  
		 
		// done is set only after the next alarm is scheduled. Otherwise the lunar-day alarms are
		// cancelled here.
		if (!done)
		{
			 
			AlarmScheduler.cancelLunarDays(this, prefs);	
		}
		WakeLockManager.releaseWakeLock(1);
		super.onDestroy();
	 
	}
	@Override
	protected final void onCalculationDone()
	{
		Log.d(TAG, "cancelWrapper()");

		// Removes notifications 10 and 9 and cancels the scheduled lunar-day alarms.
		notificationManager.cancel( 10);
		notificationManager.cancel( 9);
		AlarmScheduler.cancelLunarDays(this, prefs);	
		 
	}

		@Override
		public final void calculate(Location location,  final boolean calledManually)
		{
			final long wall=System.currentTimeMillis();
			boolean someoneStopped=false;
			long nextMeaningfulNotShown=wall;
			
			try
			{
				Log.d(TAG, "calcWrapper()");
				
				
				// Reads USEINDIA, falling back to the current value of U.
				U=prefs.getBoolean("USEINDIA" , U);
				long wall2=System.currentTimeMillis();
				long P=wall2;
				
				
				final DayRecord lunarDay=getCalculator().findEvent(U, P, location.getLatitude(), location.getLongitude(), 0);
				
				// Searches the next period starting from this day's set time. That period's rise
				// and set become this day's next and last times.
				final DayRecord today=getCalculator().findPeriodEvent(lunarDay.getSetTime(), lunarDay.getRiseTime(), lunarDay.getSetTime(), true, location.getLatitude(), location.getLongitude(),0);
					
				
				lunarDay.setNextTime(today.getRiseTime());
				lunarDay.setLastTime(today.getSetTime());
				
				 
				Log.d(TAG, "calcWrapperEnd()");
				 
				  nextMeaningfulNotShown=lunarDay.getNextTime();
				  // The pending stopTask is removed before isStopped is checked.
				  handler.removeCallbacks(stopTask); 
				  someoneStopped= isStopped();
				 
			
				// Posts only when the next time is within 12 hours (43200000 ms). For example, now
				// plus 5 h is shown, while now plus 13 h is skipped and later replaced by a
				// one-hour retry.
				if (!someoneStopped && nextMeaningfulNotShown<=wall+43200000L)
				{
					final  int day=lunarDay.getDayIndex();
					
					final long riseTime=lunarDay.getRiseTime();
					final long setTime=lunarDay.getSetTime();
					
					// Lights and vibration below are considered only when getLastTime() returns
					// exactly 1.
					boolean isLeapday=1L==lunarDay.getLastTime() ;
				 	 	
				 	
				 	   	SimpleDateFormat format=getDateFormat();
			
				 	  
				 	   	// The day index is zero-based, so index 0 is shown as day 1.
				 	   	final String tickerText=  VoidMoonApplication.getText(this, "LunarDay")+" : "+(day+1)+" "+format.format(riseTime)
				 			+ " "+VoidMoonApplication.codePointToString(0x2014)+" "+format.format(setTime);
				 	 
				 
				 	int small,large=-1;
					
					
				 		// Before API 21 a single icon is used. Later versions take the small and
				 		// large icons from a two-entry array.
				 		if (Build.VERSION.SDK_INT<21)
					{
						 small= NotificationIcons.getLunarDayIcon(day);
					}
				 		else
					{
				 			int[] ints=NotificationIcons.getLunarDayIconLevel(day);
				 			 small=ints[0];
				 			 large=ints[1];
					}
				
					PendingIntent Main=PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, autoLoadStates), 0);
					
					final String contentText=  format.format(riseTime)
				 			+ " "+VoidMoonApplication.codePointToString(0x2014)+" "+format.format(setTime);
					final String title=VoidMoonApplication.getText(this, "LunarDay")+" "+(day+1) ;
					boolean C=prefs.getBoolean("clearnotificationsaftertheyarepressed", false );
					
					 int F=0;
						if (C==true)
						{
							F|=Notification.FLAG_AUTO_CANCEL;
						}
					boolean S=prefs.getBoolean("unclearablemsglunarday", false);
					if (S==true)
					{
						F|=Notification.FLAG_NO_CLEAR ;
					}
		boolean USELIGHTVIBROSOUND=prefs.getBoolean("USELIGHTVIBROSOUND201603131907", true);
		boolean NIGHTMODE=prefs.getBoolean("NIGHTMODE", true);
		int hh=calendar.get(Calendar.HOUR_OF_DAY);
		// Night mode covers 22:00 to 08:59 when NIGHTMODE is on; hour 23 counts as night and hour
		// 10 does not.
		boolean nightMode=NIGHTMODE&&!((hh<22) &&(hh>=9));
		// n stays -1 when the sound option applies outside night hours. It becomes lights plus
		// vibration at night and 0 when the option does not apply.
		int n=-1;
		if (isLeapday && USELIGHTVIBROSOUND==true)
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
			
		
				notificationManager.notify(9, notification);
			 
				}
			}   
			catch (Exception e)
			{
				// After any failure, the next run is retried in one hour.
				nextMeaningfulNotShown=wall+3600000L;
				Log.e(TAG, "go()",  e);
			}
			
			// Any next time more than 12 hours away is replaced by a one-hour retry.
			if (nextMeaningfulNotShown>wall+43200000L)
			{
				nextMeaningfulNotShown=wall+3600000L;
			}
				
			
				
			if (prefs.getBoolean("showlunardaysnots",false)==true && !someoneStopped)
			{


			// Scheduled only for a future time. Setting done keeps onDestroy from cancelling this
			// alarm.
			if (wall<nextMeaningfulNotShown)
			{
				done=true;
					 
				 AlarmScheduler.scheduleLunarDays(this, calledManually, nextMeaningfulNotShown, false, prefs);
				 
			}
			
			
			}
		}

		@Override
		protected final void prepare(){}
		
	}
