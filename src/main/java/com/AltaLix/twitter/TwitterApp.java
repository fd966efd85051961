package com.AltaLix.twitter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter with OAuth through twitter4j: the authorization page is shown in a
 * WebView dialog and the listener hears the result on the main thread.
 */
public class TwitterApp {

	public static final String CALLBACK_URL = "twitterapp://connect";

	/** Listener of the sign-in. */
	public interface TwDialogListener {
		public void onComplete(String value);
		public void onError(String value);
	}

	private final Context mContext;
	private final Configuration mConfig;
	private final Twitter mTwitter;
	/**
	 * Every listener callback is posted here, so it runs on the main thread whatever thread posts
	 * it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Must be set before authorize; the callbacks call it without a null check.
	 */
	private TwDialogListener mListener;
	private RequestToken mRequestToken;
	/**
	 * Stays "" until the access token is obtained.
	 */
	private String mUsername = "";

	public TwitterApp(Context context, String consumerKey, String secretKey) {
		mContext = context;
		// ConfigurationBuilder reads the twitter4j.* system properties, the OAuth URLs among them.
		mConfig = new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(secretKey).build();
		mTwitter = new TwitterFactory(mConfig).getInstance();
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public String getUsername() {
		return mUsername;
	}

	/** Gets a request token off the main thread, then shows its authorization page. */
	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					// A network call, which Android refuses on the main thread.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					// The dialog must be shown from the main thread.
					mHandler.post(new Runnable() {
						public void run() {
							// The authorization URL comes from the configuration, so the
							// twitter4j.oauth.authorizationURL property changes it as well.
							showLoginDialog(mConfig.getOAuthAuthorizationURL() + "?oauth_token=" + mRequestToken.getToken());
						}
					});
				} catch (TwitterException e) {
					// Only TwitterException reaches the listener; any other exception ends the
					// thread uncaught.
					onError(e.getMessage());
				}
			}
		}.start();
	}

	private void showLoginDialog(String url) {
		final Dialog dialog = new Dialog(mContext);
		WebView webView = new WebView(mContext);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(CALLBACK_URL)) {
					// Other pages load normally in the WebView.
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// No oauth_verifier on the callback is treated as the person refusing.
				if (verifier == null) {
					onError("Sign-in denied");
				} else {
					processVerifier(verifier);
				}
				return true;
			}
		});
		webView.loadUrl(url);
		dialog.setContentView(webView);
		dialog.show();
	}

	/** Exchanges the verifier for the access token off the main thread and keeps the screen name. */
	private void processVerifier(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Needs the mRequestToken that authorize stored; the dialog that leads here
					// exists only after that.
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					// Set before posting, so getUsername() already holds the name inside
					// onComplete.
					mUsername = accessToken.getScreenName();
					mHandler.post(new Runnable() {
						public void run() {
							// The value passed is always ""; the name is read through
							// getUsername().
							mListener.onComplete("");
						}
					});
				} catch (TwitterException e) {
					onError(e.getMessage());
				}
			}
		}.start();
	}

	private void onError(final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onError(message);
			}
		});
	}
}
