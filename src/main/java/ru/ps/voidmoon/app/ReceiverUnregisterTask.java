/*
 * Runnable that DriveObject.register posts with a ten-second delay; it unregisters the
 * DriveObject's syncReceiver from the context it was registered on.
 */
package ru.ps.voidmoon.app;

import android.content.Context;

public final class ReceiverUnregisterTask implements Runnable{
    private DriveObject driveObject;
    private Context context;

    public ReceiverUnregisterTask(DriveObject driveObject, Context context){
        this.driveObject=driveObject;
        this.context=context;
    }

    @Override
    public void run(){
        this.context.unregisterReceiver(this.driveObject.syncReceiver);
    }
}
