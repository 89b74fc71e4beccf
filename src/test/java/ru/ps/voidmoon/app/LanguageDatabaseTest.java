/*
 * Unpacks the bundled English language database through FileDownloader and checks what the text
 * lookups return before and after. A Recorder collects the callback events as strings so tests can
 * compare them. unpack() runs the downloader and then waits on TaskRunner's background thread. The
 * last test gives Decompressor a file that is not XZ and checks that the database unpacked earlier
 * still answers.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled English database: unpacked from the raw resource as at first start, then read for texts. */
@RunWith(RobolectricTestRunner.class)
public class LanguageDatabaseTest {

	/** Records what the download and unpacking report. */
	static final class Recorder implements NotifierCallback {
		/**
		 * Only record, error, info and warning calls add entries, each prefixed with its kind, so
		 * a test can compare the whole list as one string.
		 */
		final List<String> events = new ArrayList<String>();
		public void onRecord(String line, String net, long est) { events.add("record " + line + " " + net); }
		public void onProgress(String key, long progress, int max) { }
		public void onError(String error) { events.add("error " + error); }
		public void onInfo(String info) { events.add("info " + info); }
		public void onFinish() { }
		public boolean onFilter(DownloadInfo item) { return true; }
		public void onWarning(String warning) { events.add("warning " + warning); }
	}

	private Recorder unpack() throws InterruptedException {
		Recorder recorder = new Recorder();
		new FileDownloader(recorder, null, "en__", "voidmoon_en.sqlite.xz", 7L, false).run();
		// join with a timeout returns silently after 20 seconds, so a slow unpack is not reported
		// here and shows up only as failed assertions later.
		TaskRunner.backgroundThread.join(20000);
		return recorder;
	}

	@Test
	public void unpacksTheBundledDatabaseIntoPlace() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File db = new File(VoidMoonApplication.databasesDirPath, VoidMoonApplication.appDirName);
		// Before unpacking no database file exists, and getText falls back to returning the key
		// itself.
		assertFalse(db.exists());
		assertEquals("newmoon", VoidMoonApplication.getText(context, "newmoon"));

		Recorder recorder = unpack();

		assertTrue(recorder.events.toString(), recorder.events.contains("record en__ voidmoon_en.sqlite.xz"));
		assertTrue(db.exists());
		// the downloaded archive is gone once unpacked
		assertEquals(0, new File(VoidMoonApplication.tempDirPath).listFiles((d, n) -> n.startsWith("dwnld")).length);
	}

	@Test
	public void looksTextsUpByKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		unpack();
		assertEquals("New moon", VoidMoonApplication.getText(context, "newmoon"));
		// Keys may hold spaces and punctuation; this one ends in a colon and a space, and so does
		// its text.
		assertEquals("Error in the file: ", VoidMoonApplication.getText(context, "ErrorintheFile: "));
		assertEquals("Tattvas", VoidMoonApplication.getText(context, "ru_ps_tattva_tshop"));
		assertEquals("Closest", VoidMoonApplication.getTextTruncated(context, "ClosestAll", true));
		assertEquals("Closest events", VoidMoonApplication.getTextTruncated(context, "ClosestAll", false));
		// an unknown key comes back as it is
		assertEquals("noSuchKey", VoidMoonApplication.getText(context, "noSuchKey"));
		// the statics loaded after a language arrives
		VoidMoonApplication.initPreferences(context, false);
		// Index 9 is the tenth sign in zodiac order when Aries is at 0.
		assertEquals("Capricorn", VoidMoonApplication.signNames[9]);
	}

	@Test
	public void aBrokenArchiveLeavesTheDatabaseAsItWas() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		unpack();
		File bad = new File(context.getCacheDir(), "bad.xz");
		java.nio.file.Files.write(bad.toPath(), "not an xz archive".getBytes("UTF-8"));
		Recorder recorder = new Recorder();
		new Decompressor(recorder, bad.getPath(), new File(context.getCacheDir(), "out.tmp").getPath(), "ru__", "ru", 2L).run();
		// The input that is not XZ yields exactly one error event, and no record, info or warning
		// entries.
		assertEquals("[error I/O Error while decompression]", recorder.events.toString());
		assertEquals("New moon", VoidMoonApplication.getText(context, "newmoon"));
	}
}
