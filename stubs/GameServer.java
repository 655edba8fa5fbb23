/*
 * A plain stand-in for the game's server, which is not rebuilt here: an HTTP server on the JDK's
 * com.sun.net.httpserver, answering from the data files beside it (gameinfo.txt, catalogue.txt,
 * players.txt, icons/*.png). It listens on 127.0.0.1 and logs each request to stdout.
 *
 * Start:   java stubs/GameServer.java <port> [data dir]      (data dir: ./stubs if it exists, else .)
 * The game reaches it through Java's proxy settings, for requests to LoadingScreen2.hostName:
 *          -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 *
 * GET /highscore/?ctrl=gameinfo
 *     gameinfo.txt: the config line LoadingScreen2.parseServerConfig reads.
 * GET /highscore/?ctrl=games&q=<search>&start=<n>&count=<m>
 * GET /highscore/?ctrl=players&game=<game id>&start=<n>&count=<m>
 *     A page of catalogue.txt (the entries whose title holds q, any case) or of players.txt, for the
 *     "other games" screen (unnamed.MenuScreen). The reply (UTF-8) is the number of entries that
 *     match, then the entries from start, at most count (default 8, at most 20), one a line, fields
 *     split by '|' in ItemData's order, as the data files hold them:
 *         title|subtitle|detail|summary|footer|icon|count
 *     footer: the download SMS, "<number> <text>"; icon: a path on this host ("" for none);
 *     count: downloads, or a player's score.
 * GET /icons/<name>.png
 *     icons/<name>.png
 * Anything else is 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements HttpHandler {

	private final File dir;

	GameServer(File dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = args.length > 1 ? new File(args[1]) : new File("stubs").isDirectory() ? new File("stubs") : new File(".");
		HttpServer server = start(port, dir);
		System.out.println("GameServer on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dir.getAbsolutePath());
	}

	/** Serves dir on 127.0.0.1:port (0: a free port); stop(0) on the result ends it. */
	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new GameServer(dir));
		server.start();
		return server;
	}

	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath() == null ? "" : uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		String type = "text/plain; charset=utf-8";
		byte[] body = null;
		if (!"GET".equals(ex.getRequestMethod())) {
			body = null;
		} else if (path.equals("/highscore") || path.equals("/highscore/")) {
			String ctrl = query.get("ctrl");
			if ("gameinfo".equals(ctrl)) {
				body = read(new File(dir, "gameinfo.txt"));
				body = body == null ? null : new String(body, "UTF-8").trim().getBytes("UTF-8");
			} else if ("games".equals(ctrl) || "players".equals(ctrl)) {
				body = page(ctrl.equals("games") ? "catalogue.txt" : "players.txt", query);
			}
		} else if (path.matches("/icons/[A-Za-z0-9_-]+\\.png")) {
			body = read(new File(dir, path.substring(1)));
			type = "image/png";
		}
		int status = body == null ? 404 : 200;
		System.out.println(ex.getRequestMethod() + " " + uri + " -> " + status + " [" + ex.getRequestHeaders().getFirst("User-Agent") + "]");
		if (body == null) {
			body = "not found".getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The matching entries' count, then those from start, at most count. */
	private byte[] page(String file, Map<String, String> query) throws IOException {
		byte[] data = read(new File(dir, file));
		if (data == null) {
			return null;
		}
		String q = query.containsKey("q") ? query.get("q").trim().toLowerCase() : "";
		List<String> found = new ArrayList<String>();
		for (String line : new String(data, "UTF-8").split("\r?\n")) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String title = line.split("\\|", -1)[0].toLowerCase();
			if (title.contains(q)) {
				found.add(line.trim());
			}
		}
		int start = Math.min(Math.max(number(query.get("start"), 0), 0), found.size());
		int count = Math.min(Math.max(number(query.get("count"), 8), 0), 20);
		StringBuilder sb = new StringBuilder().append(found.size()).append('\n');
		for (int i = start; i < found.size() && i < start + count; i++) {
			sb.append(found.get(i)).append('\n');
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] read(File f) throws IOException {
		if (!f.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
