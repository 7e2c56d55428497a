/*
 * Shows a dialog whose only content is a full-size WebView that loads a given URL with JavaScript
 * and file access turned on. The constructors store the URL and, optionally, a WebViewClient.
 * onCreate builds the root FrameLayout, has setUpWebView create, configure and start loading the
 * WebView inside it, then adds that layout as the dialog content. The client is only read inside
 * setUpWebView, so setWebViewClient takes effect only if it is called before the dialog is first
 * created.
 */
package com.dorrevik.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class DjDialog extends Dialog {
	/**
	 * One shared fill-parent params object, applied to both the WebView and mContent.
	 */
	private static final FrameLayout.LayoutParams FILL =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
	private FrameLayout mContent;
	private WebView webView;
	private String url;
	private WebViewClient webViewClient;

	public DjDialog(Context context, String url, WebViewClient webViewClient) {
		super(context);
		this.url = url;
		this.webViewClient = webViewClient;
	}

	/**
	 * With this constructor webViewClient stays null unless setWebViewClient is called before
	 * onCreate.
	 */
	public DjDialog(Context context, String url) {
		super(context);
		this.url = url;
	}

	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		mContent = new FrameLayout(getContext());
		// setUpWebView adds its container to mContent, so mContent must already exist here.
		setUpWebView();
		mContent.setLayoutParams(FILL);
		this.getContext().setTheme(
				android.R.style.Theme_NoTitleBar_Fullscreen);
		addContentView(mContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@SuppressWarnings("deprecation")
	private void setUpWebView() {
		// The WebView sits in its own container, which is then added to mContent, giving two
		// nested fill-parent frames.
		FrameLayout webViewContainer = new FrameLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setSavePassword(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		webView.loadUrl(url);

		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);

		webViewContainer.addView(webView);
		webViewContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mContent.addView(webViewContainer);
	}

}
