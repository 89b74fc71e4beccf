/*
 * Writes one pending record into fresh Drive contents on a worker thread, then creates the file
 * from them. CreateContentsCallback starts it with the contents it received. It writes the JSON
 * text in pendingFile[1] of the owning DriveObject, then creates a file titled pendingFile[0] with
 * MIME type application/json in the app folder. The result goes to that DriveObject's
 * createFileCallback. Each failure (interruption, a write error or a missing client) calls
 * reportError and stops before any file is created.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.getClient;
import static ru.ps.voidmoon.app.DriveObject.reportError;
import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * owner is the callback that started this thread; its driveObject supplies the context,
 * pendingFile and createFileCallback.
 */
final class ContentWriterThread extends Thread {
    private CreateContentsCallback owner;
    private DriveContents contents;

    ContentWriterThread(CreateContentsCallback owner,DriveContents contents){
        super();
        this.owner=owner;
        this.contents=contents;
    }

    @Override
    public void run() {
        // Checked before the write and again after it, because setInterrupted can change the
        // shared flag at any time.
        if (DriveObject.interrupted){
            showMessage(getText(this.owner.driveObject.context, "INTERRUPTED"));
            reportError();
            return;
        }

        // pendingFile is read only now, after the contents arrived, so any serialize call in
        // between, such as storeData, changes what gets written.
        final String fileName=this.owner.driveObject.pendingFile[0];
        final String fileData=owner.driveObject.pendingFile[1];

        OutputStream outputStream = this.contents.getOutputStream();
        // OutputStreamWriter uses the platform default charset. Closing the writer flushes it and
        // closes the Drive stream before the contents are passed to createFile.
        Writer writer = new OutputStreamWriter(outputStream);
        try            {
            writer.write(fileData);
            writer.close();
        } catch (IOException e) {
            Log.e("ODriveObject", e.getMessage());
            reportError();
            return;
        }

        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(getText(this.owner.driveObject.context, "noConnectiontoGoogleDrive"));
            reportError();
            return;
        }
        if (DriveObject.interrupted){
            showMessage(getText(this.owner.driveObject.context, "INTERRUPTED"));
            reportError();
            return;
        }

        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(fileName).setMimeType("application/json") .build();
        final DriveFolder appFolder = Drive.DriveApi.getAppFolder(client);

        appFolder.createFile(client, changeSet, this.contents).setResultCallback(this.owner.driveObject.createFileCallback);
    }
}
