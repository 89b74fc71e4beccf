/*
 * Callback interface for a process that reports records, progress, errors, info, warnings and
 * completion, and asks per DownloadInfo item whether to keep it.
 */
package ru.ps.voidmoon.app;

public interface NotifierCallback {

    void onRecord(String line, String net, long est);

    void onProgress(String key, long progress, int max);

    void onError(String error);

    void onInfo(String info);

    void onFinish();

    boolean onFilter(DownloadInfo item);

    void onWarning(String warning);
}
