/*
 * Opens a two-item dialog from the title bar's menu button; item 0 reloads the activity's web
 * view, and any other index finishes the activity.
 */
package com.symetor.pay.ccbwebview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** The title bar's menu: reload the page or close the web view. */
final class MenuButtonClickListener implements View.OnClickListener {
	private final CCBWebviewActivity activity;

	MenuButtonClickListener(CCBWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setItems(new String[] { "刷新", "关闭" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index follows the order of the item array.
				if (which == 0) {
					activity.webView.reload();
				} else {
					activity.finish();
				}
			}
		}).show();
	}
}
