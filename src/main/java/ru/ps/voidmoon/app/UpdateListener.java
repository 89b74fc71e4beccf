/*
 * Callbacks for update results: a loaded list, or an available update identified by a long id.
 */
package ru.ps.voidmoon.app;

import java.util.ArrayList;

public interface UpdateListener {
	public void onListLoaded(ArrayList list);

	public void onUpdateAvailable(long l);

}
