package com.symetor.pay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from an address off the main thread and hands it to an ImageCallback on the main
 * thread.
 */
public final class DrawableLoader {

	public void load(Context context, String url, final ImageCallback callback) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.onImageLoaded((Drawable) msg.obj);
			}
		};
		new DrawableLoadThread(this, context, url, handler).start();
	}

	static Drawable loadDrawable(Context context, String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
