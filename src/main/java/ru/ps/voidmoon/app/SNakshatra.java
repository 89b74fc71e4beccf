/*
 * Posts the current nakshatra and its time span as notification 11, and schedules the next run at
 * the span's end. Inside BackgroundImages.validRange, it reads the precomputed
 * VoidMoonApplication.nodeDates list, which startWork loads if empty. Otherwise it computes the
 * span with computeMoonPhase. dIndex and dIndex2 select the current and the next list entries, and
 * D holds the end time used for scheduling.
 */
package ru.ps.voidmoon.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.ps.moonday.DayRecord;
import ru.ps.voidmoon.R;

public class SNakshatra extends MoonService
	{
	private static final String TAG="SNakshatra";
	
	private String[] nakshatraNames;
	
	private long D=0L;
	 
	private int dIndex=0, dIndex2=0; 
	
	@Override
	protected final void startWork()
		{
		// If the shared list is null or empty, it is loaded first and then read again.
		l=VoidMoonApplication.nodeDates;
		if (l==null || l.size()==0)
		{
		 
			VoidMoonApplication.loadNodeDates();
			l=VoidMoonApplication.nodeDates;
		}
	 
		nakshatraNames=this.getResources().getStringArray(R.array.naksFull);
		
		}
	
	@Override
			public void onCreate()
			{
				WakeLockManager.acquireWakeLock(this, 2);
				
				super.onCreate();
			 
			}
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy()");
		 
		if (!paused)
		{
			 
			AlarmScheduler.cancelNak(this, prefs);	
		}
		WakeLockManager.releaseWakeLock(2);
		super.onDestroy();
	}
	/**
	 * A raw list of TimedValue entries, replaced in startWork by the shared node dates.
	 */
	private ArrayList l=new ArrayList<>();
	private int N ;
	
	@Override
	public final void runWork(final boolean calledManually)
	{

		final long initialTime= System.currentTimeMillis();
		
		 
		// The computed path is used when the present time lies outside the valid range or the list
		// is missing or empty.
		defective=initialTime<BackgroundImages.validRange[0] || initialTime>BackgroundImages.validRange[1] ||l==null || l.size()==0;
		Log.d(TAG, "calcWrapper()");
		
		
	 	 
		 dIndex=0;
		 
			 long epoch=initialTime;
			 if (defective==true)
			 {
				 final long eClean=epoch;		
				 	// The setGeocentric(false) and setGeocentric(true) calls bracket the lookup; keep them paired around
				 	// computeMoonPhase().
				 	getMoonDayCalculator().setGeocentric(false);
				 DayRecord c;
					
						c=getMoonDayCalculator().computeMoonPhase(eClean);
					
					
					getMoonDayCalculator().setGeocentric(true);
					// The index and the rise and set span come from the computed record, and the
					// set time becomes D.
					N=c.getDayIndex();
					
					nakshatraRange=new long[]{c.getRiseTime(),c.getSetTime()};
					
					D=nakshatraRange[1];
			 
			 }
			 else
			 {
			
					 int dIndex0=0;
			       
			 		// Advances while an entry's timestamp is at or before now and the entry is not
			 		// the last, then steps back one. For timestamps 10, 20, 30 and now 25, the
			 		// index goes 0, 1, 2 and back to 1. When now is before 10, -1 is clamped to 0.
			 		// When now is past 30, the result is 1.
			 		while(true)
			 		{
			 			 
			 			if ( dIndex0<(l.size()-1)&&((TimedValue) l.get(dIndex0)).getTimestamp() <=epoch)
			 			 {
			 			dIndex0++;
			 			 }
			 			else
			 			{
			 				break;
			 			}
			 		} 
			   			dIndex0--;
			 	    		dIndex=dIndex0;
			 	    	
			 	    	if (dIndex<0)
						{
							dIndex=0;
						}
					 
					// The next index is clamped to the last entry, so with a one-entry list both
					// indices are 0.
					dIndex2=dIndex+1;
				 
					if (l.size()-1<dIndex2)
					{
						dIndex2=l.size()-1;
					}
					D=((TimedValue) l.get(dIndex2)).getTimestamp();
					
			 } 
			 	 
				Log.d(TAG, "calcWrapperEnd()");
				 
				final boolean stopped=isStopped();	
				 
		if (stopped==false  )
		{
			final SimpleDateFormat format=getDateFormat();
		
			final int nakIndex=	defective? N:(((TimedValue)l.get(dIndex)).getType());
			 
			final long nextNak0=defective? nakshatraRange[0]:((TimedValue)l.get(dIndex)).getTimestamp();
			  final long nextNak1=defective? nakshatraRange[1]:((TimedValue) l.get(dIndex2)).getTimestamp();
			final String  NAKSHATRA_END_DATE=format.format(nextNak1);
		 
				int llen=nakIndex;
				
				// An index beyond the names array falls back to the first name.
				if (llen>=nakshatraNames.length)
				{
					llen=0;
				}
				final  String NAKSHATRA_NAME=this.nakshatraNames[llen];
				
				
				int small,large=-1;
				
				
		if (Build.VERSION.SDK_INT<21)
				{
					 small= NotificationIcons.getNakIcon(nakIndex); 
				}
		else
				{
					int[] ints=NotificationIcons.getNakIconLevel(nakIndex);
					 small=ints[0];
					 large=ints[1];
				}
			
				PendingIntent Main=PendingIntent.getActivity(this, 0, VoidMoonApplication.getReturnIntent(this, autoLoadStates), 0);
				
				final String tickerText= NAKSHATRA_NAME+": "+format.format(nextNak0)+
						" "+VoidMoonApplication.codePointToString(0x2014)+" "+NAKSHATRA_END_DATE ;
				
				final String title=NAKSHATRA_NAME;
				final String contentText=format.format(nextNak0)+
						" "+VoidMoonApplication.codePointToString(0x2014)+" "+NAKSHATRA_END_DATE ;
	 			
				 boolean C=prefs.getBoolean("clearnotificationsaftertheyarepressed", false );
					
				 int F=0;
					if (C==true)
					{
						F|=Notification.FLAG_AUTO_CANCEL;
					}
				boolean S=prefs.getBoolean("unclearablemsgnak", false);
				if (S==true)
				{
					F|=Notification.FLAG_NO_CLEAR ;
				}
				
				
				boolean USELIGHTVIBROSOUND=prefs.getBoolean("USELIGHTVIBROSOUND201603131907", true);
				boolean NIGHTMODE=prefs.getBoolean("NIGHTMODE", true);
				int hh=calendar.get(Calendar.HOUR_OF_DAY);
				boolean nightMode=NIGHTMODE&&!((hh<22) &&(hh>=9));
			
				 
				// Sound off gives 0. Sound on at night gives lights plus vibration, and sound on
				// outside night gives -1. Unlike the other notifications, no event condition
				// applies.
				int n=USELIGHTVIBROSOUND==true?  nightMode==true?
						Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE
						:-1
						:0;
				
				
				Notification notification=NotificationUtil.build(this, tickerText, small, large, System.currentTimeMillis(), Main, title, contentText, F, n);
				 
					
							notificationManager.notify( 11, notification);
							
				
		}
				
		
		
 
		 
		// "shownaksnots" defaults to true here. The alarm is set only when D lies in the future.
		if (prefs.getBoolean("shownaksnots",true)==true && !stopped && D>initialTime)
		{

		 long nextPossible=(D);
		
		  AlarmScheduler.scheduleNak( this,    calledManually, nextPossible, false, prefs);
		  paused=true;
		}
		
	}
	
	private boolean defective=false;
		/**
		 * Defaults to a span from now to ten days ahead (864000000 ms); the computed path replaces
		 * it.
		 */
		private long[] nakshatraRange=new long[]{
				
				System.currentTimeMillis(),
				System.currentTimeMillis()+864000000L
	};
	}
