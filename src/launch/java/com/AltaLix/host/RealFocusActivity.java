package com.AltaLix.host;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host configuration, not app code: Robolectric's Activity shadow answers getCurrentFocus() with a
 * field that only a test sets; this shadow (named in robolectric.properties) answers as the
 * framework's Activity does, with the window's focused view.
 */
@Implements(Activity.class)
public class RealFocusActivity extends ShadowActivity {

	@Implementation
	@Override
	protected View getCurrentFocus() {
		Window window = realActivity.getWindow();
		return window != null ? window.getCurrentFocus() : null;
	}
}
