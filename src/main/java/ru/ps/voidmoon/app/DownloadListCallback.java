/*
 * Handles the app-folder listing requested by DriveObject.refresh. A failed listing shows a
 * message and calls reportError. A successful one passes the DriveObject and the listing to a
 * DriveSyncTask on a new thread, which keeps that work off the callback thread.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;

final class DownloadListCallback implements ResultCallback<DriveApi.MetadataBufferResult> {
    private DriveObject driveObject;

    DownloadListCallback(DriveObject driveObject){
        this.driveObject=driveObject;
    }

    @Override
    public void onResult(DriveApi.MetadataBufferResult result) {
        if (!result.getStatus().isSuccess()){
            showMessage(getText(driveObject.context, "Problemwhileretrievingresults"));
            reportError();
            return;
        }

        Thread pusher=new Thread(new DriveSyncTask(driveObject, result));
        pusher.start();
    }
}
