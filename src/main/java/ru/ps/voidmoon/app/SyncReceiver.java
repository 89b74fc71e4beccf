/*
 * Receives the answer broadcasts that DriveObject.register asks for. A start broadcast cancels the
 * pending ten-second unregister and empties pendingItems. Each item broadcast adds a SyncItem
 * built from its name, data and time extras. A final broadcast runs syncItems on the collected
 * items and unregisters this receiver. Without a start broadcast, the timed unregister stays
 * scheduled.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.DriveObject.showMessage;
import static ru.ps.voidmoon.app.VoidMoonApplication.getText;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class SyncReceiver extends BroadcastReceiver {
    private DriveObject driveObject;

    SyncReceiver(DriveObject driveObject){
        super();
        this.driveObject=driveObject;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean started = intent.getBooleanExtra("SYNCINTENT_START", false);
        boolean done = intent.getBooleanExtra("SYNCINTENT_FINAL", false);

        Log.d("ODriveObject", "onReceive() "+started+" "+done);

        if (started){
            this.driveObject.handler.removeCallbacks(this.driveObject.unregisterTask);
            this.driveObject.pendingItems.clear();
            return;
        }

        // Shown for item and final broadcasts alike, but not for the start broadcast.
        showMessage(getText(context, "StartAppSync")+"...");

        if (done){
            this.driveObject.syncItems(this.driveObject.pendingItems);
            context.unregisterReceiver(this);
            return;
        }

        String data=intent.getStringExtra("SYNCINTENT_DATA");
        String name=intent.getStringExtra("SYNCINTENT_NAME");
        // A missing time extra defaults to now, so in syncItems such an item replaces any local
        // copy stamped earlier.
        long time=intent.getLongExtra("SYNCINTENT_TIME", System.currentTimeMillis());

        SyncItem item=new SyncItem(name,data,time);
        this.driveObject.pendingItems.add(item);
    }
}
