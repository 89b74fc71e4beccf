package ru.ps.voidmoon.app;

/**
 * Calls access$600 on ASunday when run.
 */
final class SundayCallbackTask implements Runnable {
	private ASunday sunday;

	SundayCallbackTask(ASunday asunday) {
		sunday = asunday;
	}

	@Override
	public final void run() {
		ASunday.access$600(sunday);
	}
}
