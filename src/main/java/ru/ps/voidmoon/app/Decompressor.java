/*
 * Background task that unpacks an XZ archive into a target file and then installs the result as
 * the app's SQLite database. run copies decompressed data in 8 KB blocks, reports progress and
 * checks for thread interruption, and every outcome ends in finish. finish closes the streams and,
 * on success, moves the file into place while making DatabaseManager release and reopen it. It
 * then reports to the NotifierCallback: code 1 as a warning plus a record, 2 as info, anything
 * else as an error.
 */
package ru.ps.voidmoon.app;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class Decompressor implements Runnable
{
	private NotifierCallback listener = null;

	private org.tukaani.xz.SeekableFileInputStream xzFile;

	private String sourcePath;

	private String targetPath;

	private String langCode;

	private FileOutputStream output;

	private org.tukaani.xz.SeekableXZInputStream xzStream = null;

	private String langFile;

	private long version = 0;

	/**
	 * Constructor
	 */
	public Decompressor(NotifierCallback root, String source, String target, String lang, String file, long _version)
	{
		listener = root;
		sourcePath = source;
		targetPath = target;
		langCode = lang;
		langFile = file;
		version = _version;
	}

	// @see java.lang.Runnable#run()
	@Override
	public final void run()
	{
		try {
			// tot counts decompressed bytes written so far.
			byte[] buf = new byte[8192];
			long tot = 0;

			// open input stream
			xzFile = new org.tukaani.xz.SeekableFileInputStream(sourcePath);

			// create target stream
			output = new FileOutputStream(targetPath);

			// decompressing stream
			xzStream = new org.tukaani.xz.SeekableXZInputStream(xzFile);

			// progress is reported as (pos + written) of (pos * 2)
			long pos = xzStream.length();

			try {
				while (true) {
					// copying data
					int i = xzStream.read(buf);

					if (i == -1) break;

					if (Thread.currentThread().isInterrupted()) {
						finish(0, "Interrupted by user");
						// The partial output is deleted after finish has closed its stream.
						new File(targetPath).delete();

						return;
					}

					// writing data to file
					output.write(buf, 0, i);
					tot += i;

					// Progress is pos + tot out of 2 * pos, with pos the uncompressed length, so
					// this phase fills the second half of a bar whose first half the download
					// filled; e.g. pos 1000 and tot 250 report 1250 of 2000.
					listener.onProgress(langCode, pos + tot, (int) (pos << 1));
				}
			} catch (OutOfMemoryError e2) {
				// Code 2 reports through onInfo, and the partial output file is not deleted.
				finish(2, "Not enought memory!");

				return;
			}

			finish(1, "Ready");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			finish(0, "File not found while decompression");
		} catch (IOException e1) {
			e1.printStackTrace();
			finish(0, "I/O Error while decompression");
		}
	}

	private void finish(int code, String message)
	{
		try {
			if (xzStream != null) xzStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (xzFile != null) xzFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (xzStream != null) xzStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (output != null) {
				output.flush();
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// delete source archived file
		if (code == 1) {
			// update if decompression was successful
			try {
				// The compressed source is deleted first; any exception from here on turns the
				// result into code 0 with an installation error message.
				File tmp = new File(sourcePath);

				if (tmp.exists()) tmp.delete();

				File sqlite = new File(VoidMoonApplication.databasesDirPath + "/" + VoidMoonApplication.appDirName);
				File dir = sqlite.getParentFile();

				if (!dir.exists()) dir.mkdirs();
				// The open database is closed through forceClose before its file is deleted.
				if (sqlite.exists()) {
					DatabaseManager.getInstance().forceClose();
					sqlite.delete();
				}

				tmp = new File(targetPath);

				if (tmp.exists()) {
					if (!sqlite.exists()) {
						// The rename happens only once the old file is gone; afterwards
						// DatabaseManager is rebuilt and opened once so the new file has a live
						// connection.
						if (!tmp.renameTo(sqlite)) throw new IOException("Cannot rename database file");
						DatabaseManager.reinitialize(VoidMoonApplication.appContext);
						DatabaseManager.getInstance().open();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				code = 0;
				message = "Error while installing database";
			}
		}

		// On success the record callback receives the language code, file name and version given
		// to the constructor.
		if (code == 1) {
			listener.onWarning(message);
			listener.onRecord(langCode, langFile, version);
		} else if (code == 2) {
			listener.onInfo(message);
		} else {
			listener.onError(message);
		}
	}
}
