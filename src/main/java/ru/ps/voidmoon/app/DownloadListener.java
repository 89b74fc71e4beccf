/*
 * Receives download callbacks for the languages screen and turns each into work queued on that
 * activity's UI thread. Start posts the progress panel, each progress report posts an updated
 * percent line, a recorded file rebuilds the language list before posting the done state, and an
 * error posts the error state. The info callback also writes fallback preferences and switches the
 * adapter to lite mode before queueing its UI work.
 */
package ru.ps.voidmoon.app;

import android.content.SharedPreferences;
import android.util.Log;

final class DownloadListener implements NotifierCallback {
    final ALanguages activity;

    DownloadListener(ALanguages activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        Log.d("ALanguages", "onStart()");
        activity.runOnUiThread(new ShowProgressStartRunnable(this));
    }

    @Override
    public final void onProgress(String key, long current, int total) {
        // The percent is truncated: 13,500 of 27,000 gives 50, and 26,999 of 27,000 gives 99. With
        // total 0 the double division yields NaN or infinity, which casts to 0 or
        // Integer.MAX_VALUE.
        int progressPercent = (int) (current / (double) total * 100);
        String statusMsg = (String) VoidMoonApplication.languageNames.get(key) + "... " + progressPercent + "%";
        activity.runOnUiThread(new UpdateProgressRunnable(this, statusMsg, progressPercent));
    }

    @Override
    public final void onRecord(String key, String filePath, long totalSize) {
        Log.d("ALanguages", "onResult()");
        activity.runOnUiThread(new LongToastRunnable(activity, (String) VoidMoonApplication.languageNames.get(key)));
        // The list and adapter selection are replaced here, before DownloadDoneRunnable is posted,
        // so its notifyDataSetChanged shows the new list.
        activity.languageList = VoidMoonApplication.getLanguageChoices(key, activity.errorFlag);
        activity.adapter.setSelected(activity.languageList);
        activity.loadInterstitial();
        activity.runOnUiThread(new DownloadDoneRunnable(this));
    }

    @Override
    public final void onError(String errorMsg) {
        Log.d("ALanguages", "onError()");
        showErrorState();
    }

    private void showErrorState() {
        activity.runOnUiThread(new DownloadErrorRunnable(this));
    }

    @Override
    public final void onWarning(String warningMsg) {
        Log.d("ALanguages", "onWarning()");
    }

    @Override
    public final void onInfo(String errorMsg) {
        // commit writes the flags synchronously before any UI work is queued: background images
        // and alpha animation go off, ALREADYERRORXZ and USEINDIA go on.
        SharedPreferences.Editor prefEditor = activity.prefs.edit();
        prefEditor.putBoolean("ALREADYERRORXZ", true);
        prefEditor.putBoolean("showbgimages", false);
        prefEditor.putBoolean("USEALPHAANIM", false);
        prefEditor.putBoolean("USEINDIA", true);
        prefEditor.commit();
        activity.adapter.setLiteMode(true);
        showErrorState();
        Log.d("ALanguages", "onBadXZ()");
        // The three posts run in the order queued: the error state first, then ShowListRunnable,
        // then the dialog from BadArchiveDialogRunnable.
        activity.runOnUiThread(new ShowListRunnable(activity));
        activity.runOnUiThread(new BadArchiveDialogRunnable(this));
    }

    @Override
    public final boolean onFilter(DownloadInfo info) {
        return false;
    }
}
