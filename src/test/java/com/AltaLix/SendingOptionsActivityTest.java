/*
 * Robolectric tests for the screen that sends a finished message picture by Email, SMS, Facebook
 * or Twitter. Each test builds SendingOptionsActivity from an intent carrying the picture's path
 * and bytes, then clicks a popuplist row. It then reads back what the shadow recorded: intents
 * started for a result with their request codes and extras, toasts and dialogs. The last test goes
 * from MessagingActivity to this screen and back to MessagingActivity, to check that Back restores
 * the draft.
 */
package com.AltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SendingOptionsActivityTest {

	/**
	 * Shared by every test through options(); its path is what the activity receives, and for
	 * email it is what must come back as the attached URI.
	 */
	private final File file = new File(Environment.getExternalStorageDirectory(), "messageimage.png");

	private SendingOptionsActivity options() throws Exception {
		// Three bytes are enough, because the tests only check whether the file still exists
		// afterwards, not what it holds.
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		Intent intent = new Intent().putExtra("path", file.getPath()).putExtra("image", new byte[] {1, 2, 3});
		// setup() runs the activity through create, start and resume, so the list is filled before
		// any row is clicked.
		return Robolectric.buildActivity(SendingOptionsActivity.class, intent).setup().get();
	}

	private static void pick(SendingOptionsActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.popuplist);
		// Row numbers follow the order checked in the first test: 0 Email, 1 SMS, 2 Facebook, 3
		// Twitter.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void emailAttachesThePngAndOnSuccessDeletesItAndGoesHome() throws Exception {
		SendingOptionsActivity activity = options();
		ListView list = (ListView) activity.findViewById(R.id.popuplist);
		String[] rows = {"Email", "SMS", "Facebook", "Twitter"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
		}
		pick(activity, 0);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// Email uses request code 1 and the SMS test expects 0, so the two sends come back under
		// different codes.
		assertEquals(1, chooser.requestCode);
		assertEquals("Email to Friend", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), email.getParcelableExtra(Intent.EXTRA_STREAM));
		// The expected text is the form in which the FlurryAgent stub logs logEvent("Email").
		assertTrue(Host.flurry().contains("logEvent Email"));
		// A successful send must delete the PNG; the SMS test shows that a cancel keeps it, while
		// both outcomes go on to BrowsingActivity.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertFalse(file.exists());
		assertEquals(BrowsingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smsSendsThePngAndACancelKeepsItAndGoesHome() throws Exception {
		SendingOptionsActivity activity = options();
		pick(activity, 1);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, chooser.requestCode);
		assertEquals("Send SMS", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("image/png", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertTrue(file.exists());
		assertEquals(BrowsingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smsWithNoTakerSaysMmsIsNotSupported() throws Exception {
		SendingOptionsActivity activity = options();
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that nothing resolves, which is how a device with no SMS handler is simulated.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pick(activity, 1);
		assertEquals("MMS not supported", ShadowToast.getTextOfLatestToast());
		assertEquals("Sorry", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void backReopensTheComposerWithTheMessageAndItsImages() {
		MessagingActivity composer = MessagingActivityTest.compose(4);
		MessagingActivityTest.key(composer, KeyEvent.KEYCODE_O);
		MessagingActivityTest.key(composer, KeyEvent.KEYCODE_K);
		MessagingActivityTest.tapImage(composer, 6);
		composer.findViewById(R.id.Space).performClick();
		String entries = MessagingActivityTest.entries();
		composer.findViewById(R.id.Send).performClick();
		Intent send = shadowOf(composer).getNextStartedActivity();

		SendingOptionsActivity activity = Robolectric.buildActivity(SendingOptionsActivity.class, send).setup().get();
		activity.setcontent_edittext();
		// U+FFFC is the Unicode object replacement character; it stands for the tapped image
		// between the typed "ok" and the space.
		assertEquals("ok\uFFFC ", activity.message_final);
		// Back is sent as a full key press, down then up; the checks below expect exactly one
		// started intent, carrying direction 2.
		activity.findViewById(R.id.popuplist).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.findViewById(R.id.popuplist).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, back.getIntExtra("direction", 0));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Building MessagingActivity from that intent must restore the text, the image entries and
		// the sport name without the test typing anything again.
		MessagingActivity restored = Robolectric.buildActivity(MessagingActivity.class, back).setup().get();
		assertEquals("ok\uFFFC ", ((EditText) restored.findViewById(R.id.MessageContent)).getText().toString());
		assertEquals(entries, MessagingActivityTest.entries());
		assertEquals("Field Hockey", ((TextView) restored.findViewById(R.id.SportName)).getText().toString());
	}
}
