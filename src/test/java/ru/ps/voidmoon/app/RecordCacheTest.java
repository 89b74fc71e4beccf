/*
 * Checks RecordCache against the server's get.json. A record is fetched in the background, then
 * served from memory without a new request until it is five minutes old. A local-only table makes
 * no request, and a missing or empty answer caches nothing. request returns null until the record
 * is cached, so awaitRecord polls it.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ps.stand.StandInRule;
import ru.ps.stand.StandInServer;

/** Saved records (updates.example/pg/get.json) through RecordCache, as DriveObject.getInfo asks for them. */
@RunWith(RobolectricTestRunner.class)
public class RecordCacheTest {
	@Rule public StandInRule server = new StandInRule();
	private static final String GET = "updates.example/pg/get.json";

	private CachedRecord awaitRecord(String table, String name) throws InterruptedException {
		CachedRecord r = null;
		// Polls up to 2400 times at 25 ms, about a minute; a null from request means the record is
		// not cached yet.
		for (int i = 0; i < 2400 && (r = RecordCache.getInstance().request(null, null, table, name)) == null; i++) Thread.sleep(25);
		return r;
	}

	@Test
	public void aRecordIsFetchedOnceThenServedFromTheCacheForFiveMinutes() throws Exception {
		VoidMoonApplication.storedLanguageName = "ru__";
		CachedRecord record = awaitRecord("voidmoon", "miz");
		assertNotNull(record);
		assertEquals("Луна в знаках: заметки пользователя.", record.data);
		assertEquals(1, server.get().hits(GET));
		// The same instance comes back and the hit count stays at 1, so it came from the cache.
		assertTrue(record == RecordCache.getInstance().request(null, null, "voidmoon", "miz"));
		assertEquals(1, server.get().hits(GET));
		// five minutes on, it is fetched again
		record.fetchedAt -= 5 * 60 * 1000 + 1;
		assertNull(RecordCache.getInstance().request(null, null, "voidmoon", "miz"));
		assertNotNull(awaitRecord("voidmoon", "miz"));
		assertEquals(2, server.get().hits(GET));
		// the table kept on the device is never asked for
		assertNull(RecordCache.getInstance().request(null, null, "localonly", "miz"));
		assertEquals(2, server.get().hits(GET));
	}

	@Test
	public void aMissingOrBrokenRecordIsNotCached() throws Exception {
		VoidMoonApplication.storedLanguageName = "en__";
		assertNull(RecordCache.getInstance().request(null, null, "voidmoon", "nosuchname"));
		// (a newer request interrupts the older fetch: let this one reach the server first)
		for (int i = 0; i < 2400 && server.get().hits(GET) < 1; i++) Thread.sleep(25);
		// An empty data array means the answer holds no record.
		server.get().route(GET, r -> StandInServer.Reply.json("{\"info\": {\"table\": \"voidmoon\"}, \"data\": []}"));
		assertNull(RecordCache.getInstance().request(null, null, "voidmoon", "tat"));
		for (int i = 0; i < 2400 && server.get().hits(GET) < 2; i++) Thread.sleep(25);
		// The extra wait gives a late third request time to show up in the hit count.
		Thread.sleep(200);
		assertEquals(2, server.get().hits(GET));
		assertNull(RecordCache.getInstance().request(null, null, "voidmoon", "tat"));
	}
}
