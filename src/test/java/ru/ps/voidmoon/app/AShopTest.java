/*
 * Builds the shop screen under Robolectric, as Android would start it, and checks its list rows,
 * its row clicks and its ad view. Its network requests go to the local server from StandInRule,
 * answered with the replies routed in the @Before method. The first test unpacks the English texts
 * and waits for the background thread before building the activity, because the row labels are
 * looked up by key in those texts. The second test removes the app's own package before setup and
 * expects the screen to finish itself.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.ps.stand.StandInRule;
import ru.ps.stand.StandInServer;
import ru.ps.voidmoon.R;

/** The shop screen started as Android starts it, on the common layer (BaseActivity, views, texts). */
@RunWith(RobolectricTestRunner.class)
public class AShopTest {
	/** The news and sales requests the screen makes go to the local stand-in. */
	@Rule
	public StandInRule server = new StandInRule();

	/**
	 * This runs after the rule has started the server, so get() already returns a running server
	 * to add routes to.
	 */
	@Before
	public void quietNewsAndSales() {
		// a news message outside its time window, and no sales
		server.get().route("vendor.example/news/news.json", r -> StandInServer.Reply.json("{\"fromTime\":0,\"tillTime\":0}"));
		server.get().route("vendor.example/news/sales.json", r -> StandInServer.Reply.json("{}"));
	}

	@Test
	public void listsTheSiblingAppsAndOpensTheStorePageOfATappedRow() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the bundled English texts, unpacked as at first start
		new FileDownloader(new LanguageDatabaseTest.Recorder(), null, "en__", "voidmoon_en.sqlite.xz", 7L, false).run();
		// Waits up to 20 s for the unpacking on the background thread; the label lookups below
		// need the unpacked texts.
		TaskRunner.backgroundThread.join(20000);
		AShop shop = Robolectric.buildActivity(AShop.class, new Intent(context, AShop.class)).setup().get();
		// Runs whatever the screen posted to the main thread during setup before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shop.isFinishing());

		ListView list = (ListView) shop.findViewById(R.id.listviewshop);
		// Eleven rows: a leading heading row plus one row for each of the first ten
		// BackgroundImages.names.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("More apps", text(list, 0));
		for (int i = 1; i <= 10; i++) {
			// The text key is built from the image name, with dots turned into underscores and
			// _tshop appended, so a name a.b gives a_b_tshop; the check that the looked-up text
			// differs from the key shows the key was found.
			String key = BackgroundImages.names[i - 1].replace(".", "_") + "_tshop";
			String name = VoidMoonApplication.getText(context, key);
			assertFalse(key, key.equals(name));
			assertTrue(text(list, i), text(list, i).contains(name));
		}
		// Row 2 is the Tattvas app, whose store page the click below opens.
		assertTrue(text(list, 2).contains("Tattvas"));

		// the leading row has no store page
		shadowOf(list).performItemClick(0);
		// The heading row starts nothing, so no activity is waiting on the shadow.
		assertNull(shadowOf(shop).getNextStartedActivity());
		shadowOf(list).performItemClick(2);
		Intent store = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The intent is a view action on the store's details page for the tapped app's package.
		assertEquals("market://details?id=ru.ps.tattva", store.getDataString());

		// the stand-in ad reached the app's own ad view
		ViewGroup ads = (ViewGroup) shop.findViewById(R.id.fl_adplaceholder);
		// The headline comes from the ad served by the local server, shown inside the app's ad
		// placeholder.
		assertEquals("Sample app", ((TextView) ads.findViewById(R.id.appinstall_headline)).getText().toString());
	}

	@Test
	public void closesWhenTheAppsPackageIsNotInstalled() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<AShop> controller = Robolectric.buildActivity(AShop.class, new Intent(context, AShop.class));
		// The package is removed after the controller is built but before setup, so the screen's
		// creation already runs without it.
		shadowOf(context.getPackageManager()).removePackage(context.getPackageName());
		assertTrue(controller.setup().get().isFinishing());
	}

	/**
	 * Renders one row through the adapter with no recycled view and returns the text of its
	 * R.id.text view.
	 */
	private static String text(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.text)).getText().toString();
	}
}
