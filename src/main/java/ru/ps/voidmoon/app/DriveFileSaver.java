/*
 * Walks a Drive metadata listing for entries titled pendingFile[0]. The first match gets
 * pendingFile[1] appended and, when that works, the data is posted to the server; every later
 * match is deleted. When no entry matched, new contents are requested; otherwise listeners are
 * told the data changed. The interrupted flag is checked for each entry and again before the
 * append, and every exit path releases the listing.
 */
package ru.ps.voidmoon.app;

import android.util.Log;

import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;

final class DriveFileSaver implements Runnable {
	private DriveObject owner;
	private DriveApi.MetadataBufferResult result;
	public DriveFileSaver(DriveObject aOwner,DriveApi.MetadataBufferResult aResult) {
		owner = aOwner;
		result = aResult;
	}
	@Override
	public final void run() {
		int found = 0;
		owner.showMessage(VoidMoonApplication.getText(owner.context,"Filesaving")+"...");
		String name = owner.pendingFile[0];
		for (Metadata metadata : result.getMetadataBuffer()) {
			if(DriveObject.interrupted)
			{
				releaseResult();
				owner.showMessage(VoidMoonApplication.getText(owner.context,"INTERRUPTED"));
				DriveObject.reportError();
				return;
			}
			if(!name.equals(metadata.getTitle()))continue;
			if(found == 0)
			{
				owner.showMessage(VoidMoonApplication.getText(owner.context,"Updatingalreadycreatedfile")+"...");
				// The body runs once: after a failed append the thread sleeps 5 seconds, then
				// leaves the loop with found still 0, so the error branch below runs.
				for(int c=0;c<1;c++) {
					if(DriveObject.interrupted)
					{
						releaseResult();
						
						owner.showMessage(VoidMoonApplication.getText(owner.context,"INTERRUPTED"));
						DriveObject.reportError();
						return;	
					}
					if(owner.appendToFile(owner.pendingFile[1], metadata.getDriveId()))
					{
						found = 1;
						if(owner.pendingFile[0] != null && owner.pendingFile[1] != null)
						{
							owner.postToServer(owner.owner, owner.appId, owner.title, VoidMoonApplication.storedLanguageName, owner.data);
						}
						break;
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						Log.e("ODriveObject", "SOMETHING WENT WRONG", e);
					}
				}
				if(found == 0)
				{
					releaseResult();
					owner.showMessage(VoidMoonApplication.getText(owner.context,"Erroroccured"));
					DriveObject.reportError();
					return;
				}
			}
			else
			{
				// every further file with the same title is a duplicate
				owner.showMessage(VoidMoonApplication.getText(owner.context,"Removingdublicates")+"...");
				owner.deleteFile(metadata.getDriveId());
			}
		}
		releaseResult();
		// found is still 0 only when no entry carried the title, so a new file is requested
		// instead.
		if(found == 0)
		{
			owner.requestNewContents();
		}
		else
		{
			DriveObject.notifyDataChanged();
		}
	}
	/**
	 * Nulling the field makes a second call do nothing, so the listing is released at most once.
	 */
	private void releaseResult() {
		if(result != null)
		{
			result.release();
			result = null;
		}	
	}
}
