package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.interrupted;

import android.util.Log;

import java.io.IOException;

import org.a.d_2;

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
            for(int i=0;i<=0;i++){
                if (interrupted) return;
                try {
                    String work= org.a.a.c.b("http://sync.example/pg/data.json")
                            .a("email",this.email,"table",this.table,"name",this.name,"hl",this.language,"data", data)
                            .a(5*1000)
                            .b(true)
                            .a(d_2.POST)
                            .a()
                            .e();

                    Log.d("ODriveObject", "result:"+work);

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
