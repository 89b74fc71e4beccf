package ru.ps.voidmoon.app;

/**
 * Adds one day to ASunday's list and calls refreshDays when run.
 */
final class SundayCallbackTask implements Runnable {
	private ASunday sunday;
	private long[] period;

	SundayCallbackTask(ASunday asunday, long[] period) {
		sunday = asunday;
		this.period = period;
	}

	@Override
	public final void run() {
		sunday.dayResults.add(period);
		ASunday.refreshDays(sunday);
	}
}
