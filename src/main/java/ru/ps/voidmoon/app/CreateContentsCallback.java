/*
 * Receives the result of DriveObject.requestNewContents. A failed status shows a message and calls
 * reportError; a successful one hands the new contents to a ContentWriterThread, so the write runs
 * off the callback thread.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;

final class CreateContentsCallback implements ResultCallback<DriveApi.DriveContentsResult> {
    /**
     * Package-visible so that ContentWriterThread can reach context, pendingFile and
     * createFileCallback through it.
     */
    final DriveObject driveObject;

    CreateContentsCallback(DriveObject driveObject){
        this.driveObject=driveObject;
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result) {
        if (!result.getStatus().isSuccess()) {
            showMessage(getText(this.driveObject.context, "Errorwhiletryingtocreatenewfilecontents"));
            reportError();
            return;
        }

        final DriveContents driveContents = result.getDriveContents();

        new ContentWriterThread(this, driveContents).start();
    }
}
