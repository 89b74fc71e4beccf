/*
 * Checks the notices that the main screen raises from server JSON: the news, sale and
 * newer-version dialogs, the shop's sale rows, and the percentages kept in primaryChance and
 * secondaryChance. ReminderListener.start launches the fetches on their own threads, and await
 * pumps the main looper until their dialogs appear; loadNews instead runs NewsFetchTask on the
 * test thread. Other tests reroute single paths to an error, broken JSON or another version and
 * expect no dialog, and check that the do-not-remind choice is stored in the prefs and stops the
 * next showing.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.ps.stand.StandInRule;
import ru.ps.stand.StandInServer;
import ru.ps.voidmoon.R;

/** News, sale and new-version notices from the stand-in servers (src/main/data/stand-in), as the main screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServerNoticesTest {
	@Rule public StandInRule server = new StandInRule();
	private Activity activity;
	private SharedPreferences prefs;
	private AlertBoxes boxes;

	@Before
	public void setUp() {
		VoidMoonApplication.storedLanguageName = "en__";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The notices keep their state in their own preference file, "notices".
		prefs = activity.getSharedPreferences("notices", 0);
		boxes = new AlertBoxes(null);
	}

	/** Runs the main looper until done (the fetches run on their own threads). */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 2400 times at 25 ms, idling the looper each time so that posted results run.
		for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// Returns the last check so the caller can assert on it.
		return done.getAsBoolean();
	}

	private List<Dialog> shown() {
		return ShadowDialog.getShownDialogs();
	}

	/** The shown dialog with this title. */
	private Dialog titled(String title) {
		// Returns null when no shown dialog has this title.
		for (Dialog d : shown()) if (text(d, R.id.newstitle).equals(title)) return d;
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Loads the news as NewsManager.loadNews does, on this thread, and delivers it. */
	private void loadNews() {
		new NewsFetchTask(NewsManager.getInstance(), activity, boxes, prefs, false).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void close(Dialog d, boolean doNotRemind) {
		((ToggleButton) d.findViewById(R.id.TBdonotremind)).setChecked(doNotRemind);
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMainScreenShowsNewsSaleAndNewVersionOnce() throws Exception {
		// Both start at 100, so reading 70 and 30 afterwards proves the values came from the
		// server.
		VoidMoonApplication.primaryChance = VoidMoonApplication.secondaryChance = 100;
		new ReminderListener(activity, prefs, boxes).start();
		assertTrue(await(() -> shown().size() == 3 && VoidMoonApplication.primaryChance == 70
				&& VoidMoonApplication.secondaryChance == 30));
		// news for en__ and the default country us, the full version's sale, the newer version 2 (this is 1),
		// the shop's percentages
		Dialog news = titled("Lunar calendar news");
		assertEquals("Read the guide", text(news, R.id.btnopennews));
		assertTrue(text(titled("offer"), R.id.newstext).startsWith("Full version: 0.99 instead of 2.99\nAll screens"));
		assertEquals("wehaveanewversion", text(titled("news"), R.id.newstext));
		assertEquals(31, NewsManager.getInstance().getSale().id);
		// a second load while the message is up adds no second one
		loadNews();
		assertEquals(3, shown().size());
		// its shop button opens the shop, its other button its page
		news.findViewById(R.id.btnshop).performClick();
		// getNextStartedActivity takes each intent off the queue, so the next call reads the page
		// opened by the second button.
		assertEquals(AShop.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		news.findViewById(R.id.btnopennews).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://guide.vendor.example/index.html#tips/atattva&hl=en__", opened.getDataString());
	}

	@Test
	public void theShopShowsRunningSalesOnItsRowsAndTheNewsWithoutAShopButton() throws Exception {
		AShop shop = Robolectric.buildActivity(AShop.class).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.listviewshop);
		// row i shows BackgroundImages.names[i-1]: 2 ru.ps.tattva (on sale), 3 ru.ps.planethours (a UK sale),
		// 4 ru.ps.lunardays (an ended sale)
		assertTrue(await(() -> row(list, 2).contains("Tattva: 0.99")));
		assertTrue(row(list, 2).contains("The tattva timer at a third of its price."));
		// Neither the UK sale nor the ended sale shows its price.
		assertFalse(row(list, 3).contains("0.49"));
		assertFalse(row(list, 4).contains("0.49"));
		assertTrue(await(() -> titled("Lunar calendar news") != null));
		// Inside the shop, the news dialog has no shop button.
		assertEquals(View.GONE, titled("Lunar calendar news").findViewById(R.id.btnshop).getVisibility());
	}

	private static String row(ListView list, int index) {
		return ((TextView) list.getAdapter().getView(index, null, list).findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void remindLaterShowsTheMessageAgainAndDoNotRemindHidesIt() throws Exception {
		loadNews();
		assertEquals(1, shown().size());
		close(shown().get(0), false);
		// With the toggle off the dialog closes, and the next load shows it again as a second
		// dialog.
		assertFalse(shown().get(0).isShowing());
		loadNews();
		assertEquals(2, shown().size());
		close(shown().get(1), true);
		// This key records the message's do-not-remind choice, and the third load adds no dialog.
		assertTrue(prefs.getBoolean("SHOW_ABOUT_MESSAGESMSG_DATA_7", false));
		loadNews();
		assertEquals(2, shown().size());
	}

	@Test
	public void theMessageFollowsLanguageCountryAndDates() throws Exception {
		VoidMoonApplication.storedLanguageName = "ru__";
		loadNews();
		assertEquals("Новости лунного календаря", text(shown().get(0), R.id.newstitle));
		shown().get(0).dismiss();
		// the UK's message has ended: the app drops it
		VoidMoonApplication.storedLanguageName = "en__";
		// A SIM country of gb selects the UK message, whose dates have passed.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
		loadNews();
		// getShownDialogs keeps dismissed dialogs, so a count of 1 means the UK load showed
		// nothing.
		assertEquals(1, shown().size());
	}

	@Test
	public void aServerErrorOrBrokenJsonShowsNothing() throws Exception {
		// Each path fails in its own way: a 500 error, cut-off JSON, a non-numeric version, and
		// percentages with usual out of range.
		server.get().route("vendor.example/news/news.json", r -> StandInServer.Reply.text(500, "down"));
		server.get().route("vendor.example/news/sales.json", r -> StandInServer.Reply.json("{\"ru.ps.vm\": {\"id\": 1"));
		server.get().route("info-server.example/info/updates.json", r -> StandInServer.Reply.json("{\"ver\": \"x\"}"));
		server.get().route("info-server.example/info/percents.json", r -> StandInServer.Reply.json("{\"usual\": 250, \"lesser\": 5}"));
		VoidMoonApplication.primaryChance = VoidMoonApplication.secondaryChance = 100;
		new ReminderListener(activity, prefs, boxes).start();
		assertTrue(await(() -> server.get().hits("vendor.example/news/news.json") + server.get().hits("vendor.example/news/sales.json")
				+ server.get().hits("info-server.example/info/updates.json") == 3 && VoidMoonApplication.secondaryChance == 5));
		// The extra time and idle let any late dialog post before the count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shown().size());
		// an out-of-range percentage is left as it was
		assertEquals(100, VoidMoonApplication.primaryChance);
	}

	@Test
	public void anOlderOrSameVersionGivesNoNotice() throws Exception {
		server.get().route("info-server.example/info/updates.json", r -> StandInServer.Reply.json("{\"ver\": 1, \"id\": 1}"));
		// The server's ver is 1. With 1 as the second argument no dialog appears; with 0 one
		// appears.
		new UpdateChecker(NewsManager.getInstance(), 1, new ReminderListener(activity, prefs, boxes)).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shown().size());
		new UpdateChecker(NewsManager.getInstance(), 0, new ReminderListener(activity, prefs, boxes)).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown().size());
	}
}
