/*
 * Loads a remote image into an ImageView through RequestManager's shared Volley ImageLoader; the
 * short overload passes 0, 0 for no size limit.
 */
package com.pririlor.aysmzj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.pririlor.aysmzj.volley.RequestManager;

/**
 * 网络图片：立即显示加载图，图片到达后显示图片，失败或地址为空时显示错误图
 */
public class ImageLoaderUtil {

	public static void getImage(Context context, ImageView view, String url, int loadingRes, int errorRes) {
		getImage(context, view, url, loadingRes, errorRes, 0, 0);
	}

	/**
	 * maxWidth、maxHeight 为 0 时按原尺寸解码
	 */
	public static void getImage(Context context, ImageView view, String url, int loadingRes, int errorRes, int maxWidth, int maxHeight) {
		// A null or empty url skips the request and shows errorRes at once.
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(errorRes);
			return;
		}
		// Volley's listener shows loadingRes first, then swaps in the bitmap or errorRes when the
		// response arrives.
		RequestManager.getImageLoader(context).get(url, ImageLoader.getImageListener(view, loadingRes, errorRes), maxWidth, maxHeight);
	}
}
