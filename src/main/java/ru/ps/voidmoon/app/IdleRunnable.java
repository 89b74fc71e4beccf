package ru.ps.voidmoon.app;

/**
 * inner idle runnable
 */
final class IdleRunnable implements Runnable {
	/** ctor */
	IdleRunnable(final GeoNamesTask net){
	}
	/** run */
	@Override
	public void run() {
	}
}
