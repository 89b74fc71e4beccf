package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Connects GoogleClientHelper callbacks to SGoogle state (placeholders, featureFlags, state,
 * retries, counter) and to the primaryCache screen.
 */
final class GoogleCallbacks extends GoogleClientHelper
{
    final SGoogle google;

    GoogleCallbacks(SGoogle google, Context context)
    {
        super(context);
        this.google = google;
    }

    /**
     * Sets the DriveObject interrupted flag. restart and setColor clear it again.
     */
    @Override
    public final void resume()
    {
        DriveObject.setInterrupted(true);
    }

    @Override
    public final void setListener(CachedRecord cachedRecord)
    {
        // Only a record whose name matches slot 7, the image name set by buildItem, is applied.
        // Slot 1 is replaced only when slot 2 is non-null (the package check passed) and state is
        // 1 or 2. State then becomes 2.
        if (google.placeholders[7] != null && google.placeholders[7].equals(cachedRecord.name))
        {
            google.placeholders[5] = cachedRecord.data;
            if (google.placeholders[2] != null && (google.state == 1 || google.state == 2))
            {
                google.state = 2;
                google.placeholders[1] = cachedRecord.data;
            }
        }

        // Flag 2 marks stored content as present. The screen update is posted to the main thread.
        google.featureFlags[2] = true;
        final NameFlagPair result = new NameFlagPair(google.placeholders, google.featureFlags);
        google.postOnMain(new ResultNotifier(this, result));
    }

    @Override
    public final void setEnabled(boolean value)
    {
        if (value)
        {
            // After the sign-in screen: the silent sign-in takes the account (email, token) and connects.
            google.trySilentSignIn();
        }
    }


    @Override
    public final void init()
    {
        google.startSignInFlow();
    }

    @Override
    public final void connect()
    {
        google.signOut();
    }

    /**
     * The message is the keys joined with no separator. setLabel(4, "a.png") yields the looked-up
     * "File: " text followed by "4 a.png".
     */
    @Override
    public final void requestPermissions(String... keys)
    {
        String resultMessage = "";
        for (int i = 0; i < keys.length; i++)
        {
            String key = keys[i];
            String message = i == 0 ? VoidMoonApplication.getText(context, key) : key;

            if (message != null)
            {
                int length = message.length();
            }
            resultMessage += key;
        }

        google.fetchAccountInfo(resultMessage);
        // Shows the text only when retries is 2 and a primaryCache exists.
        if (google.retries == 2 && VoidMoonApplication.primaryCache != null)
        {
            google.postOnMain(new ErrorNotifier(this, resultMessage));
        }
    }

    @Override
    public final GoogleApiClient getClient()
    {
        return google.apiClient;
    }

    @Override
    public final void disconnect()
    {
        // With a live connection the stored credentials are refreshed. Otherwise "Noconnection" is
        // reported and page 0 is shown.
        if (google.apiClient != null && google.isApiConnected())
        {
            google.settingsHelper.setCredentials(google.email, google.idToken);
            google.settingsHelper.refresh();
        }
        else
        {
            requestPermissions(VoidMoonApplication.getText(context, "Noconnection"));
            setColor(0);
        }
    }

    @Override
    public final void pause()
    {
        google.settingsHelper.setCredentials(google.email, google.idToken);
        google.settingsHelper.register(context);
    }

    @Override
    public final void setVisible(boolean fromStart)
    {
        // Stored data is purged before any upload starts.
        requestPermissions(VoidMoonApplication.getText(context, "Datadrop"));
        DriveObject.purgeStored();

        if (google.apiClient != null && google.isApiConnected())
        {
            new Thread(new UploadTask(this, fromStart)).start();
        }
        else
        {
            requestPermissions(VoidMoonApplication.getText(context, "Noconnection"));
            setColor(0);
        }

        // Runs right after the upload thread starts, not after the upload finishes.
        google.settingsHelper.setCredentials(google.email, google.idToken);
        google.settingsHelper.removeStored();
    }

    /**
     * Always stores locally first. Returns true only when a cloud sync thread was started;
     * otherwise it calls upload and returns false.
     */
    @Override
    public final boolean checkPermission(String photoName, String desc)
    {
        requestPermissions(VoidMoonApplication.getText(context, "Saving") + "...");
        google.settingsHelper = new DriveObject(context, photoName, google.placeholders[7], desc);
        google.settingsHelper.setCredentials(google.email, google.idToken);
        google.settingsHelper.storeCurrent();
                            	
        if (google.apiClient != null && google.isApiConnected())
        {
            requestPermissions(VoidMoonApplication.getText(context, "SavingintotheCloud") + "...");
            new Thread(new SyncTask(this)).start();
            return true;
        }
        else
        {
            requestPermissions(VoidMoonApplication.getText(context, "Savedintothisdevice"));
            google.settingsHelper.upload(photoName, google.placeholders[7], desc);					
            setColor(0);
        }
        return false;
    }

