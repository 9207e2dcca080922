package com.symetor.pay.util;

import android.graphics.drawable.Drawable;

/** Receives a drawable that DrawableLoader loaded in the background (null when it could not). */
public interface ImageCallback {
	void onImageLoaded(Drawable drawable);
}
