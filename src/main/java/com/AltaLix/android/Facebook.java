package com.AltaLix.android;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds a Facebook session (access token and its expiry), signs in through Facebook's OAuth
 * dialog and makes REST requests. The dialog and REST addresses can be overridden with the
 * system properties facebook.dialogURL and facebook.restURL.
 */
public class Facebook {

	public static final String REDIRECT_URI = "fbconnect://success";

	private static final String DIALOG_URL = "https://m.facebook.com/dialog/oauth";
	private static final String REST_URL = "https://api.facebook.com/restserver.php";
	/**
	 * This string must not occur inside any part's bytes, or the server would split the body
	 * there.
	 */
	private static final String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

	/** Listener of the sign-in dialog. */
	public interface DialogListener {
		public void onComplete(Bundle values);
		public void onError(String error);
	}

	private final String mAppId;
	private String mAccessToken = null;
	/**
	 * Expiry is absolute epoch milliseconds; 0 means no expiry.
	 */
	private long mAccessExpires = 0;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	/** expiresIn is in seconds from now; "0" means the token does not expire. */
	public void setAccessExpiresIn(String expiresIn) {
		// A null or "0" leaves the earlier expiry as it was. For example, "3600" at time t gives t
		// + 3,600,000. Text that is not a number throws NumberFormatException.
		if (expiresIn != null && !expiresIn.equals("0")) {
			setAccessExpires(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
	}

	public boolean isSessionValid() {
		// Valid means there is a token and either no expiry (0) or one still in the future.
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Shows the OAuth dialog page; when it redirects to REDIRECT_URI the token and expiry it
	 * carries become this session and the listener gets them.
	 */
	public void authorize(Activity activity, final DialogListener listener) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT_URI)) {
					// Any other page is loaded by the WebView itself.
					return false;
				}
				dialog.dismiss();
				Uri uri = Uri.parse(url.replace('#', '?'));
				String token = uri.getQueryParameter("access_token");
				if (token == null) {
					// String.valueOf turns a missing error parameter into "null", so the listener
					// never gets null.
					listener.onError(String.valueOf(uri.getQueryParameter("error")));
					return true;
				}
				// The session is set before the listener runs, so onComplete can save it.
				setAccessToken(token);
				setAccessExpiresIn(uri.getQueryParameter("expires_in"));
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", uri.getQueryParameter("expires_in"));
				listener.onComplete(values);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A page that fails to load also closes the dialog.
				dialog.dismiss();
				listener.onError(description);
			}
		});
		// Only the redirect is encoded; mAppId is appended as it is.
		webView.loadUrl(System.getProperty("facebook.dialogURL", DIALOG_URL) + "?client_id=" + mAppId
				+ "&type=user_agent&redirect_uri=" + Uri.encode(REDIRECT_URI));
		dialog.setContentView(webView);
		dialog.show();
	}

	/**
	 * With no graph path, a REST call: POSTs params as multipart/form-data (byte[] values as file
	 * parts) with the session's access token and returns the response body.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		// Modifies the caller's Bundle: it gains "format" and, while the session is valid,
		// "access_token".
		params.putString("format", "json");
		if (isSessionValid()) {
			// An expired session sends the request without a token.
			params.putString("access_token", mAccessToken);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("facebook.restURL", REST_URL)).openConnection();
		// The headers must be set before getOutputStream, which connects.
		conn.setRequestMethod(httpMethod);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
		DataOutputStream os = new DataOutputStream(conn.getOutputStream());
		for (String key : params.keySet()) {
			Object value = params.get(key);
			// Each part is a boundary line, the disposition, a blank line, the body and a CRLF.
			os.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"");
			if (value instanceof byte[]) {
				// byte[] values become file parts named after their key.
				os.writeBytes("; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				os.write((byte[]) value);
			} else {
				os.writeBytes("\r\n\r\n");
				// Other values are sent as UTF-8 text; a null value is sent as "null".
				os.write(String.valueOf(value).getBytes("UTF-8"));
			}
			os.writeBytes("\r\n");
		}
		// The boundary followed by "--" ends the body.
		os.writeBytes("--" + BOUNDARY + "--\r\n");
		os.close();
		// A status of 400 or more returns the error body instead of throwing, and the caller never
		// sees the status.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		// Decodes the body as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}
}
