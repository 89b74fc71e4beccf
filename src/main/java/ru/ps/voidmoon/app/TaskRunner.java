/*
 * Static coordinator for two worker threads: mainThread runs InfoLoader tasks, and
 * backgroundThread, which other classes assign directly, runs downloads and decompression.
 * Starting a new info task interrupts the previous one first, and stopAll interrupts both threads.
 * An interrupt only stops a task at the points where it checks the thread's interrupted flag.
 */
package ru.ps.voidmoon.app;

public final class TaskRunner
{
	private static TaskRunner instance = null;

	/**
	 * download and decompression thread
	 */
	static Thread backgroundThread = null;

	/**
	 * info loading thread
	 */
	private static Thread mainThread = null;

	public static TaskRunner getInstance()
	{
		if (instance == null) {
			instance = new TaskRunner();
		}

		return instance;
	}

	public static void startInfoCheck(NotifierCallback notifier)
	{
		startThread(new InfoLoader(notifier));
	}

	public static void startDownload(NotifierCallback notifier, String language, String url, long size, boolean force)
	{
		startThread(new InfoLoader(notifier, language, url, size, force));
	}

	private static void startThread(Runnable task)
	{
		// force kill previous thread
		stopMain();

		// start new thread
		mainThread = new Thread(task);
		// The interrupt does not wait for the old thread, so both threads may run at the same time
		// for a while.
		mainThread.start();
	}

	/**
	 * Stops info loading thread
	 */
	private static void stopMain()
	{
		try {
			if (mainThread != null) {
				mainThread.interrupt();
			}
		} catch (Exception ignored) {

		}
	}

	static void stopBackground()
	{
		try {
			if (backgroundThread != null) {
				backgroundThread.interrupt();
			}
		} catch (Exception ignored) {

		}
	}

	/**
	 * force kill all threads
	 */
	public static void stopAll()
	{
		stopMain();
		stopBackground();
	}
}
