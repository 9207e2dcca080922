package com.symetor.pay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The module's pictures, by their path under the app's assets (image/...). The nine-patch names are
 * shipped as plain pictures, which stretch as a whole, but for the keypad's 清空/确定 pair: compiled
 * nine-patches (aapt) whose 1 px padding replaces the button's own, so the words fit the bar.
 */
public final class DrawableUtil {

	public static Drawable getDrawable(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				return Drawable.createFromResourceStream(context.getResources(), null, in, path);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Drawable loadDrawable(Context context, String path) {
		return getDrawable(context, path);
	}

	public static Drawable getNinePatchDrawable(Context context, String path) {
		return getDrawable(context, path);
	}

	public static Drawable loadNinePatchDrawable(Context context, String path) {
		return getDrawable(context, path);
	}
}
