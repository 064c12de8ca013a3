package com.mitevia.jzsq.host;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host gap: Robolectric's own WebView shadow records no history of its loads, so canGoBack() stays
 * false. This one keeps each load as a history entry, as a browser does, so goBack steps back.
 */
@Implements(WebView.class)
public class ShadowWebViewHost extends ShadowWebView {

	@Implementation
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
		pushEntryToHistory(url);
	}
}
