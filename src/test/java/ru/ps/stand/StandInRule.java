package ru.ps.stand;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server (StandInServer) for one test on a free port, serving src/main/data/stand-in and the
 * built packs (stand-in.properties), and points this JVM's HTTP proxy at it; stops it afterwards.
 * Use: {@code @Rule public StandInRule server = new StandInRule();} then, for another endpoint,
 * {@code server.get().route("vendor.example/news/news.json", r -> StandInServer.Reply.json("{...}"));}
 * Screens the test left resumed are paused afterwards, so that their location polls (every 3 s) post nothing into
 * the next test.
 */
public final class StandInRule extends ExternalResource {
	private StandInServer server;
	private final List<Activity> resumed = new ArrayList<>();
	private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
		public void onActivityResumed(Activity a) { resumed.add(a); }
		public void onActivityPaused(Activity a) { resumed.remove(a); }
		public void onActivityCreated(Activity a, Bundle b) {}
		public void onActivityStarted(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		public void onActivityDestroyed(Activity a) {}
	};

	@Override
	protected void before() throws Throwable {
		Properties p = new Properties();
		try (InputStream in = StandInRule.class.getResourceAsStream("/stand-in.properties")) {
			p.load(in);
		}
		List<File> folders = new ArrayList<>();
		for (String f : p.getProperty("folders").split(",")) folders.add(new File(f.trim()));
		server = new StandInServer(0, folders.toArray(new File[0])).start().useAsProxy();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
	}

	@Override
	protected void after() {
		for (Activity a : new ArrayList<>(resumed))
			((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(a);
		server.stop();
	}

	public StandInServer get() {
		return server;
	}
}
