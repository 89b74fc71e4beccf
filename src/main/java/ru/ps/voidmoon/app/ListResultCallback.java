/*
 * Handles the listing requested by saveAsync, which has already set pendingFile and replaceMode.
 * For each listed file it checks the interruption flag, then calls deleteFile when replaceMode is
 * on or the title equals pendingFile[0]. DeleteResultCallback reports the outcome of each
 * deletion. replaceMode is reset when the listing fails and after the loop, but not when the loop
 * stops on interruption.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.interrupted;
import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;

/**
 * Удаляет из папки приложения на диске файлы с именем сохраняемого файла,
 * а в режиме замены - все файлы.
 */
final class ListResultCallback implements ResultCallback<DriveApi.MetadataBufferResult> {
    private DriveObject driveObject;

    ListResultCallback(DriveObject driveObject){
        this.driveObject=driveObject;
    }

    @Override
    public void onResult(DriveApi.MetadataBufferResult result) {
        if (!result.getStatus().isSuccess()){
            showMessage(getText(this.driveObject.context, "Problemwhileretrievingresults"));
            this.driveObject.replaceMode=false;
            return;
        }
        showMessage(getText(driveObject.context, "Datadrop"));

        final String fileName=this.driveObject.pendingFile[0];

        for (Metadata metadata : result.getMetadataBuffer()){

            if (interrupted){
                showMessage(getText(driveObject.context, "INTERRUPTED"));
                reportError();
                return;
            }

            // Example: with pendingFile[0] set to "a.t.en.json" and replaceMode off, only files
            // titled exactly that are deleted; with replaceMode on, every listed file is.
            if (this.driveObject.replaceMode || fileName.equals(metadata.getTitle())){
                this.driveObject.deleteFile(metadata.getDriveId());
            }
        }

        this.driveObject.replaceMode =false;
        // deleteFile only starts the deletions, so this message appears before they finish.
        showMessage(getText(this.driveObject.context, "Datahasbeendropped"));
    }
}
