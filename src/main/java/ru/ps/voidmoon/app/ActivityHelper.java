/*
 * Abstract contract for per-activity helpers covering intent handling, reset, start and stop, page
 * switching, refreshing, and showing text or list items. It holds no state, and the constructor
 * ignores its activity argument.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityHelper {

    public ActivityHelper(Activity activity) {
    }

    public abstract void handleIntent(Intent intent);

    public abstract void reset();

    public abstract void updateViews(final boolean first, final boolean second, final boolean third);

    public abstract void start();

    public abstract void stop();

    public abstract void showPage(final int page);

    public abstract void showText(String text);

    public abstract void showItem(int position, NameFlagPair item);

    public abstract void refresh();
}
