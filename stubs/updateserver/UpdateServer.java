// Stand-in (stubs/) for the update server (SoftUpdate.ashx), which can't be had here.
// Its releases are the lines of releases.txt in the folder it is given, one a release:
// app uuid|version code|file name|title|notes|force. It answers
// versionCode|url|title|notes|force for the newest release of the asked uuid (k) above the
// asked version code (v), or an empty body, and serves the release files under /files/.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServer {
	private final File folder;
	private final HttpServer server;

	public UpdateServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/softversion/SoftUpdate.ashx", this::answerUpdate);
		server.createContext("/files/", this::serveFile);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void answerUpdate(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		long asked = Long.parseLong(query.getOrDefault("v", "0"));
		String[] newest = null;
		for (String line : Files.readAllLines(new File(folder, "releases.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] release = line.split("\\|", -1);
			if (release.length == 6 && release[0].equalsIgnoreCase(query.get("k"))) {
				long code = Long.parseLong(release[1]);
				if (code > asked && (newest == null || code > Long.parseLong(newest[1]))) {
					newest = release;
				}
			}
		}
		String answer = "";
		if (newest != null) {
			String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + newest[2];
			answer = newest[1] + "|" + url + "|" + newest[3] + "|" + newest[4] + "|" + newest[5];
		}
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
