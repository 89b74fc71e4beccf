/*
 * Abstract base for a helper built around a Google Play services GoogleApiClient. It only stores
 * the Context it is given and leaves all behaviour to subclasses. The abstract methods group into
 * the client lifecycle (connecting, pausing, resuming, restarting, stopping), runtime permission
 * checks and requests, display setters, and count, index and limit queries. No call order is
 * enforced here, so any required order belongs to the implementing class.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GoogleClientHelper {

    /**
     * Public and non-final, so callers can replace the context after construction.
     */
    public Context context;

    public GoogleClientHelper(Context context) {
        this.context = context;
    }

    public abstract boolean isRunning();

    public abstract void setVisible(boolean visible);

    public abstract void setNote(int pos, String value);

    public abstract void setListener(CachedRecord listener);

    public abstract void setSpeed(int speed);

    public abstract void init();

    public abstract void stop();

    public abstract void setLabel(int pos, String value);

    public abstract void connect();

    public abstract void requestPermissions(String... permissions);

    public abstract void setSize(int size);

    public abstract void clear();

    public abstract void setTitle(String title);

    public abstract void setColor(int color);

    public abstract void setEnabled(boolean enabled);

    public abstract void disconnect();

    public abstract void setMode(int mode);

    public abstract GoogleApiClient getClient();

    public abstract boolean checkPermission(String permission, String rationale);

    protected abstract boolean isConnecting();

    public abstract String[] getNames();

    public abstract int getCount();

    public abstract int getLimit();

    public abstract int getIndex();

    public abstract void restart();

    public abstract void pause();

    public abstract void resume();

    /**
     * Builds one NameFlagPair from eight ints, a float factor, a flag, a mode and a
     * PackageManager; how these are combined is left to the subclass.
     */
    public abstract NameFlagPair buildItem(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth, float factor, boolean flag, int mode, PackageManager packageManager);
}
