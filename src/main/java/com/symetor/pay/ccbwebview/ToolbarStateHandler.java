package com.symetor.pay.ccbwebview;

import android.os.Handler;
import android.os.Message;

import com.symetor.pay.util.DrawableUtil;

/** 改变刷新、回退、前进按钮的状态 */
final class ToolbarStateHandler extends Handler
{
	final CCBWebviewActivity activity;
	
	ToolbarStateHandler(CCBWebviewActivity act)
	{
		this.activity=act;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Change the toolbar button's state based on the current
		// webView.
		if (activity.loading)
		{
			// The stop image is shown while loading, and the refresh image when not loading, as
			// the button stops or reloads.
			activity.reloadButton.setBackgroundDrawable(DrawableUtil
				.loadDrawable(activity.context, "image/ccb_pay_ccbwebview_stop.png"));
		}
		else
		{
			activity.reloadButton.setBackgroundDrawable(DrawableUtil
				.loadDrawable(activity.context, "image/ccb_pay_ccbwebview_reflash.png"));
		}

		// The clicked variant of the image marks back or forward as available.
		if (activity.webView.canGoBack())
			activity.goBackButton.setBackgroundDrawable(DrawableUtil.loadDrawable(activity.context, "image/ccb_pay_ccbwebview_goback_clicked.png"));
		else
			activity.goBackButton.setBackgroundDrawable(DrawableUtil.loadDrawable(activity.context, "image/ccb_pay_ccbwebview_goback.png"));

		if (activity.webView.canGoForward())
			activity.goForwardButton.setBackgroundDrawable(DrawableUtil.loadDrawable(activity.context, "image/ccb_pay_ccbwebview_goforward_clicked.png"));
		else
			activity.goForwardButton.setBackgroundDrawable(DrawableUtil.loadDrawable(activity.context, "image/ccb_pay_ccbwebview_goforward.png"));

		
	}
}
