package com.symetor.pay.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.pay.util.DialogHelper;

/**
 * Takes the request threads' replies on the main thread: a reply (what 0) goes to
 * PaymentRequest.handleResponse, a failure (or a reply that cannot be read) gives the failure notice.
 */
final class ResponseHandler extends Handler {

	ResponseHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 0 && msg.obj != null) {
				PaymentRequest.handleResponse(msg, PaymentRequest.context);
				return;
			}
		} catch (Exception e) {
			e.toString();
		}
		DialogHelper.showNoticeDialog(PaymentRequest.context, "网络连接失败，请稍后再试");
	}
}
