/*
 * Uploads a given image byte array as a photo through a Facebook session restored from storage,
 * and does so as a side effect of construction. The constructor keeps the context and bytes,
 * builds the Facebook object, restores its saved session, then calls postToFacebook. That method
 * sends a POST request whose params carry the method name and the bytes, and WallPostListener
 * receives the reply and discards it.
 */
package com.AltaLix.facebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;

import com.AltaLix.android.AsyncFacebookRunner;
import com.AltaLix.android.BaseRequestListener;
import com.AltaLix.android.Facebook;
import com.AltaLix.android.SessionStore;

public class TestPost {

	Context context;
	private ProgressDialog mProgress;
	byte[] imagearray;
	 private Handler mRunOnUi = new Handler();
	 String path;
	 private CheckBox mFacebookCb;
	 
	 
	 // Facebook API_ID
	 private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	  // Facebook object
	 private Facebook mFacebook;
	
	public TestPost(Context cont, byte[] arr)
	{
		context = cont;
		mProgress = new ProgressDialog(cont);
		imagearray = arr;
	    mFacebook = new Facebook(APP_ID);
	    // Restoring must happen before postToFacebook, so the runner is built around a Facebook
	    // object that already carries the stored session.
	    SessionStore.restore(mFacebook, context);
		postToFacebook("");
		
		
	}
	    
	 /**
	  * Uploads the image bytes as a photo to the restored Facebook session.
	  */
	 private void postToFacebook(String msg)
	 {
	  AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
	  Bundle params = new Bundle();
	  params.putString("method", "photos.upload");
	  params.putByteArray("picture", imagearray);
	  mAsyncFbRunner.request(null, params, "POST", new WallPostListener());

	   }
	

	 /**
	  * Listener for the photo upload request; the response is ignored.
	  */
	 private final class WallPostListener extends BaseRequestListener {
	  @Override
	  public void onComplete(final String response) {

	  }
	 }

}
