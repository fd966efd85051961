/*
 * Drives the message composer through typing keys, tapping grid images, moving the cursor,
 * deleting, switching sport in the More dialog, sending, and life-cycle and keyboard changes.
 * Helpers build a composer for a sport index, send key presses and image taps, and read text
 * views. entries() reads the four parallel SharedMemory lists. The tests expect these lists to
 * mirror the message one entry per character, whether text or image.
 */
package com.AltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest {

	/**
	 * Direction is always 1 here, the value the browsing screen sends when a sport is picked.
	 */
	static MessagingActivity compose(int sport) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)
				.putExtra("selected_sport", sport).putExtra("direction", 1);
		return Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
	}

	/**
	 * Sends a down and an up event to the message field, then idles the looper so posted work runs
	 * before the next check.
	 */
	static void key(MessagingActivity activity, int keyCode) {
		EditText message = (EditText) activity.findViewById(R.id.MessageContent);
		message.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		message.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Host.idle();
	}

	static void tapImage(MessagingActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.Grid_SportsImages);
		// The child at the same index is passed as the clicked view, which matches the position
		// only while the grid starts at its first item.
		grid.performItemClick(grid.getChildAt(position), position, position);
		Host.idle();
	}

	static String text(MessagingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The four lists as "text" or "sport:image" entries. */
	static String entries() {
		// order, key_messages, order_game and key_images must have equal lengths; otherwise the
		// asserts fail the test.
		String[] entries = new String[SharedMemory.order.size()];
		assertEquals(entries.length, SharedMemory.key_messages.size());
		assertEquals(entries.length, SharedMemory.order_game.size());
		assertEquals(entries.length, SharedMemory.key_images.size());
		for (int i = 0; i < entries.length; i++) {
			// An order value of 1 marks a text entry. Any other value is read as an image, shown
			// as sport and grid position; for example, 1:2 is image 2 of sport 1.
			entries[i] = SharedMemory.order.get(i) == 1 ? SharedMemory.key_messages.get(i)
					: SharedMemory.order_game.get(i) + ":" + SharedMemory.key_images.get(i);
		}
		return Arrays.toString(entries);
	}

	@Test
	public void composeMixesTextAndImagesAndTheListsMirrorTheMessage() {
		// Sport 1 is expected to be Swimming, with 17 images in its grid.
		MessagingActivity activity = compose(1);
		EditText message = (EditText) activity.findViewById(R.id.MessageContent);
		assertEquals("Swimming", text(activity, R.id.SportName));
		assertEquals(17, ((GridView) activity.findViewById(R.id.Grid_SportsImages)).getAdapter().getCount());
		key(activity, KeyEvent.KEYCODE_H);
		key(activity, KeyEvent.KEYCODE_I);
		activity.findViewById(R.id.Space).performClick();
		tapImage(activity, 2);
		// Each image stands in the text as the object replacement character U+FFFC, one character
		// per image.
		assertEquals("hi \uFFFC", message.getText().toString());
		// 4 of 40 used: h, i, space and one image.
		assertEquals("4/40", text(activity, R.id.count));
		assertEquals("[h, i,  , 1:2]", entries());

		// With the cursor after h, the tapped image goes in at index 1, its list entry goes to the
		// same index, and the cursor moves to 2.
		message.setSelection(1);
		tapImage(activity, 3);
		assertEquals("h\uFFFCi \uFFFC", message.getText().toString());
		assertEquals("[h, 1:3, i,  , 1:2]", entries());
		assertEquals(2, message.getSelectionStart());

		// Delete is expected to remove the character before the cursor, here the image just
		// inserted at index 1, along with its entry.
		activity.findViewById(R.id.Delete).performClick();
		assertEquals("hi \uFFFC", message.getText().toString());
		assertEquals("[h, i,  , 1:2]", entries());

		message.setSelection(2);
		// With the cursor after i, the DEL key removes i and its entry, leaving 3 of 40.
		key(activity, KeyEvent.KEYCODE_DEL);
		assertEquals("h \uFFFC", message.getText().toString());
		assertEquals("[h,  , 1:2]", entries());
		assertEquals("3/40", text(activity, R.id.count));

		// The keypad button is expected to bring up the soft keyboard.
		activity.findViewById(R.id.KeypadChooseButton).performClick();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void withNoRoomLeftImagesAndKeysAreRefused() {
		MessagingActivity activity = compose(0);
		EditText message = (EditText) activity.findViewById(R.id.MessageContent);
		for (int i = 0; i < 30; i++) {
			key(activity, KeyEvent.KEYCODE_ENTER);
		}
		String full = message.getText().toString();
		// The limit must be reached before thirty Enter presses, since the text ends up shorter
		// than thirty characters.
		assertTrue(full.length() < 30);
		// Once the message is full, neither a letter nor an image may change the text or the list
		// length.
		key(activity, KeyEvent.KEYCODE_A);
		tapImage(activity, 0);
		assertEquals(full, message.getText().toString());
		assertEquals(full.length(), SharedMemory.order.size());
	}

	@Test
	public void moreSwitchesTheSportAndOneMessageHoldsImagesOfSeveral() {
		MessagingActivity activity = compose(1);
		// The first image comes from sport 1 at grid position 0, giving entry 1:0.
		tapImage(activity, 0);
		activity.findViewById(R.id.More).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Select Sport", shadowOf(dialog).getTitle().toString());
		ListView sports = Host.find(dialog.getWindow().getDecorView(), ListView.class);
		assertEquals(10, sports.getAdapter().getCount());
		// Picks position 9 with no clicked view, switching the composer to Tennis and its 10
		// images.
		sports.performItemClick(null, 9, 9);
		assertEquals("Tennis", text(activity, R.id.SportName));
		assertEquals(10, ((GridView) activity.findViewById(R.id.Grid_SportsImages)).getAdapter().getCount());
		((EditText) activity.findViewById(R.id.MessageContent)).setSelection(0);
		// Images inserted at cursor 0, then 1, land before the earlier Swimming image, so the
		// entries read 9:4, 9:5, 1:0.
		tapImage(activity, 4);
		tapImage(activity, 5);
		assertEquals("[9:4, 9:5, 1:0]", entries());
		assertTrue(Host.flurry().contains("logEvent Tennis"));
	}

	@Test
	public void sendDrawsTheMessageToAPngAndOpensTheSendingOptions() throws Exception {
		MessagingActivity activity = compose(7);
		key(activity, KeyEvent.KEYCODE_G);
		tapImage(activity, 1);
		// Width is read before sending; the saved PNG is expected to be 40 pixels narrower than
		// the message field.
		int width = activity.findViewById(R.id.MessageContent).getWidth();
		activity.findViewById(R.id.Send).performClick();
		File file = new File(Environment.getExternalStorageDirectory(), "messageimage.png");
		byte[] png = Files.readAllBytes(file.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(width - 40, saved.getWidth());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendingOptionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(file.getPath(), next.getStringExtra("path"));
		byte[] image = next.getByteArrayExtra("image");
		Bitmap sent = BitmapFactory.decodeByteArray(image, 0, image.length);
		// sameAs compares size, config and pixels, so the image extra must hold exactly the
		// picture written to the file.
		assertTrue(saved.sameAs(sent));
		// Looks along the middle row of the sent image for the first pixel colour of basket2,
		// which shows the tapped image was drawn into it.
		int color = BitmapFactory.decodeResource(activity.getResources(), R.drawable.basket2).getPixel(0, 0);
		boolean drawn = false;
		for (int x = 0; x < sent.getWidth(); x++) {
			drawn |= sent.getPixel(x, sent.getHeight() / 2) == color;
		}
		assertTrue(drawn);
		// Text entries carry -1 for sport and position, and image entries carry an empty message,
		// so the four lists line up by index.
		assertEquals(Arrays.asList(1, 2), next.getIntegerArrayListExtra("order"));
		assertEquals(Arrays.asList("g", ""), next.getStringArrayListExtra("messages"));
		assertEquals(Arrays.asList(-1, 7), next.getIntegerArrayListExtra("game_order"));
		assertEquals(Arrays.asList(-1, 1), next.getIntegerArrayListExtra("positions"));
		assertEquals(7, next.getIntExtra("game_no", -1));
		// After sending, the message field is expected to be editable again.
		assertTrue(activity.findViewById(R.id.MessageContent).isFocusableInTouchMode());
	}

	@Test
	public void sendWithNoStorageMountedSaysSoAndKeepsTheMessageEditable() {
		// With storage pointed here, sending is expected to fail: no activity starts, a toast
		// appears, and the message and lists stay as typed.
		ShadowEnvironment.setExternalStorageDirectory(new File("target/unmounted/sdcard").toPath());
		MessagingActivity activity = compose(2);
		key(activity, KeyEvent.KEYCODE_G);
		activity.findViewById(R.id.Send).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("The message image could not be saved", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.MessageContent).isFocusableInTouchMode());
		assertEquals("[g]", entries());
	}

	@Test
	public void theComposerIsPausedAfterSendAndClosedWithBackWithoutThrowing() {
		BrowsingActivity sports = Robolectric.buildActivity(BrowsingActivity.class).setup().get();
		ListView list = (ListView) sports.findViewById(R.id.listView1);
		// The composer's intent comes from a real pick on the browsing screen, so its extras are
		// exactly what that screen sends.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = shadowOf(sports).getNextStartedActivity();
		ActivityController<MessagingActivity> controller = Robolectric.buildActivity(MessagingActivity.class, open).setup();
		tapImage(controller.get(), 0);
		controller.get().findViewById(R.id.Send).performClick();
		// Pausing and stopping after a send must not throw and must end the analytics session.
		controller.pause().stop();
		assertTrue(Host.flurry().contains("onEndSession com.AltaLix.MessagingActivity"));

		// A second composer from the same intent checks that Back finishes it and that a full
		// teardown through destroy does not throw.
		ActivityController<MessagingActivity> fresh = Robolectric.buildActivity(MessagingActivity.class, open).setup();
		fresh.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fresh.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(fresh.get().isFinishing());
		fresh.pause().stop().destroy();
	}

	@Test
	public void keyboardChangesAreHandledWithoutARestart() throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MessagingActivity.class), 0);
		// Both keyboard flags must be declared in the manifest's configChanges for the activity to
		// handle these changes itself.
		int handled = ActivityInfo.CONFIG_KEYBOARD | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
		assertEquals(handled, info.configChanges & handled);
		Intent intent = new Intent().putExtra("selected_sport", 0).putExtra("direction", 1);
		ActivityController<MessagingActivity> controller = Robolectric.buildActivity(MessagingActivity.class, intent).setup();
		Configuration config = new Configuration(controller.get().getResources().getConfiguration());
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
		MessagingActivity before = controller.get();
		// Because the changes are declared, Robolectric passes them to the existing activity
		// instead of recreating it, which assertSame checks.
		controller.configurationChange(config);
		assertSame(before, controller.get());
	}
}
