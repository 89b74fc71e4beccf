/*
 * Task run by TaskRunner that either fetches the remote data manifest and hands it to the
 * listener, or starts a FileDownloader for one language. The one-argument constructor sets mode 0,
 * which only fetches; the download constructor sets mode 1, which uses the given URL and size
 * directly. A download runs on TaskRunner.backgroundThread after the previous background thread is
 * interrupted.
 */
package ru.ps.voidmoon.app;

import java.io.IOException;

import org.jsoup.Connection;
import org.json.JSONException;
import org.json.JSONObject;

final class InfoLoader implements Runnable
{
	private NotifierCallback listener = null;

	/**
	 * 0: fetch only; 1: download with the given URL and size; 2: fetch, then download the manifest
	 * entry for fileKey.
	 */
	private int mode = 0;

	private String fileKey;

	private String downloadUrl;

	private long size = 0;

	private boolean force = false;

	private DownloadInfo info;

	public InfoLoader(NotifierCallback notifier)
	{
		listener = notifier;
		mode = 0;
	}

	public InfoLoader(NotifierCallback notifier, String language, String url, long _size, boolean _force)
	{
		listener = notifier;
		mode = 1;
		fileKey = language;
		downloadUrl = url;
		size = _size;
		force = _force;
	}

	// @see java.lang.Runnable#run()
	@Override
	public final void run()
	{
		// fetch basic info 
		if (mode == 0 || mode == 2) {
			info = fetchInfo();

			listener.onFilter(info);

			if (mode == 0) return;

			downloadUrl = (String) info.urls.get(fileKey);
			size = ((Long) info.sizes.get(fileKey)).longValue();
		}

		// select download link
		if (downloadUrl != null) {
			String remote = downloadUrl;

			if (VoidMoonApplication.isSupportedLanguage(fileKey)) {
				// For a supported language whose locally known size is at least the requested one,
				// the server is skipped unless forced; e.g. local 5000 and requested 4000 give
				// remote null, so FileDownloader reads the bundled resource.
				if (((Long) VoidMoonApplication.manifest.sizes.get(fileKey)).longValue() >= size && !force) {
					remote = null;
				}
			}

			// force also serves as finalizeOnly, so a forced download installs the fetched file
			// without decompression; size is passed as the version.
			FileDownloader downloaderTask = new FileDownloader(listener, remote, fileKey, downloadUrl, size, force);

			TaskRunner.stopBackground();
			TaskRunner.backgroundThread = new Thread(downloaderTask);
			TaskRunner.backgroundThread.start();
		} else {
			listener.onError("Incorrect data format");
		}
	}

	private static DownloadInfo fetchInfo()
	{
		try {
			String jsonString = org.jsoup.Jsoup.connect("http://updates.example/info/info.json").timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(
					Connection.Method.GET).execute().body();

			// An interrupted fetch yields an empty manifest instead of parsing the body.
			if (Thread.currentThread().isInterrupted()) return new DownloadInfo();

			return VoidMoonApplication.parseDataManifest(new JSONObject(jsonString));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// Network and JSON failures are only logged and also yield an empty manifest.
		return new DownloadInfo();
	}
}
