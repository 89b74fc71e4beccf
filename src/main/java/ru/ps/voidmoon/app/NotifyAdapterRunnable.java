/*
 * Refreshes the languages list by notifying its adapter, without touching visibility or the
 * background.
 */
package ru.ps.voidmoon.app;

final class NotifyAdapterRunnable implements Runnable {
    private ALanguages activity;

    NotifyAdapterRunnable(ALanguages activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
