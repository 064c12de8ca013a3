/*
 * Each non-null load runs ShadowWebView's loadUrl, then becomes a history entry.
 */
package com.mitevia.jzsq.host;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host gap: Robolectric's own WebView shadow records no history of its loads, so canGoBack() stays
 * false. This one keeps each load as a history entry, as a browser does, so goBack steps back.
 * A null URL loads nothing and records nothing, as on a phone.
 */
@Implements(WebView.class)
public class ShadowWebViewHost extends ShadowWebView {

	@Implementation
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (url == null) {
			return;
		}
		super.loadUrl(url, additionalHttpHeaders);
		pushEntryToHistory(url);
	}
}
