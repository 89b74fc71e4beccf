package ru.ps.voidmoon.app;

/**
 * Watchdog posted by startCalculation. It ends a calculation that outlives its timeout and then
 * stops the service.
 */
final class StopLocationServiceTask implements Runnable
{
    private BaseLocationService service;

    StopLocationServiceTask(BaseLocationService service)
    {
        this.service = service;
    }		
	
	@Override
	public final void run()
	{
        service.stopCalculation(true);
		service.stopSelf();	
	}
}
