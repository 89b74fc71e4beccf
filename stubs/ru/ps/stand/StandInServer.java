/*
 * Stand-in for the app's outside HTTP servers (updates.example, files.example, vendor.example and the later
 * news/sales/geonames/tokens/sync hosts), which can't be had here. It is a small HTTP server on 127.0.0.1 that
 * the JVM uses as its HTTP proxy (standard http.proxyHost/http.proxyPort), so the app's URLs stay as written:
 * a proxied request carries the absolute URL, and the route table maps host + path to a handler that computes
 * the answer from the request and from the files the server is given (a folder with info.json, the xz language
 * packs; the raw SQLite file of the low-memory path is unpacked from the language's pack on request). Unknown
 * hosts, paths and files get 404. HTTPS (https.proxyHost/https.proxyPort): a second listener answers CONNECT and
 * pipes the tunnel to an HttpsServer on 127.0.0.1 with the same route table, whose self-signed certificate for the
 * route hosts is made at start with the JDK's keytool into a temp file; useAsProxy() makes this JVM trust it.
 * Start: java -cp <classes:xz jar> ru.ps.stand.StandInServer <folder>... [port]   (no port or 0 = a free port)
 */
package ru.ps.stand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tukaani.xz.XZInputStream;

public final class StandInServer {
	/** One request as the handlers see it: path and query/form parameters. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();

		Request(String path, String query, byte[] body) {
			this.path = path;
			parse(query);
			if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8));
		}

		private void parse(String q) {
			if (q == null || q.isEmpty()) return;
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		}

		/** Last segment of the path, e.g. "voidmoon_ru__.sqlite.xz". */
		public String fileName() { return path.substring(path.lastIndexOf('/') + 1); }
	}

	/** One answer. */
	public static final class Reply {
		public final int code; public final String type; public final byte[] body;
		public Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
		public static Reply text(int code, String s) { return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
		public static Reply json(String s) { return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
	}

	public interface Handler { Reply handle(Request request) throws IOException; }

	/** raw SQLite file names of the lite path: voidmoon-Full-f_<code>raw.sqlite */
	private static final Pattern RAW = Pattern.compile("voidmoon-Full-f_(\\w+?)_*raw\\.sqlite");
	private final List<File> dirs = new ArrayList<>();
	private final HttpServer server;
	/** The HTTPS listener, and the CONNECT tunnel in front of it; one key and certificate per JVM (tls). */
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private static SSLContext tls;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
	/** "host/path" (exact) or "host/prefix/" (any path below) -> handler; the longest match wins. */
	private final Map<String, Handler> routes = new LinkedHashMap<>();
	private final Map<String, Integer> hits = new LinkedHashMap<>();
	private String oldHost, oldPort, oldHttpsHost, oldHttpsPort;
	private SSLSocketFactory oldFactory;

	/** Serves the files of the folders (the first that has a name wins); port 0 picks a free port. */
	public StandInServer(int port, File... folders) throws IOException {
		for (File f : folders) dirs.add(f);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(pool);
		route("updates.example/info/info.json", r -> file(r.fileName()));
		// language packs named in info.json, and the raw SQLite file of the low-memory ("lite") path
		route("updates.example/archive/", r -> file(r.fileName()));
		route("vendor.example/archive/0/sqlite.xz/", r -> rawSqlite(r.fileName()));
		route("files.example/archive/0/sqlite.xz/", r -> rawSqlite(r.fileName()));
		// news, sales, the latest version, the shop's percentages and saved records, from the data files
		// news.json, sales.json, updates.json, percents.json and records.json of the folders
		route("vendor.example/news/news.json", this::news);
		route("vendor.example/news/sales.json", this::sales);
		route("info-server.example/info/updates.json", r -> file(r.fileName()));
		route("info-server.example/info/percents.json", r -> file(r.fileName()));
		route("updates.example/pg/get.json", this::record);
		// the online city search (GeoNamesTask): the small city table cities.tsv searched by q
		route("api.geonames.org/searchJSON", this::geoNames);
		// the description screen's sign-in token check and its posted records (served back by pg/get.json)
		route("tokens.example/pg/token.json", this::token);
		route("sync.example/pg/data.json", this::sync);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(routes.keySet())));
		https.createContext("/", this::serve);
		https.setExecutor(pool);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** A key and self-signed certificate for the hosts of the routes, made once with the JDK's keytool; the context
	 *  serves with it and trusts it. */
	private static synchronized SSLContext tls(Iterable<String> routes) throws IOException {
		if (tls != null) return tls;
		Set<String> san = new LinkedHashSet<>();
		for (String r : routes) san.add("dns:" + r.substring(0, r.indexOf('/')));
		char[] pass = "stand-in".toCharArray();
		File f = new File(Files.createTempDirectory("stand-in").toFile(), "key.p12");
		try {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stand-in",
					"-keyalg", "RSA", "-dname", "CN=stand-in", "-validity", "2", "-ext", "SAN=" + String.join(",", san), "-storetype", "PKCS12",
					"-keystore", f.getPath(), "-storepass", "stand-in").redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0) throw new IOException("keytool: " + out);
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(f)) { keys.load(in, pass); }
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, pass);
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(keys);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			return tls = c;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			f.delete();
			f.getParentFile().delete();
		}
	}

	/** One CONNECT: reads the request head, answers 200 and pipes the bytes both ways to the HTTPS listener (whatever
	 *  host was asked: nothing leaves the machine). */
	private void connect(Socket client) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == '\r' || b == '\n' ? n + 1 : 0;
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> { try { in.transferTo(s.getOutputStream()); s.shutdownOutput(); } catch (IOException e) { } });
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the client or the listener went away
		}
	}

	/** Seconds until a signed-in app checks its token again (the "dt" of pg/token.json). */
	public volatile long tokenDt = 3600;
	/** The records posted to sync.example, newest last. */
	public final JSONArray posted = new JSONArray();

	/** pg/token.json: the token the app sent, with dt. */
	public Reply token(Request r) throws IOException {
		try {
			return Reply.json(new JSONObject().put("token", r.params.getOrDefault("token", "")).put("dt", tokenDt).toString());
		} catch (JSONException e) { throw new IOException(e); }
	}

	/** The posted records, newest first, then the given ones. */
	private JSONArray withPosted(JSONArray records) throws JSONException {
		JSONArray all = new JSONArray();
		synchronized (posted) { for (int i = posted.length() - 1; i >= 0; i--) all.put(posted.get(i)); }
		for (int i = 0; i < records.length(); i++) all.put(records.get(i));
		return all;
	}

	/** pg/data.json (POST email, table, name, hl, data): keeps the record, which pg/get.json then serves. */
	public Reply sync(Request r) throws IOException {
		try {
			JSONObject e = new JSONObject().put("email", r.params.get("email")).put("table", r.params.get("table"))
					.put("name", r.params.get("name")).put("hl", r.params.get("hl")).put("data", r.params.get("data"))
					.put("tm", System.currentTimeMillis());
			synchronized (posted) { posted.put(e); }
			return Reply.json("{\"result\":\"ok\"}");
		} catch (JSONException e) { throw new IOException(e); }
	}

	/** GeoNames searchJSON: the rows of cities.tsv whose name holds q (any case), in the fields GeoNamesTask reads. */
	public Reply geoNames(Request r) throws IOException {
		File table = find("cities.tsv");
		if (table == null) return Reply.text(404, "Not found: cities.tsv");
		String q = r.params.getOrDefault("q", "").trim().toLowerCase();
		StringBuilder out = new StringBuilder();
		int n = 0;
		for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
			String[] c = line.split("\t");
			if (line.startsWith("#") || c.length < 6 || q.isEmpty() || !c[0].toLowerCase().contains(q)) continue;
			out.append(n++ == 0 ? "" : ",").append("{\"name\":\"").append(c[0].replace("\"", "\\\"")).append("\",\"lat\":\"").append(c[1])
					.append("\",\"lng\":\"").append(c[2]).append("\",\"population\":").append(c[4]).append(",\"countryName\":\"")
					.append(c[5]).append("\",\"timezone\":{\"timeZoneId\":\"").append(c[3]).append("\"}}");
		}
		return Reply.json("{\"totalResultsCount\":" + n + ",\"geonames\":[" + out + "]}");
	}

	/** Adds or replaces a route. */
	public synchronized StandInServer route(String hostAndPath, Handler handler) {
		routes.put(hostAndPath, handler);
		return this;
	}

	/** The named file of the folders, or null. */
	public File find(String name) {
		if (name.isEmpty() || name.contains("..") || name.contains("/")) return null;
		for (File d : dirs) if (new File(d, name).isFile()) return new File(d, name);
		return null;
	}

	/** The named file, or 404 when no folder has it. */
	public Reply file(String name) throws IOException {
		File f = find(name);
		if (f == null) return Reply.text(404, "Not found: " + name);
		String type = name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(f.toPath()));
	}

	/** voidmoon-Full-f_<code>raw.sqlite: the language's pack voidmoon_<code>.sqlite.xz unpacked; 404 without a pack. */
	public Reply rawSqlite(String name) throws IOException {
		Matcher m = RAW.matcher(name);
		File pack = m.matches() ? find("voidmoon_" + m.group(1) + ".sqlite.xz") : null;
		if (pack == null) return Reply.text(404, "Not found: " + name);
		try (InputStream in = new XZInputStream(new FileInputStream(pack))) {
			return new Reply(200, "application/octet-stream", in.readAllBytes());
		}
	}

	/** news.json: the latest started message for the request's language (hl) and country (c), or {} (the app then
	 *  shows none); the app itself drops one whose tillTime has passed. */
	public Reply news(Request r) throws IOException {
		try {
			JSONObject best = null;
			JSONArray all = entries("news.json", "messages");
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = all.getJSONObject(i);
				if (matches(m, r) && m.getLong("fromTime") <= System.currentTimeMillis()
						&& (best == null || m.getLong("fromTime") > best.getLong("fromTime"))) best = m;
			}
			return Reply.json(best == null ? "{}" : best.toString());
		} catch (JSONException e) { throw new IOException(e); }
	}

	/** sales.json: per app key the first running sale (fromTime..tillTime) for the language and country; with
	 *  onlypro=1 only the full version's sales ("pro": true). */
	public Reply sales(Request r) throws IOException {
		try {
			JSONObject out = new JSONObject();
			JSONArray all = entries("sales.json", "sales");
			long now = System.currentTimeMillis();
			boolean onlyPro = "1".equals(r.params.get("onlypro"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				if (matches(s, r) && (!onlyPro || s.optBoolean("pro")) && !out.has(s.getString("key"))
						&& s.getLong("fromTime") <= now && now <= s.getLong("tillTime")) out.put(s.getString("key"), s);
			}
			return Reply.json(out.toString());
		} catch (JSONException e) { throw new IOException(e); }
	}

	/** pg/get.json: the saved record of the table, name and language, as {info:{table,name,hl},data:[{data,tm}]}; 404
	 *  when there is none. */
	public Reply record(Request r) throws IOException {
		try {
			JSONArray all = withPosted(entries("records.json", "records"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject e = all.getJSONObject(i);
				if (e.getString("table").equals(r.params.get("table")) && e.getString("name").equals(r.params.get("name"))
						&& matches(e, r)) {
					JSONObject info = new JSONObject().put("table", e.getString("table")).put("name", e.getString("name"))
							.put("hl", r.params.get("hl"));
					JSONObject data = new JSONObject().put("data", e.getString("data")).put("tm", e.getLong("tm"));
					return Reply.json(new JSONObject().put("info", info).put("data", new JSONArray().put(data)).toString());
				}
			}
			return Reply.text(404, "No record: " + r.params);
		} catch (JSONException e) { throw new IOException(e); }
	}

	/** The array under key of a data file of the folders; empty when no folder has the file. */
	private JSONArray entries(String file, String key) throws IOException, JSONException {
		File f = find(file);
		return f == null ? new JSONArray() : new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getJSONArray(key);
	}

	/** An entry is for the request when its "hl" is the request's language and its "c" list holds the request's
	 *  country (a missing one is for all). */
	private static boolean matches(JSONObject e, Request r) throws JSONException {
		if (e.has("hl") && !e.getString("hl").equals(r.params.get("hl"))) return false;
		JSONArray c = e.optJSONArray("c");
		if (c == null) return true;
		for (int i = 0; i < c.length(); i++) if (c.getString(i).equalsIgnoreCase(r.params.get("c"))) return true;
		return false;
	}

	public int port() { return server.getAddress().getPort(); }

	/** The port of the CONNECT tunnel (https.proxyPort). */
	public int httpsPort() { return tunnel.getLocalPort(); }

	/** How many requests a "host/path" got. */
	public synchronized int hits(String hostAndPath) { return hits.getOrDefault(hostAndPath, 0); }

	public StandInServer start() {
		server.start();
		https.start();
		pool.execute(() -> { while (!tunnel.isClosed()) try { Socket c = tunnel.accept(); pool.execute(() -> connect(c)); } catch (IOException e) { } });
		return this;
	}

	/** Points this JVM's HTTP and HTTPS traffic at the server (standard proxy properties) and makes HttpsURLConnection
	 *  trust its certificate; stop() restores them. */
	public StandInServer useAsProxy() {
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
		oldHttpsHost = System.getProperty("https.proxyHost");
		oldHttpsPort = System.getProperty("https.proxyPort");
		oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(httpsPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return this;
	}

	public void stop() {
		server.stop(0);
		https.stop(0);
		try { tunnel.close(); } catch (IOException e) { }
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
		restore("https.proxyHost", oldHttpsHost);
		restore("https.proxyPort", oldHttpsPort);
		if (oldFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
	}

	private static void restore(String key, String value) {
		if (value == null) System.clearProperty(key); else System.setProperty(key, value);
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			Request request = new Request(path, uri.getRawQuery(), ex.getRequestBody().readAllBytes());
			Handler handler = lookup(host + path);
			reply = handler == null ? Reply.text(404, "No route: " + host + path) : handler.handle(request);
		} catch (Exception e) {
			reply = Reply.text(500, "Stand-in error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private synchronized Handler lookup(String key) {
		hits.merge(key, 1, Integer::sum);
		Handler best = routes.get(key);
		int len = 0;
		if (best != null) return best;
		for (Map.Entry<String, Handler> e : routes.entrySet()) {
			String k = e.getKey();
			if (k.endsWith("/") && key.startsWith(k) && k.length() > len) { best = e.getValue(); len = k.length(); }
		}
		return best;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		List<File> folders = new ArrayList<>();
		int port = 0;
		for (String a : args) {
			if (a.matches("\\d+")) port = Integer.parseInt(a); else folders.add(new File(a));
		}
		if (folders.isEmpty()) {
			System.err.println("usage: StandInServer <folder with info.json and packs>... [port]");
			System.exit(2);
		}
		StandInServer s = new StandInServer(port, folders.toArray(new File[0])).start();
		System.out.println("Stand-in server on 127.0.0.1:" + s.port() + " serving " + folders
				+ "; point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port()
				+ " (HTTPS: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + s.httpsPort() + ", self-signed)");
	}
}
