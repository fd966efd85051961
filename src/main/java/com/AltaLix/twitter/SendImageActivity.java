/*
 * Screen that takes an optional image path from its starting Intent and prepares a TwitterApp
 * built from the consumer and secret keys. onCreate sets the layout, reads and logs the path, then
 * creates the wrapper.
 */
package com.AltaLix.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.AltaLix.R;

public class SendImageActivity extends Activity 
{

	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";

	private static final String twitpic_api_key = "YOUR_TWITPIC_API_KEY";
	private ProgressDialog mProgressDialog;

	/** Twitter Api Wrapper. */
	TwitterApp twitterApp;

	/** Logcat Tag. */
	private static final String TAG = "SFE Twitter";

	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;

	/** Photo file Uri. */
	private Uri mImageCaptureUri;

	/** Photo image view. */
	private ImageView mImageView;
	
	private String mPath;
	
	 String path;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_image);
		
		// With no extras, path stays null and nothing is logged.
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			path = extras.getString("path");
		    Log.i(TAG, "Path for image"+path);
		}

		// Runs on every onCreate, so a recreated activity gets a new wrapper instance.
		twitterApp = new TwitterApp(this, twitter_consumer_key,twitter_secret_key);
		
	}
}
