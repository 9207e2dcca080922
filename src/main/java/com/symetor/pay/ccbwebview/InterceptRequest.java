package com.symetor.pay.ccbwebview;

import android.content.Context;
import android.webkit.WebView;

/**
 * What a registered interceptor's doIntercept receives: the page's context, the address it asked
 * for and the web view.
 */
public final class InterceptRequest {
	private Context context;
	private String url;
	private WebView webView;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
