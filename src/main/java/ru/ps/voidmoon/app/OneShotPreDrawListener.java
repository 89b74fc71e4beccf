/*
 * Calls the activity's refreshLayout on the first pre-draw pass, then unregisters itself. The
 * finally removes it even if refreshLayout throws, and returning true lets that frame draw.
 */
package ru.ps.voidmoon.app;

import android.view.ViewTreeObserver;

final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private BaseActivity activity;

    OneShotPreDrawListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        try {
            activity.refreshLayout();
        } finally {
            activity.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
