/*
 * When run, passes the available-update id to the checker's listener, and does nothing if the
 * listener is null.
 */
package ru.ps.voidmoon.app;

final class UpdateNotifier implements Runnable {
	private UpdateChecker owner;
	private long id;
	private int version;

	UpdateNotifier(UpdateChecker Owner, long ID, int Version) {
		owner = Owner;
		id = ID;
		version = Version;
	}

	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.onUpdateAvailable(id);
		}
	}
}
