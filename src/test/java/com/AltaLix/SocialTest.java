/*
 * End-to-end Robolectric tests of the Facebook and Twitter rows of the sending options, run
 * against a local SocialServer. Each test starts the server on a fresh temporary picture folder
 * and stops it afterwards. A row click must pass the picture path on to the connect activity. That
 * activity signs in through the server's OAuth endpoints and, for Facebook, uploads the picture,
 * which the server stores as one file in that folder. The tests poll with Host.await for files,
 * responses, dialogs and toasts, rather than checking right after an action.
 */
package com.AltaLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.AltaLix.android.AsyncFacebookRunner;
import com.AltaLix.android.BaseRequestListener;
import com.AltaLix.android.Facebook;
import com.AltaLix.android.SessionStore;
import com.AltaLix.facebook.TestConnect;
import com.AltaLix.twitter.ConnectActivity;
import com.AltaLix.twitter.SendImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import social.SocialServer;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SocialServer server;
	private File pictures;
	private final byte[] png;

	public SocialTest() throws Exception {
		// These are the real drawable's bytes, so awaitUpload can compare what reached the server
		// byte for byte.
		png = Files.readAllBytes(Paths.get("src/main/res/drawable/tennis.png"));
	}

	@Before
	public void startServer() throws Exception {
		pictures = folder.newFolder();
		server = Host.server(pictures);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Picks a row of the sending options for a message whose picture is png. */
	private Activity pick(int row, Class<? extends Activity> expected) {
		Intent intent = new Intent().putExtra("path", "/sdcard/messageimage.png").putExtra("image", png);
		SendingOptionsActivity options = Robolectric.buildActivity(SendingOptionsActivity.class, intent).setup().get();
		ListView list = (ListView) options.findViewById(R.id.popuplist);
		list.performItemClick(list.getChildAt(row), row, row);
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/messageimage.png", next.getStringExtra("path"));
		assertTrue(options.isFinishing());
		// The next activity is built from the very intent the options screen started, so it sees
		// the same extras.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private void awaitUpload() throws Exception {
		// Waits for the single file SocialServer writes as <pid>.png when it accepts an upload; a
		// new folder per test keeps this count meaningful.
		Host.await(() -> pictures.list().length == 1);
		assertArrayEquals(png, Files.readAllBytes(pictures.listFiles()[0].toPath()));
	}

	@Test
	public void facebookSignsInSavesTheSessionAndUploadsThePicture() throws Exception {
		Activity connect = pick(2, TestConnect.class);
		// The server's Facebook dialog issues a token without reading any input, so nothing is
		// added to the page.
		Host.browse("");
		awaitUpload();
		// A fresh Facebook object, restored through the connect activity's context, shows that the
		// session was saved and not only held in memory.
		assertTrue(SessionStore.restore(new Facebook("any"), connect));
		assertTrue(connect.isFinishing());
	}

	@Test
	public void facebookWithAValidSavedSessionUploadsWithoutSignIn() throws Exception {
		pick(2, TestConnect.class);
		Host.browse("");
		awaitUpload();
		// Deleting the first upload and clearing the recorded dialogs lets the second run's checks
		// see only its own dialog and file; no dialog then means the saved session was used.
		pictures.listFiles()[0].delete();
		ShadowDialog.reset();
		pick(2, TestConnect.class);
		assertNull(ShadowDialog.getLatestDialog());
		awaitUpload();
	}

	@Test
	public void facebookRefusesATokenItNeverIssued() throws Exception {
		Facebook session = new Facebook("any");
		session.setAccessToken("never-issued");
		SessionStore.save(session, RuntimeEnvironment.getApplication());
		// Restoring succeeds even for a token the server never issued, so the rejection below
		// comes from the server's token check.
		assertTrue(SessionStore.restore(session, RuntimeEnvironment.getApplication()));
		Bundle params = new Bundle();
		params.putString("method", "photos.upload");
		params.putByteArray("picture", png);
		final AtomicReference<String> response = new AtomicReference<String>();
		new AsyncFacebookRunner(session).request(null, params, "POST", new BaseRequestListener() {
			@Override
			public void onComplete(String body) {
				response.set(body);
			}
		});
		Host.await(() -> response.get() != null);
		// The server answers an unknown token with HTTP 200 and an error_code body, and writes no
		// file.
		assertTrue(response.get().contains("error_code"));
		assertEquals(0, pictures.list().length);
	}

	private CheckBox signInToTwitter(String personAdds) throws Exception {
		Activity connect = pick(3, ConnectActivity.class);
		CheckBox box = (CheckBox) connect.findViewById(R.id.twitterCheck);
		box.performClick();
		Host.await(() -> ShadowDialog.getLatestDialog() != null);
		// Clearing toasts first makes the next wait end only on the toast that this sign-in
		// produces.
		ShadowToast.reset();
		// The strings passed in are the server's authorize parameters: screen_name for the typed
		// name, denied for a refusal.
		Host.browse(personAdds);
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return box;
	}

	@Test
	public void twitterSignInChecksTheBoxAndShowsTheAccount() throws Exception {
		CheckBox box = signInToTwitter("&screen_name=alice");
		assertTrue(box.isChecked());
		assertEquals("  Twitter  (alice)", box.getText().toString());
		assertEquals("Connected to Twitter as alice", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterShowsAnEmptyNameAsNoName() throws Exception {
		// An empty screen_name comes back empty from the server and is shown as No Name, both in
		// the box label and in the toast.
		CheckBox box = signInToTwitter("&screen_name=");
		assertEquals("  Twitter  (No Name)", box.getText().toString());
		assertEquals("Connected to Twitter as No Name", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterDeniedSignInUnchecksTheBox() throws Exception {
		CheckBox box = signInToTwitter("&denied=1");
		assertFalse(box.isChecked());
		assertEquals("Twitter connection failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendImageActivityOpensWithItsPathAndTwitterApp() {
		Intent intent = new Intent().putExtra("path", "/sdcard/messageimage.png");
		SendImageActivity activity = Robolectric.buildActivity(SendImageActivity.class, intent).setup().get();
		// The logged message joins the prefix and the path with no separator.
		assertEquals("Path for image/sdcard/messageimage.png", ShadowLog.getLogsForTag("SFE Twitter").get(0).msg);
		assertFalse(activity.isFinishing());
	}
}
