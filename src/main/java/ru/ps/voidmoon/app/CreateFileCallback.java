/*
 * Handles the createFile result sent by ContentWriterThread, which ends the chain started by
 * requestNewContents. A failure shows a message and calls reportError. A success shows a saved
 * message, calls restart on secondaryCache when it is set and, when both parts of pendingFile are
 * non-null, posts the record's owner, appId, title, stored language name and data through
 * postToServer.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;
import static ru.ps.voidmoon.app.VoidMoonApplication.secondaryCache;
import static ru.ps.voidmoon.app.VoidMoonApplication.storedLanguageName;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;

final class CreateFileCallback implements ResultCallback<DriveFolder.DriveFileResult> {
    private DriveObject driveObject;

    CreateFileCallback(DriveObject driveObject){
        this.driveObject=driveObject;
    }

    @Override
    public void onResult(DriveFolder.DriveFileResult result) {
        if (!result.getStatus().isSuccess()) {
            showMessage(getText(this.driveObject.context, "Errorwhilecreatingthefile"));
            reportError();
            return;
        }else{
            showMessage(getText(this.driveObject.context, "Filesaved"));
            if (secondaryCache !=null) secondaryCache.restart();
            // postToServer still skips the post when appId equals BackgroundImages.defaults[1] or
            // owner is null.
            if (this.driveObject.pendingFile[0]!=null && this.driveObject.pendingFile[1]!=null)
                this.driveObject.postToServer(this.driveObject.owner, this.driveObject.appId, this.driveObject.title, storedLanguageName, this.driveObject.data);
        }
    }
}
