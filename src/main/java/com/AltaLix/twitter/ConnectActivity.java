/*
 * Lets the user link a Twitter account from a checkbox. onCreate reads an optional "path" extra,
 * hooks the checkbox so that a click calls authorize on the TwitterApp, then builds that
 * TwitterApp and hands it mTwLoginDialogListener. The listener's callbacks update the same
 * checkbox. Success shows the username and leaves it checked, failure unchecks it, and each case
 * shows a toast.
 */
package com.AltaLix.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.AltaLix.R;

public class ConnectActivity extends Activity {

	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_SECRET_KEY";
	private static final String twitpic_api_key = "YOUR_TWITPIC_API_KEY";

	 private TwitterApp mTwitter;

	 private CheckBox mTwitterBtn;
	 private ProgressDialog mProgressDialog;
	 
	 String TAG = "ConnectActivity";
	 String path;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);
		
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the starting Intent carried no extras, and path then stays
		// null.
		if (extras != null) 
		{
		    path = extras.getString("path");
		    Log.i("Connect Activity", "Image Path:"+path);
		    
		}
		mTwitterBtn = (CheckBox) findViewById(R.id.twitterCheck);
        mTwitterBtn.setOnClickListener(new View.OnClickListener() 
        {
            
			@Override
			public void onClick(View v) 
            {
               // mTwitter is assigned further down in onCreate. This still works because a click
               // can only arrive after onCreate has returned.
               mTwitter.authorize();
            }
        });
        
        mTwitter = new TwitterApp(this, twitter_consumer_key, twitter_secret_key);

        mTwitter.setListener(mTwLoginDialogListener);
	}

	        /**
	         * Built as a field initializer, so it already exists when onCreate passes it to
	         * setListener.
	         */
	        private final TwitterApp.TwDialogListener mTwLoginDialogListener = 
	        		new TwitterApp.TwDialogListener() {
	            @Override
	            public void onComplete(String value) 
	            {
	                 String username = mTwitter.getUsername();
	                 // An empty username is shown as "No Name", giving the label "  Twitter  (No
	                 // Name)".
	                 username = (username.equals("")) ? "No Name" : username;
	                 
	                 mTwitterBtn.setText("  Twitter  (" + username + ")");
	                 mTwitterBtn.setChecked(true);
	                 
	                 mTwitterBtn.setTextColor(Color.WHITE);
	                
	                 Toast.makeText(ConnectActivity.this, "Connected to Twitter as " + username, 
	                                    Toast.LENGTH_LONG).show();
	            }
	            
	            @Override
	            public void onError(String value) {
	                 // The click has already toggled the checkbox on, so it is reset here to match
	                 // the failed connection.
	                 mTwitterBtn.setChecked(false);
	                 
	                 Toast.makeText(ConnectActivity.this, "Twitter connection failed", 
	                                    Toast.LENGTH_LONG).show();
	            }
	   };
}
