/*
 * Handles the app-folder listing requested by fetchForSave, which fills pendingFile first. A
 * failure shows a message and calls reportError. A success shows a saving message and passes the
 * DriveObject and the listing to a DriveFileSaver on a new thread.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;

final class SaveListCallback implements ResultCallback<DriveApi.MetadataBufferResult> {
    private DriveObject driveObject;

    SaveListCallback(DriveObject driveObject){
        this.driveObject=driveObject;
    }

    @Override
    public void onResult(DriveApi.MetadataBufferResult result) {
        if (!result.getStatus().isSuccess()){
            showMessage(getText(driveObject.context, "Problemwhileretrievingresults"));
            reportError();
            return;
        }

        showMessage(getText(driveObject.context, "Filesaving")+"...");

        Thread pusher=new Thread(new DriveFileSaver(driveObject, result));
        pusher.start();
    }
}
