package ru.ps.stand;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server (StandInServer) for one test on a free port, serving src/main/data/stand-in and the
 * built packs (stand-in.properties), and points this JVM's HTTP proxy at it; stops it afterwards.
 * Use: {@code @Rule public StandInRule server = new StandInRule();} then, for another endpoint,
 * {@code server.get().route("vendor.example/news/news.json", r -> StandInServer.Reply.json("{...}"));}
 */
public final class StandInRule extends ExternalResource {
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		Properties p = new Properties();
		try (InputStream in = StandInRule.class.getResourceAsStream("/stand-in.properties")) {
			p.load(in);
		}
		List<File> folders = new ArrayList<>();
		for (String f : p.getProperty("folders").split(",")) folders.add(new File(f.trim()));
		server = new StandInServer(0, folders.toArray(new File[0])).start().useAsProxy();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public StandInServer get() {
		return server;
	}
}
