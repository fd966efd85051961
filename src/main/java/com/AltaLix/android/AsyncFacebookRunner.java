package com.AltaLix.android;

import android.os.Bundle;

/**
 * Runs Facebook requests on a background thread and hands the result to a listener.
 */
public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final BaseRequestListener listener) {
		// Uses a new thread per request, so the listener's callbacks run on it rather than on the
		// main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(fb.request(graphPath, parameters, httpMethod));
				} catch (Exception e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
