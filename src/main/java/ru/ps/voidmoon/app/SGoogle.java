/*
 * Keeps the app process in the foreground with an ongoing notification and runs a Google Play
 * services client that has Drive and Google Sign-In. onCreate builds the notification, enters the
 * foreground, creates the sign-in options and the client, and then tries a silent sign-in. Sign-in
 * results set email and idToken, and disconnecting puts the placeholder values back. The shared
 * VoidMoonApplication.primaryCache is told to refresh on connect, to reset on disconnect, and is
 * handed the intent when interactive sign-in is needed. At most one delayed ReconnectTask is
 * pending on delayHandler at a time.
 */
package ru.ps.voidmoon.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.drive.Drive;

import java.util.List;
import java.util.Random;

import ru.ps.voidmoon.R;

public class SGoogle extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * One hour in milliseconds.
	 */
	long refreshIntervalMs = 3600000L;
	private SharedPreferences prefs;
	String[] placeholders={"","","","","","","","",""};
	boolean[] featureFlags={true,true,true};
	int retries=0;
	int counter=0;
	GoogleApiClient apiClient;
	DriveObject settingsHelper;
	private boolean enabled=true;
	private Notification notification;
	private NotificationCompat.Builder notificationBuilder;
	private GoogleSignInOptions signInOptions;
	private Handler mainHandler= new Handler();
	Random random = new Random();
	boolean fo=false;
	int state=0;
	/**
	 * Placeholder account values, which disconnectClient restores after a real sign-in is dropped.
	 */
	String email="nouser@gmail.com";
	String idToken="notoken";
	private Handler delayHandler=new Handler();
	private Runnable timeoutRunnable;
	@Override
	public void onCreate()
	{
		super.onCreate();
		 prefs=VoidMoonApplication.getPrefs(this);
		settingsHelper=new DriveObject(this, prefs);
		// Both globals are set here and cleared again in onDestroy.
		VoidMoonApplication.dataLoaded=true;
		VoidMoonApplication.secondaryCache=new GoogleCallbacks(this, this);
			ActivityManager A=(ActivityManager)getSystemService(ACTIVITY_SERVICE); 
			boolean El=true;
			Intent i=new Intent();
			if (Build.VERSION.SDK_INT>=21)
			{
				List<ActivityManager.AppTask> list=A.getAppTasks();
				
				// On API 21 and above, only the first task belonging to this app is used, because
				// the loop breaks at once. Its base intent is reused to reopen that task, and
				// setFlags replaces its existing flags with FLAG_ACTIVITY_NEW_TASK.
				for (ActivityManager.AppTask a : list)
				{
					El=false;
					i=a.getTaskInfo().baseIntent;
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				}
			}
			//pre-21
			else
			{
				// Before API 21, up to 1024 recent tasks are scanned and there is no break, so the
				// last task from this package in the list wins.
				int maxNum=  1024;
				int start=0;
				List<ActivityManager.RecentTaskInfo> list=A.getRecentTasks(maxNum, start);

				int N=list.size();
				final String ownPackage=getPackageName();
				for(int I=0; I<N; I++)
				{
					ActivityManager.RecentTaskInfo task = list.get(I);
					final String packageName= task.baseIntent.getComponent().getPackageName();
					if (packageName.equals(ownPackage))
					{
						El=false;
						i=task.baseIntent;
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				}
			}
					PendingIntent U; 
			// El stays true when no task of this app was found, and the notification then opens
			// AAboutDescr instead.
			if (El==true)
			{
			 U=PendingIntent.getActivity(this, 0, new Intent(this, AAboutDescr.class), 0);
			}
			else
			{
				U=PendingIntent.getActivity(this, 0, i, 0);
			}
			
			// Notification channels are created only on API 26 and above.
			String CHANNEL_ID=Build.VERSION.SDK_INT>=26
					? NotificationUtil.createChannel(this, "Keep alive", "Lunar Calendar Foreground")
					: "";
						
						  notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
							
						
						notificationBuilder
						    .setContentTitle(getResources().getString(R.string.app_alias))
						    .setContentText(VoidMoonApplication.getText(this, "Description"))
						    .setContentIntent(U);
						// Before API 21 the launcher icon is used. Later versions take the small
						// icon and the colour from the first two entries of getAccentColors().
						if (Build.VERSION.SDK_INT<21)
						{
							notificationBuilder.setSmallIcon(VoidMoonApplication.getLauncherIcon());
						}
						else
						{
							int[] ints=VoidMoonApplication.getAccentColors();
							notificationBuilder.setSmallIcon(ints[0]);
							notificationBuilder.setColor(ints[1]);
						
						} 
						notification = notificationBuilder.build();
						
						//2+32
					notification.flags=(Notification. FLAG_ONGOING_EVENT |Notification. FLAG_NO_CLEAR ) ;
					// Id 468555 identifies this notification, and stopForeground(true) in
					// onDestroy removes it.
					startForeground(468555, notification);
					
					if (VoidMoonApplication.primaryCache!=null)
					{
				VoidMoonApplication.primaryCache.start();
					}
					
					// The options and the client are each built only if not yet created, so the
					// Drive scopes, the email and the id token are requested once per instance.
					if (signInOptions==null)
					{
				signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						            .requestScopes(Drive.SCOPE_FILE)
						            .requestScopes(Drive.SCOPE_APPFOLDER)
						            .requestEmail()
				
						            .requestIdToken(VoidMoonApplication.storeName)
						            .build();
					}
					if (apiClient==null)
					{
						
				apiClient = new GoogleApiClient.Builder(this)

						            .addApi(Drive.API)
						            .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
						            .addConnectionCallbacks(this)
						            .addOnConnectionFailedListener(this)
						            .build();
					}
					// Runs after apiClient exists, because silentSignIn needs the client.
					trySilentSignIn();
					
			}
	 
	
	/**
	 * Returns false when the client was never built.
	 */
	protected final boolean isApiConnected()
	{
		 return apiClient!=null && (apiClient.isConnected());
	}
	/**
	 * Success stores the account's email and idToken and checks the token on a separate thread.
	 * Failure disconnects, which restores the placeholders only if the client was connected or
	 * connecting.
	 */
	void handleSignInResult(GoogleSignInResult result)
	{
		Log.d("SGoogle", "handleSignInResult:" + result.isSuccess());


		  if (result.isSuccess())
		  {
		    // Signed in successfully
		    final GoogleSignInAccount acct = result.getSignInAccount();
		    email=acct.getEmail();
		    idToken=acct.getIdToken();
		    new Thread(new TokenVerifier(this, idToken)).start() ;
		
		    Log.d("SGoogle", "Signed in");
		    if (VoidMoonApplication.primaryCache!=null)
		    {
		    	ActivityHelper listener=VoidMoonApplication.primaryCache;
		    }
		    
		  } 
		else
		{
			 if (VoidMoonApplication.primaryCache!=null)
			    {
			    	ActivityHelper listener=VoidMoonApplication.primaryCache;
			    }
			 disconnectClient();
		  }
		
	}
	/**
	 * Cancels any pending task first, so only one is ever queued. The delay is in seconds, so 90
	 * becomes 90000 ms.
	 */
	protected final void scheduleRefresh(long delaySeconds)
	{ 
		cancelScheduledRefresh();
		timeoutRunnable=new ReconnectTask(this);
		delayHandler.postDelayed(timeoutRunnable, delaySeconds*1000L);
	}
	/**
	 * Can be called when nothing is pending; the reference is cleared either way.
	 */
	private void cancelScheduledRefresh()
	{
	 if (timeoutRunnable!=null)
	 {
	        delayHandler.removeCallbacks(timeoutRunnable);
	 }
	 timeoutRunnable=null;
	} 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		int O=super.onStartCommand(intent, flags, startId); 
		return O;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancelled before disconnecting so that a queued ReconnectTask cannot run after the
		// service is gone.
		cancelScheduledRefresh();
		if (apiClient!=null)
		{
			apiClient.disconnect();
		}
		VoidMoonApplication.secondaryCache=null;
		
		stopForeground(true); 
		VoidMoonApplication.dataLoaded=false;
		if (VoidMoonApplication.primaryCache!=null)
		{
			ActivityHelper listener=VoidMoonApplication.primaryCache;
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		// The service is started, never bound.
		return null;
	}
	void postOnMain(Runnable runnable)
	{
		// mainHandler is created with the service instance, so its runnables run on the thread
		// that created the service.
		mainHandler.post(runnable);
	}

	/**
	 * Shows text as a long toast by posting a LongToastRunnable to the main handler.
	 */
	protected final void fetchAccountInfo(String text)
	{
		postOnMain(new LongToastRunnable(this, text ));	
	}
	
	protected final void connectClient()
	{
		if (apiClient!=null)
		{
					// Connects only when the client is idle. SIGN_IN_MODE_OPTIONAL lets the
					// connection succeed without a signed-in account.
					if (   !apiClient.isConnected() && !apiClient.isConnecting())
					{
							apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
					}
		}
	}
	@Override
	public void onConnected(final Bundle bundle)
		{
		 	Log.i("SGoogle", "onConnected()");
		 	 
		 	
		 	if (VoidMoonApplication.primaryCache!=null)
			    {
			    	VoidMoonApplication.primaryCache.refresh();
			    }
		}
	
	@Override 
		public void     onConnectionSuspended (int i)
		{
			Log.i("SGoogle", "onConnectionSuspended()");
		}
		 
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult)
		{
	Log.d("SGoogle", "onConnectionFailed:" + connectionResult);
		}
		 
	 
	
	protected final void disconnectClient()
	{
					if (apiClient!=null)
					{
						// The placeholders and the primaryCache reset happen only in this branch.
						// If the client is already disconnected, email and idToken keep their
						// values.
						if ((( apiClient.isConnected()) || (apiClient.isConnecting())))
						{
							apiClient.disconnect();
							email="nouser@gmail.com";
							idToken="notoken";
							if (VoidMoonApplication.primaryCache!=null)
						    {
						    	VoidMoonApplication.primaryCache.reset();
						    }
						}
					}
				
	}
	
	
	/**
	 * Toggled only through refreshPhaseNotification.
	 */
	protected final boolean isEnabled()
	{
		return enabled;
	}
	protected final void startSignInFlow()
	{
		 // The interactive sign-in intent goes to primaryCache to launch; when primaryCache is
		 // null, nothing is shown.
		 Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
		
		 if (VoidMoonApplication.primaryCache!=null)
		    {
		    	VoidMoonApplication.primaryCache.handleIntent(signInIntent);
		    }
	}
	
	protected final void trySilentSignIn()
	{

	 
		OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(apiClient);
		
		// A cached result is handled at once and followed by connectClient. Otherwise
		// SignInCallback receives the result later.
		if (opr.isDone())
		 { 
			  // There's immediate result available.
			Log.d("SGoogle", "Got cached sign-in");

			  GoogleSignInResult result = opr.get();
			  handleSignInResult(result);
			  connectClient();
			  
			} else {
			  // No immediate result, wait for the async callback.
			  opr.setResultCallback(new SignInCallback(this  ));
			}
	}
	 
	 
	protected final void signOut()
	{
		// Cancels any pending reconnect. Sign-out is only requested while connected, and its
		// result goes to ReconnectCallback.
		cancelScheduledRefresh();
		  
		if (apiClient !=null && apiClient.isConnected())
		{
Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
		    new ReconnectCallback(this));
		}
	}

	// Random percentage roll; a pending forced pass (fo) always succeeds once.
	boolean passesChance(int index, PackageManager manager, int mode)
	{
		// roll is in 0..99, so a chance of 30 passes rolls 0 to 29 and fails 30 to 99. Index 1,
		// and any index above 1 whose package is installed, get a chance of 100. Index 0 uses
		// primaryChance and the other indices use secondaryChance. packageNames[index] is read for
		// every index, so index must lie within that array.
		int roll=random.nextInt(100);
		String packageName=BackgroundImages.packageNames[index];
		boolean installed=index>1 ? VoidMoonApplication.isPackageInstalled(manager, packageName) : false;
		int chance;
		if (index==1 || installed)
		{
			chance=100;
		}
		else if (index==0)
		{
			chance=VoidMoonApplication.primaryChance;
		}
		else
		{
			chance=VoidMoonApplication.secondaryChance;
		}
		// In mode 1, a chance below 100 on an unlocked app passes without consuming fo.
		if (mode==1 && chance<100 && VoidMoonApplication.isUnlocked())
		{
			return true;
		}
		if (roll>=chance && !fo)
		{
			return false;
		}
		if (fo)
		{
			fo=false;
		}
		return true;
	}
	
	/**
	 * Only stores the flag that isEnabled returns.
	 */
	protected final void refreshPhaseNotification(boolean value)
	{
		enabled=value;
	}
}
