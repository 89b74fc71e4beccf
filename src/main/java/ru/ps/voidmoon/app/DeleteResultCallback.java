/*
 * One instance is shared by every deletion that DriveObject.deleteFile starts, so it only sees a
 * Status and cannot tell which file failed. A success stays silent; a failure shows a message and
 * calls reportError.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Сообщает об ошибке, если удаление файла на диске не удалось.
 */
final class DeleteResultCallback implements ResultCallback<Status> {
    private DriveObject driveObject;

    DeleteResultCallback(DriveObject driveObject){
        this.driveObject=driveObject;
    }

    @Override
    public void onResult(Status result) {
        if (!result.getStatus().isSuccess()){
            showMessage(getText(this.driveObject.context, "Problemwhileretrievingresults"));
            reportError();
        }
    }
}
