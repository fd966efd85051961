/*
 * Reads picture bytes from the "image" extra, then restores a saved Facebook session or else runs
 * the sign-in dialog, saving the session on success. Either way it ends by handing the picture to
 * TestPost and closing. A failed sign-in shows a toast and closes.
 */
package com.AltaLix.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.AltaLix.android.Facebook;
import com.AltaLix.android.SessionStore;

/**
 * Signs in to Facebook when no saved session is valid, saves the session, then uploads the
 * message picture through TestPost.
 */
public class TestConnect extends Activity {

	// Facebook API_ID
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private Facebook mFacebook;
	/**
	 * Stays null when the intent carries no extras, and TestPost is then given null.
	 */
	byte[] imagearray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imagearray = extras.getByteArray("image");
		}
		mFacebook = new Facebook(APP_ID);
		// A stored valid session skips the dialog and posts at once.
		if (SessionStore.restore(mFacebook, this)) {
			post();
		} else {
			mFacebook.authorize(this, new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					SessionStore.save(mFacebook, TestConnect.this);
					post();
				}

				@Override
				public void onError(String error) {
					Toast.makeText(TestConnect.this, "Facebook connection failed", Toast.LENGTH_LONG).show();
					finish();
				}
			});
		}
	}

	private void post() {
		new TestPost(this, imagearray);
		finish();
	}
}
