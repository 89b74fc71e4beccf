/*
 * Posts one record to the sync server on its own thread, which DriveObject.postToServer starts. It
 * sends email, table, name, hl and data as form fields in a POST with a five-second timeout,
 * accepts any response content type and logs the response body. Nothing is sent when data is null
 * or the shared interrupted flag is set.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.interrupted;

import android.util.Log;

import java.io.IOException;

import org.jsoup.Connection;

final class UploadRunnable implements Runnable {
    private String data;
    private String email;
    private String table;
    private String name;
    private String language;

    UploadRunnable(DriveObject driveObject, String data, String email, String table, String name, String language){
        this.data=data;
        this.email=email;
        this.table=table;
        this.name=name;
        this.language=language;
    }

    @Override
    public void run() {
        if (this.data!=null){
            // The counter runs from 0 to 0, so there is a single attempt; after an IOException the
            // thread waits five seconds and then ends.
            for(int i=0;i<=0;i++){
                if (interrupted) return;
                try {
                    String work= org.jsoup.Jsoup.connect("http://sync.example/pg/data.json")
                            .data("email",this.email,"table",this.table,"name",this.name,"hl",this.language,"data", data)
                            .timeout(5*1000)
                            .ignoreContentType(true)
                            .method(Connection.Method.POST)
                            .execute()
                            .body();

                    Log.d("ODriveObject", "result:"+work);

                    // Returning after a success skips the five-second wait.
                    return;

                } catch (IOException e) {
                    Log.e("ODriveObject", "CONNECTION ERROR", e);
                }
                try {
                    Thread.sleep(5*1000);
                } catch (InterruptedException e) {
                    Log.e("ODriveObject", "SOMETHING WRONG", e);
                }
            }
        }
    }
}
