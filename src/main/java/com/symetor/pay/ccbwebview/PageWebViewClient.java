package com.symetor.pay.ccbwebview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the page (unless an interceptor takes them) and tells the toolbar when a page
 * starts and finishes loading.
 */
final class PageWebViewClient extends WebViewClient {
	private final CCBWebviewActivity activity;

	PageWebViewClient(CCBWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!activity.interceptUrl(url)) {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loading = true;
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loading = false;
		activity.progressBar.setVisibility(View.GONE);
		activity.handler.sendEmptyMessage(0);
	}
}
