/*
 * Background task that obtains the compressed database for a language, either from a server URL or
 * from the bundled raw resource. It then either installs that file directly or hands it to a
 * Decompressor thread. run calls download, which streams the input into a temp file while
 * reporting progress. On an I/O failure run reports it and, unless finalizeOnly is set, retries
 * from the bundled resource. With finalizeOnly the fetched file replaces the database; otherwise a
 * Decompressor is started on TaskRunner.backgroundThread. finish closes streams and the connection
 * and reports code 1 as a warning, 2 as a record, others as errors.
 */
package ru.ps.voidmoon.app;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.ps.voidmoon.R;

final class FileDownloader implements Runnable
{
	private URL url = null;

	private NotifierCallback listener = null;

	private String serverUrl = null;

	private InputStream inputStream = null;

	private OutputStream outputStream = null;

	private HttpURLConnection connection = null;

	private File tempFile = null;

	private File targetDir;

	/**
	 * Starts at 1 and is then set from Content-Length, which is -1 when unknown, or from
	 * available() for the bundled resource; progress is reported only while it is positive.
	 */
	private int totalSize = 1;

	private String langCode;

	private String fileName;

	private long version = 0;

	/**
	 * When true the fetched file becomes the database as is, with no decompression, and a failed
	 * fetch is not retried from the bundled resource.
	 */
	private boolean finalizeOnly = false;

	/**
	 * Constructor
	 */
	public FileDownloader(NotifierCallback root, String server, String _langCode, String _filename, long _version,
			boolean _finalize)
	{
		listener = root;
		serverUrl = server;
		langCode = _langCode;
		fileName = _filename;
		version = _version;
		finalizeOnly = _finalize;
	}

	// @see java.lang.Runnable#run() 
	@Override
	public final void run()
	{
		try {
			// first try download
			if (download(false)) return;

		} catch (IOException e) {
			e.printStackTrace();

			// Code 1 reports a warning, but only if an output stream was already opened before the
			// failure.
			finish(1, (serverUrl == null) ? "I/O Error while local data access" : "I/O Error while server connection");

			try {
				if (finalizeOnly) {
					finish(0, "This is not possible. The app needs Internet and more free memory!");

					return;
				} else {
					// Retries from the bundled resource instead of the server.
					download(true);
				}

			} catch (IOException e2) {
				e2.printStackTrace();

				finish(0, "I/O Error while local data access");

				return;
			}
		}

		// if downloading from server complete we can overwrite existing database
		if (finalizeOnly) {
			if (tempFile != null) {
				String absolutePath = tempFile.getAbsolutePath();
				File sqlite = new File(VoidMoonApplication.databasesDirPath + "/" + VoidMoonApplication.appDirName);
				File dir = sqlite.getParentFile();

				if (!dir.exists()) dir.mkdirs();
				// The current database is closed via forceClose before its file is deleted, so the
				// rename target is free.
				if (sqlite.exists()) {
					DatabaseManager.getInstance().forceClose();
					sqlite.delete();
				}

				File tmp = new File(absolutePath);

				if (tmp.exists()) {
					if (!sqlite.exists()) {
						tmp.renameTo(sqlite);
						// Reopens the database so that the replaced file has a connection.
						DatabaseManager.getInstance().open();
					}
				}
			}

			// Code 2 reports a finished record for langCode, with serverUrl in the file-name
			// argument.
			finish(2, "Ready");

			return;
		}

		// decompression
		File target = null;

		try {
			// A failure here is only logged; a null target is created in the files dir below.
			target = File.createTempFile("unxz", ".tmp", targetDir);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			if (tempFile == null) {
				// tempFile is normally set by download; this creates one in the files dir if it is
				// not.
				tempFile = File.createTempFile("dwnld", ".tmp", VoidMoonApplication.filesDir);
			}

			if (target == null) {
				target = File.createTempFile("unxz", ".tmp", VoidMoonApplication.filesDir);
			}

			// starting decompression thread
			TaskRunner.backgroundThread = new Thread(new Decompressor(listener, tempFile.getAbsolutePath(), target
					.getAbsolutePath(), langCode, fileName, version));

			// Stored in the shared background slot, so TaskRunner.stopBackground can interrupt the
			// decompression.
			TaskRunner.backgroundThread.start();
		} catch (IOException e) {
			listener.onError("I/O Error while local data access");
			e.printStackTrace();
		}
	}

	private boolean download(final boolean local) throws IOException
	{
		long total = 0;

		// if we have a server to contact
		if (serverUrl != null && !local) {
			url = new URL(serverUrl);

			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// Interruption is checked after connecting, before any temp file is created.
			if (Thread.currentThread().isInterrupted()) {
				finish(0, "Interrupted by user");

				return true;
			}

			// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Sent directly because finish reports nothing while no output stream is open,
				// which is the case on the server attempt.
				listener.onError("Wrong server response");
				finish(0, "Wrong server response");

				return true;
			}

			totalSize = connection.getContentLength();
			inputStream = connection.getInputStream();
		} else {
			inputStream = VoidMoonApplication.appContext.getResources().openRawResource(
					R.raw.voidmoon_en___sqlite_xz);

			/**
			 * default size if not known
			 */
			totalSize = inputStream.available();
		}

		targetDir = new File(VoidMoonApplication.tempDirPath);

		// clearing temp dir
		if (targetDir.exists()) {
			// The temp dir is emptied on every download, so files from earlier runs are removed.
			VoidMoonApplication.deleteContents(targetDir);
		}

		// creating temp dir
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		tempFile = File.createTempFile("dwnld", ".tmp", targetDir);
		outputStream = new FileOutputStream(tempFile);

		byte data[] = new byte[8192];
		int count;

		// download the file
		listener.onFinish();

		// Each block is checked for interruption after reading and before writing.
		while ((count = inputStream.read(data)) != -1) {
			// stop if interrupted
			if (Thread.currentThread().isInterrupted()) {
				finish(0, "Interrupted by user");

				return true;
			}

			total += count;

			// report progress
			if (totalSize > 0) {
				// Without decompression the full size is the whole bar; otherwise the download
				// fills only its first half, e.g. 500 of 1000 bytes shows as 500 of 2000.
				listener.onProgress(langCode, total, (finalizeOnly) ? totalSize : totalSize << 1);
			}

			// writing data to file
			outputStream.write(data, 0, count);
		}

		// For the bundled fallback an unsupported language is replaced by the first supported
		// code, and the file name by that code's manifest URL entry.
		if (local) {
			Log.d("ODownloadLang", langCode);

			if (!VoidMoonApplication.isSupportedLanguage(langCode)) {
				langCode = VoidMoonApplication.languageCodes[0];
				Log.d("ODownloadLang", langCode);
				fileName = (String) VoidMoonApplication.manifest.urls.get(langCode);
				Log.d("ODownloadLang", fileName);
			}
		}

		// Code 1 only emits a warning; returning false tells run to go on to installation or
		// decompression.
		finish(1, (serverUrl == null) ?  "File has been prepared for decompression" : "File has been downloaded for decompression");

		return false;
	}

	/**
	 * Callbacks are sent only when an output stream exists, and an IOException while closing it
	 * suppresses the callback.
	 */
	private void finish(int code, String message)
	{
		// that's all for now
		try {
			if (outputStream != null) {
				outputStream.close();
				if (code == 1) listener.onWarning(message);
				else if (code == 2) listener.onRecord(langCode, serverUrl, version);
				else listener.onError(message);
			}
		} catch (IOException ignored) {
		}

		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException ignored) {
		}

		// Disconnects last, after both streams are closed.
		if (connection != null) connection.disconnect();
	}
}
