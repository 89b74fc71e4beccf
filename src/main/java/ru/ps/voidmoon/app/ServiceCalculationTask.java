package ru.ps.voidmoon.app;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Runs on the executor: applies one time zone to the calendar and to every format, calculates,
 * cancels the checks and stops the service.
 */
final class ServiceCalculationTask implements Runnable
{
	private BaseLocationService service;	
	private Location location;
	private boolean useDefaults;
	
	public ServiceCalculationTask(BaseLocationService service, Location location, boolean useDefaults)
	{
		this.service = service;
		this.location = location;
		this.useDefaults = useDefaults;
	}

	@Override
	public final void run()
	{
		service.calendar = Calendar.getInstance();
		TimeZone def = TimeZone.getDefault();
		// A manual zone is looked up by timeZoneIndex in the tz_ar names. TimeZone.getTimeZone
		// returns GMT for an unknown ID.
		TimeZone custom = service.autoTimeZone ? def : TimeZone.getTimeZone((String) service.timeZoneNames.get(service.timeZoneIndex));		    
        service.calendar.setTimeZone(custom);
        service.timeFormat.setTimeZone(custom);
        service.dateTimeFormat.setTimeZone(custom);
        service.dateTimeSecFormat.setTimeZone(custom);
        service.roughTimeFormat.setTimeZone(custom);
        service.roughDateFormat.setTimeZone(custom);
        service.roughDateTimeFormat.setTimeZone(custom);
		service.timeZone = custom;
        service.calculate(location, useDefaults);
        if (service.checkTask != null)
        {
            service.checkTask.cancel();
        }
        if (service.timer != null)
        {
            service.timer.cancel();
        }
		// The service stops here whether or not onCalculationDone was called.
		service.stopSelf();
	}
}
