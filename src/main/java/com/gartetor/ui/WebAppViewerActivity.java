/*
 * Shows a web page in a full-screen WebView, titled from a WebViewerParams passed in the
 * "webViewerParams" extra.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.gartetor.document.WebViewerParams;

public class WebAppViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	WebViewerParams params = (WebViewerParams) getIntent()
		.getSerializableExtra("webViewerParams");
	setTitle(params.getTitle());
	// The WebView must stay the direct content view, because OpenChannelTest reads it as the first
	// child of the content frame and checks its last loaded URL.
	WebView webView = new WebView(this);
	setContentView(webView);
	webView.loadUrl(params.getUrl());
    }
}
