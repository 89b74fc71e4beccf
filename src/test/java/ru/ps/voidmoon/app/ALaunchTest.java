/*
 * Drives the launcher screen under Robolectric and checks which screen it opens next, which
 * depends only on the static stored language name in VoidMoonApplication. Each test sets that
 * field before building the activity and reads the first intent the launcher started from its
 * shadow.
 */
package ru.ps.voidmoon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's two routes: no stored language opens the language list, a stored one the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ALaunchTest {
	@After
	public void reset() {
		// The stored name is a static field that outlives the test, so it is put back to
		// noDataValue to keep one test's language out of the next.
		VoidMoonApplication.storedLanguageName = VoidMoonApplication.noDataValue;
	}

	@Test
	public void firstRunOpensTheLanguages() {
		VoidMoonApplication.storedLanguageName = VoidMoonApplication.noDataValue;
		// setup() runs create, start and resume, so the next screen has already been started when
		// get() returns.
		ALaunch launch = Robolectric.buildActivity(ALaunch.class).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(ALanguages.class.getName(), next.getComponent().getClassName());
		// The extra is 1 only on this route; with a stored language the second test checks that it
		// is absent.
		assertEquals(1, next.getIntExtra(VoidMoonApplication.langFromMainKey, 0));
		assertEquals(true, launch.isFinishing());
	}

	@Test
	public void storedLanguageOpensTheSummaryWithTheSender() {
		VoidMoonApplication.storedLanguageName = "en__";
		Intent start = new Intent().putExtra("SENDER", "service");
		ALaunch launch = Robolectric.buildActivity(ALaunch.class, start).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(ASummary.class.getName(), next.getComponent().getClassName());
		assertEquals("service", next.getStringExtra("SENDER"));
		assertFalse(next.hasExtra(VoidMoonApplication.langFromMainKey));
	}
}
