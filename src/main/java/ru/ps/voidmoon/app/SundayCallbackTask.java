package ru.ps.voidmoon.app;

/**
 * Calls refreshDays on ASunday when run.
 */
final class SundayCallbackTask implements Runnable {
	private ASunday sunday;

	SundayCallbackTask(ASunday asunday) {
		sunday = asunday;
	}

	@Override
	public final void run() {
		ASunday.refreshDays(sunday);
	}
}
