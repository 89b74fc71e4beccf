/*
 * Reads every entry of a Drive metadata listing through readFromFile. It stops with a message on
 * interruption or on the first failed read. The listing is released on each exit, and listeners
 * are notified only after all entries were read.
 */
package ru.ps.voidmoon.app;

import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

final class DriveSyncTask implements Runnable {
	private DriveObject owner;
	private DriveApi.MetadataBufferResult result;
	public DriveSyncTask(DriveObject owner,DriveApi.MetadataBufferResult result) {
		this.owner = owner;
		this.result = result;
	}
	@Override
	public final void run() {
		if(DriveObject.interrupted)
		{
			owner.showMessage(VoidMoonApplication.getText(owner.context,"INTERRUPTED"));
			DriveObject.reportError();
			result.release();
			result = null;
			return;
		}
		MetadataBuffer mdb = result.getMetadataBuffer();
		// The cache learns the entry count before any entry is read.
		if(VoidMoonApplication.secondaryCache != null) VoidMoonApplication.secondaryCache.setMode(mdb.getCount());
		int id = 0;
		for (Metadata metadata : mdb) {
			if(DriveObject.interrupted)
			{
				owner.showMessage(VoidMoonApplication.getText(owner.context,"INTERRUPTED"));
				DriveObject.reportError();
				result.release();
				result = null;
				return;
			}
			// id++ hands the entries indexes 0, 1, 2 and so on, in listing order.
			if(!owner.readFromFile(id++,metadata.getTitle(), metadata.getDriveId()))
			{
				owner.showMessage(VoidMoonApplication.getText(owner.context,"Errorwhilesynchronizationoccured"));
				DriveObject.reportError();
				result.release();
				result = null;
				return;
			}
		}
		if(result != null)
		{
			result.release();
			result = null;
		}
		DriveObject.notifyDataChanged();
	}
}
