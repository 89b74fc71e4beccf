/*
 * Notifies the languages adapter of changed data and then calls releaseBackground, the same pair
 * that closes DownloadDoneRunnable.
 */
package ru.ps.voidmoon.app;

final class RefreshLanguagesRunnable implements Runnable {
    private ALanguages languagesActivity;

    RefreshLanguagesRunnable(ALanguages languagesActivity) {
        this.languagesActivity = languagesActivity;
    }

    @Override
    public final void run() {
        languagesActivity.adapter.notifyDataSetChanged();
        languagesActivity.releaseBackground();
    }
}
