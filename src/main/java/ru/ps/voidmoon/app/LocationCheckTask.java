package ru.ps.voidmoon.app;

import android.content.SharedPreferences;
import android.location.Location;

import java.util.TimerTask;

/**
 * Runs every 5 s until a usable location exists, starts the calculation once, then cancels its own
 * timer.
 */
final class LocationCheckTask extends TimerTask
{
    private BaseLocationService service;

    LocationCheckTask(BaseLocationService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
    	service.checkCount++;
        Location current = service.lastLocation;
        if (current != null)
        {
            // The hemisphere defaults to north, and latitude 0 counts as north. The preference is
            // written only when the hemisphere changes.
            boolean north = true;
            if (service.prefs.contains("HEMISPHERE"))
            {
                north = service.prefs.getBoolean("HEMISPHERE", north);
            }
            boolean newNorth = service.lastLocation.getLatitude() >= 0;
            if (newNorth != north)
            {
                SharedPreferences.Editor pe = service.prefs.edit();
                pe.putBoolean("HEMISPHERE", newNorth);
                pe.commit();
            }
        }        
        // Manual values take priority over a provider fix. After more than 20 runs without either,
        // LocationTracker.loadLocation supplies the location.
        if ((service.hasFreshLocation && current != null) || service.useInnerValues())
        {
            Location loc = service.useInnerValues() ? service.innerLocation : current;
            // Stamps the current time so the calculation is for this moment.
            loc.setTime(System.currentTimeMillis());
            service.startCalculation(loc);
            
            service.cancelTimers();
        }
        else
        	if (service.checkCount > 20)
        	{
        		Location loc = LocationTracker.loadLocation(service, true);
                service.startCalculation(loc);
                
                service.cancelTimers();
        	}
    }
}