    @Override
    protected final boolean isConnecting()
    {
        return google.isApiConnected();
    }

    @Override
    public final void setMode(int mode)
    {
        requestPermissions(VoidMoonApplication.getText(context, "FilesNumber") + ": ", Integer.toString(mode));
    }

    @Override
    public final void clear()
    {
        // Clears the interrupted flag and stops primaryCache before reporting completion.
        restart();
        requestPermissions(VoidMoonApplication.getText(context, "Completed"));
        google.postOnMain(new CompletionNotifier(this));
    }

    @Override
    public final void setLabel(int record, String name)
    {
        requestPermissions(VoidMoonApplication.getText(context, "File: "), Integer.toString(record), " ", name);
    }

    @Override
    public final void setNote(int id, String name)
    {
        requestPermissions(VoidMoonApplication.getText(context, "ErrorintheFile: "), Integer.toString(id), " ", name);
    }

    @Override
    public final boolean isRunning()
    {
        return google.isEnabled();
    }

    @Override
    public final void restart()
    {
        DriveObject.setInterrupted(false);
        if (VoidMoonApplication.primaryCache != null)
        {
            VoidMoonApplication.primaryCache.stop();
        }
    }

    @Override
    public final void setColor(int color)
    {
        DriveObject.setInterrupted(false);
        if (VoidMoonApplication.primaryCache != null)
        {
            VoidMoonApplication.primaryCache.showPage(color);
        }
    }

    /**
     * Builds the image, reads its stored uri and content, and sets counter to n and state to ws.
     * Then it picks img by state: 0 gives the uri ("NULL" if absent), 1 gives mods[1], 2 gives the
     * content ("NULL" if absent), any other state gives "".
     */
    @Override
    public final NameFlagPair buildItem(int i, int n, int offsetWidth, int offsetHeight, int wi, int he, int borderWidth, int resId, float roundCorners, boolean compress, int ws, PackageManager pm)
    {
        final ImageData g = BackgroundImages.createImage(context, i, n, offsetWidth, offsetHeight, wi, he, borderWidth, resId, roundCorners, compress);
        final DriveObject settings = new DriveObject(this.context, BackgroundImages.fileNames[n], g.name, "");
        
        settings.setCredentials(this.google.email, this.google.idToken);
        String uriString = settings.loadData();
        CachedRecord record;
        String contentString = null;
        if ((record = settings.getInfo()) != null)
        {
        	contentString = record.data;
        }
        final String[] mods = BackgroundImages.getTitles(context, 0, n, g);
        boolean result = this.google.passesChance(n, pm, ws);
        
        this.google.counter = n;
        this.google.state = ws;
		final String type = contentString != null ? contentString : "NULL";
		String img;
		if (this.google.state == 0)
			img = uriString != null ? uriString : "NULL";
        else
	        if (this.google.state == 1)
	        	img = mods[1];
	        else
	        	if (this.google.state == 2)
	        		img = type;
	        	else
		        	img = "";	        		
		settings.setData(img); 
		// Slot layout relied on elsewhere: 0 and 3 hold the titles, 1 holds img only when the
		// package check passed, 2 is "" when it passed and null when not, 4 holds the uri, 5 the
		// content, 6 img, 7 the image name, 8 the file name.
		this.google.placeholders = new String[] {
			mods[0], 
			result ? img : "", 
			result ? "" : null,
			mods[1], 
			uriString,
			type, 
			img,
			g.name,
			BackgroundImages.fileNames[n]
		};				
		// The flags are: uri present, always true, content present.
		this.google.featureFlags = 
			new boolean[]
				{
					uriString != null, 
					true,
					contentString != null
		        };
		return new NameFlagPair(this.google.placeholders, this.google.featureFlags);
	}

    @Override
    public final String[] getNames()
    {
        return google.placeholders;
    }

    @Override
    public final int getCount()
    {
        return google.counter;
    }

    @Override
    public final void setSpeed(int value)
    {
        google.retries = value;
    }

    @Override
    public final void stop()
    {
    	google.refreshPhaseNotification(true);
    }

    @Override
    public final int getIndex()
    {
        return google.retries;
    }

    @Override
    public final int getLimit()
    {
        return google.state;
    }

    /**
     * Overwrites slot 6, the img chosen in buildItem.
     */
    @Override
    public final void setTitle(String title)
    {
        google.placeholders[6] = title;
    }

    @Override
    public final void setSize(int value)
    {
        DriveObject.setErrorCode(value);
    }
}
