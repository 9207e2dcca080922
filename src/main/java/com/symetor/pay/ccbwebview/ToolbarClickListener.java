/*
 * Steps back or forward only when the web view's history allows it, and picks stop or reload from
 * the activity's loading flag.
 */
package com.symetor.pay.ccbwebview;

import android.view.View;

/** The toolbar's buttons by id: 1 back, 2 forward, 3 reload (or stop while a page loads). */
final class ToolbarClickListener implements View.OnClickListener {
	private final CCBWebviewActivity activity;

	ToolbarClickListener(CCBWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}
			break;
		case 2:
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
			}
			break;
		case 3:
			if (activity.loading) {
				activity.webView.stopLoading();
			} else {
				activity.webView.reload();
			}
			break;
		}
		// Posts message 0 after every click, whatever the id, so the activity's handler runs after
		// each toolbar action.
		activity.handler.sendEmptyMessage(0);
	}
}
