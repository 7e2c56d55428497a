// Stand-in for the d.cn sign-in SDK: shows the sign-in page, served on loopback here, in a DjDialog.
package com.dorrevik.net;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.error.DialogError;

public class Dorrevik {
	protected static final String BASE_URL = "http://127.0.0.1:8080";

	public Dorrevik(String appId, String appKey) {
	}

	/**
	 * Sign-in ends when the page goes to a url carrying "token=".
	 */
	public void dialog(Context context, String path, String title, final DialogListener listener) {
		final DjDialog dialog = new DjDialog(context, BASE_URL + path);
		dialog.setTitle(title);
		dialog.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				int at = url.indexOf("token=");
				if (at >= 0) {
					String token = url.substring(at + "token=".length());
					int end = token.indexOf('&');
					Bundle values = new Bundle();
					values.putString("token", end >= 0 ? token.substring(0, end) : token);
					dialog.dismiss();
					listener.onComplete(values);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				listener.onError(new DialogError(description));
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onCannel();
			}
		});
		dialog.show();
	}
}
