package com.AltaLix.android;

import android.util.Log;

/**
 * Listener of an AsyncFacebookRunner request: subclasses take the response; errors are logged.
 */
public abstract class BaseRequestListener {

	public abstract void onComplete(String response);

	public void onError(Exception e) {
		// The default only logs; this still runs on the request's thread.
		Log.e("Facebook", e.getMessage(), e);
	}
}
