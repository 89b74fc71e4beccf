package ru.ps.voidmoon.app;

/**
 * Watchdog posted by startCalculation. It ends a calculation that outlives its timeout and then
 * stops the service.
 */
final class StopServiceTask2 implements Runnable
{
    private BaseLocationService service;

    StopServiceTask2(BaseLocationService service)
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
