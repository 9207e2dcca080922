/*
 * Background thread that loads one image through DrawableLoader.loadDrawable and passes the result
 * to the given handler as a message with what 0 and the drawable in obj, so the handler's thread
 * receives it.
 */
package com.symetor.pay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableLoadThread extends Thread {
	private final Context context;
	private final String imagePath;
	private final Handler handler;
	final DrawableLoader loader;

	DrawableLoadThread(DrawableLoader loader, Context context,
			String imagePath, Handler handler) {
		this.loader = loader;
		this.context = context;
		this.imagePath = imagePath;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Drawable drawable = DrawableLoader.loadDrawable(this.context,
				this.imagePath);
		handler.sendMessage(handler.obtainMessage(0, drawable));
	}
}
