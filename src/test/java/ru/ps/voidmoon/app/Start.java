package ru.ps.voidmoon.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import ru.ps.stand.StandInRule;

/**
 * The start (README "Start"): runs the app as Android would, with Robolectric as the host. It launches ALaunch,
 * follows the activity it starts, prints that screen's visible texts and saves a screenshot to
 * target/start-&lt;screen&gt;.png. Options: -Dlang=en__ stores a language first (as after a first run), -Dlat= -Dlon=
 * set the stand-in location. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h860dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** The network the app reaches: the local stand-in of its servers. */
	@Rule
	public StandInRule server = new StandInRule();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String lang = System.getProperty("lang", "");
		if (!lang.isEmpty()) {
			// What the language screen leaves behind: the unpacked language database and the stored choice.
			new FileDownloader(new LanguageDatabaseTest.Recorder(), null, lang, "voidmoon_" + lang.replace("__", "") + ".sqlite.xz", 7L, false).run();
			if (TaskRunner.backgroundThread != null) TaskRunner.backgroundThread.join(30000);
			VoidMoonApplication.getPrefs(app).edit().putString("LANGUAGESSTORAGED_NAME", lang).commit();
			VoidMoonApplication.initPreferences(app, false);
		}
		// The device: location permissions granted, the network provider on with a position.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.GET_ACCOUNTS);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(Double.parseDouble(System.getProperty("lat", "55.7558")));
		here.setLongitude(Double.parseDouble(System.getProperty("lon", "37.6173")));
		here.setTime(System.currentTimeMillis());
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		Activity launch = Robolectric.buildActivity(ALaunch.class).setup().get();
		Intent next = shadowOf(launch).getNextStartedActivity();
		System.out.println("ALaunch started " + next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		// Let the screen's threads and posted work run for a while, as the device would, with a fix now and then.
		for (int i = 0; i < 40; i++) {
			if (i % 10 == 0) locations.simulateLocation(here);
			// Robolectric only records started services: run the language downloads (SFG) as Android would
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
				if (s.getComponent().getClassName().equals(SFG.class.getName())) Robolectric.buildService(SFG.class, s).create().startCommand(0, i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(100);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screenClass.getSimpleName());
		print(root);
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File(System.getProperty("build.dir", "target"), "start-" + screenClass.getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot " + file.getAbsolutePath());
	}

	/** The texts of the shown views, depth first. */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof VView ? ((VView) v).getText() : "";
		if (text != null && !text.trim().isEmpty()) System.out.println("  " + text.replace('\n', ' '));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
