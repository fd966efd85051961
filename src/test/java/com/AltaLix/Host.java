package com.AltaLix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import social.SocialServer;

/** What the tests do as the device and the person: run the main looper, read logs, play the browser. */
final class Host {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for work that a background thread hands back. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 seconds, before giving up.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// Makes a timeout fail as an assertion rather than return quietly.
		assertTrue(done.getAsBoolean());
	}

	static List<String> flurry() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Starts the social stand-in and points Facebook and twitter4j at it. */
	static SocialServer server(File dir) throws Exception {
		SocialServer server = new SocialServer(0, dir);
		String base = "http://127.0.0.1:" + server.port();
		// These properties are process-wide. Facebook reads its own on each call, and twitter4j
		// reads its own when TwitterApp is constructed, so they must be set before that.
		System.setProperty("facebook.dialogURL", base + "/dialog/oauth");
		System.setProperty("facebook.restURL", base + "/restserver.php");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		return server;
	}

	/**
	 * Plays the browser of the latest dialog's WebView: asks the server for the page it was given
	 * (plus what the person adds to it) and hands the redirect to the app's WebViewClient.
	 */
	static void browse(String personAdds) throws Exception {
		// The latest dialog must hold a WebView; otherwise find returns null and this throws.
		WebView webView = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// personAdds is appended to the page's URL as it is, for example as extra query text.
		URL url = new URL(shadowOf(webView).getLastLoadedUrl() + personAdds);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// The redirect is not followed, so its Location header can go to the app's WebViewClient
		// as a WebView would pass it.
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		// Called on the test thread, not the main looper.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
	}

	/**
	 * Depth-first search that checks the view itself first; returns the first match in child
	 * order, or null.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
