/*
 * Imitates just enough of Facebook and Twitter for the tests, on the loopback address. Unlike the
 * real services, it shows no sign-in page and checks no app id, client secret or OAuth signature.
 * Query parameters take the place of what a person would do on the authorize page.
 */
package social;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Facebook's and Twitter's servers, which can't be had here. On 127.0.0.1 it
 * answers Facebook's OAuth dialog (signs in at once), REST photos.upload (keeps the picture in
 * DIR for tokens it issued) and Twitter's OAuth request_token, authorize and access_token.
 * Start: java stubs/social/SocialServer.java PORT DIR
 */
public class SocialServer {

	private final Set<String> facebookTokens = ConcurrentHashMap.newKeySet();
	/** Twitter request token to {secret, callback, verifier, screen name}. */
	private final Map<String, String[]> twitterTokens = new ConcurrentHashMap<>();
	private final File dir;
	private final HttpServer server;

	public SocialServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/dialog/oauth", this::facebookDialog);
		server.createContext("/restserver.php", this::facebookRest);
		server.createContext("/oauth/request_token", this::twitterRequestToken);
		server.createContext("/oauth/authorize", this::twitterAuthorize);
		server.createContext("/oauth/access_token", this::twitterAccessToken);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SocialServer s = new SocialServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Social stand-in on http://127.0.0.1:" + s.port() + ", pictures in " + args[1]);
	}

	/**
	 * Redirects straight back with a new token and a fixed expires_in of 3600, where Facebook
	 * would first show its login and consent page.
	 */
	private void facebookDialog(HttpExchange ex) throws IOException {
		String token = "fb" + UUID.randomUUID();
		facebookTokens.add(token);
		redirect(ex, query(ex).get("redirect_uri") + "#access_token=" + token + "&expires_in=3600");
	}

	private void facebookRest(HttpExchange ex) throws IOException {
		Map<String, byte[]> form = multipart(ex);
		String token = text(form.get("access_token"));
		if (!"photos.upload".equals(text(form.get("method"))) || !facebookTokens.contains(token)
				|| form.get("picture") == null) {
			send(ex, 200, "{\"error_code\":190,\"error_msg\":\"Invalid OAuth access token or request\"}");
			return;
		}
		String pid = UUID.randomUUID().toString();
		dir.mkdirs();
		Files.write(new File(dir, pid + ".png").toPath(), form.get("picture"));
		send(ex, 200, "{\"pid\":\"" + pid + "\"}");
	}

	private void twitterRequestToken(HttpExchange ex) throws IOException {
		String token = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
		twitterTokens.put(token, new String[] {secret, oauthParams(ex).get("oauth_callback"), null, null});
		send(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	/** Stands in for the sign-in page: screen_name is what a person types, denied a refusal. */
	private void twitterAuthorize(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String token = q.get("oauth_token");
		String[] t = twitterTokens.get(token);
		if (t == null) {
			send(ex, 401, "Unknown token");
		} else if (q.containsKey("denied")) {
			redirect(ex, t[1] + "?denied=" + token);
		} else {
			t[2] = UUID.randomUUID().toString();
			t[3] = q.getOrDefault("screen_name", "");
			redirect(ex, t[1] + "?oauth_token=" + token + "&oauth_verifier=" + t[2]);
		}
	}

	/**
	 * Only the request token and verifier are checked; the user_id is random on each call and not
	 * tied to any account.
	 */
	private void twitterAccessToken(HttpExchange ex) throws IOException {
		Map<String, String> h = oauthParams(ex);
		String[] t = twitterTokens.get(String.valueOf(h.get("oauth_token")));
		if (t == null || t[2] == null || !t[2].equals(h.get("oauth_verifier"))) {
			send(ex, 401, "Invalid request token or verifier");
			return;
		}
		twitterTokens.remove(h.get("oauth_token"));
		long userId = Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L);
		send(ex, 200, "oauth_token=" + userId + "-" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID()
				+ "&user_id=" + userId + "&screen_name=" + URLEncoder.encode(t[3], StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange ex) {
		return form(ex.getRequestURI().getRawQuery());
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	/** The OAuth parameters: the form body's and those of an "Authorization: OAuth k="v", ..." header. */
	private static Map<String, String> oauthParams(HttpExchange ex) throws IOException {
		Map<String, String> map = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			for (String pair : header.substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					map.put(kv[0], decode(kv[1].replace("\"", "")));
				}
			}
		}
		return map;
	}

	/** The parts of a multipart/form-data body, by name. */
	private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		Map<String, byte[]> parts = new HashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delimiter = ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
			int n = headers.indexOf("name=\"");
			if (n >= 0) {
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				byte[] value = new byte[next - 2 - (headerEnd + 4)];
				System.arraycopy(body, headerEnd + 4, value, 0, value.length);
				parts.put(name, value);
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String text(byte[] value) {
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
