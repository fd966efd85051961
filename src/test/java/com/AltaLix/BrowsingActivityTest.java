/*
 * Checks the sports browsing screen: tab setup and labels, the ten-sport list and its last row,
 * and the help text. It also checks that the analytics session follows the activity's life cycle,
 * and covers the intents sent when a sport, the like entry or the share entry is picked. Other
 * cases cover sharing with no usable storage and the tab content factory. Each test gets a fresh
 * activity from the field initializers.
 */
package com.AltaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowsingActivityTest {

	/**
	 * setup() runs create, start and resume and makes the activity visible, so the views are laid
	 * out before any test reads them.
	 */
	private final ActivityController<BrowsingActivity> controller = Robolectric.buildActivity(BrowsingActivity.class).setup();
	private final BrowsingActivity activity = controller.get();

	@Test
	public void startShowsThreeTabsTheTenSportsAndHelpAndRunsAnAnalyticsSession() {
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost1);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(35, tabs.getTabWidget().getChildAt(i).getLayoutParams().height);
		}
		// Host.find returns the first TextView in depth-first order inside the second tab
		// indicator, which must carry the Settings label.
		assertEquals("Settings", Host.find(tabs.getTabWidget().getChildAt(1), TextView.class).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(10, list.getAdapter().getCount());
		// Position 9 is the last of the ten rows; a null convertView makes the adapter build a
		// fresh row.
		View row = list.getAdapter().getView(9, null, list);
		assertEquals("Tennis", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		// Compares the resource id the drawable was created from, not its pixels.
		assertEquals(R.drawable.tennis, shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) activity.findViewById(R.id.HelpContents)).getText().toString().contains("Select the sports"));
		assertTrue(Host.flurry().contains("onStartSession com.AltaLix.BrowsingActivity YOUR_FLURRY_API_KEY"));
		// The session end is logged only once the activity is paused and stopped, so that entry is
		// checked after this step.
		controller.pause().stop();
		assertTrue(Host.flurry().contains("onEndSession com.AltaLix.BrowsingActivity"));
	}

	@Test
	public void pickingASportOpensTheComposerAndLogsIt() {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Position 3 is expected to be Gymnastics, as the logged event shows; the intent carries
		// that index plus direction 1.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessagingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("selected_sport", -1));
		assertEquals(1, next.getIntExtra("direction", -1));
		assertTrue(Host.flurry().contains("logEvent Gymnastics"));
	}

	@Test
	public void likeUsOpensTheAppsPage() {
		// Within the settings tab, child 0 is the like entry and child 1 the share entry, by their
		// order in the layout.
		ViewGroup settings = (ViewGroup) activity.findViewById(R.id.tab2);
		settings.getChildAt(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://social.example/sportsemojiapp", next.getDataString());
	}

	@Test
	public void shareUsWritesTheIconAndSharesItAsAFileUri() {
		ViewGroup settings = (ViewGroup) activity.findViewById(R.id.tab2);
		settings.getChildAt(1).performClick();
		File icon = new File(Environment.getExternalStorageDirectory(), "main_icon.png");
		assertTrue(icon.length() > 0);
		// The share goes through a chooser started for result, so the actual share intent is
		// nested in the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(icon), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Using -> "));
		assertEquals("image/png", share.getType());
	}

	@Test
	public void shareUsWithNoStorageMountedSaysSoAndSharesNothing() {
		// The test expects that pointing external storage at this folder makes saving the icon
		// fail, so no chooser starts and a toast explains why.
		ShadowEnvironment.setExternalStorageDirectory(new File("target/unmounted/sdcard").toPath());
		ViewGroup settings = (ViewGroup) activity.findViewById(R.id.tab2);
		settings.getChildAt(1).performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("The icon could not be saved for sharing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsetupGivesAFactoryShowingTheText() {
		// The tag passed to createTabContent does not affect the result; the view shows the text
		// that was given to tabsetup.
		View content = activity.tabsetup("Scores").createTabContent("any");
		assertNotNull(content.findViewById(R.id.textView1));
		assertEquals("Scores", ((TextView) content.findViewById(R.id.textView1)).getText().toString());
	}
}
