/*
 * Work task for MoonService's executor: runs the subclass's runWork with the wake-up flag, then
 * calls stopSelf to stop the service.
 */
package ru.ps.voidmoon.app;

final class ServiceWorker implements Runnable {

	private MoonService service;

	private boolean reset;

	private boolean wakeup = false;

	public ServiceWorker(MoonService Service, boolean Wakeup, boolean Reset) {
		service = Service;
		wakeup = Wakeup;
		reset = Reset;
	}

	@Override
	public void run() {
		service.runWork(wakeup);
		service.stopSelf();
	}

}
