/*
 * Keeps one app-wide Volley RequestQueue and an ImageLoader backed by an LruCache that measures
 * bitmaps by byte count. getImageLoader calls init the first time it finds no loader, and later
 * calls return the same objects.
 */
package com.pririlor.aysmzj.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 的请求队列和图片加载器（内存缓存八分之一的可用内存）；MainActivity 启动时 init，
 * 其他入口没有经过 MainActivity 时在第一次取用时创建
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	/**
	 * Calling init again replaces the queue and the loader, and drops the old cache.
	 */
	public static void init(Context context) {
		// The application context keeps the queue from holding an activity in memory.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// The limit is in bytes, matching sizeOf: a 64 MB maximum heap gives an 8 MB cache.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader(Context context) {
		if (mImageLoader == null) {
			init(context);
		}
		return mImageLoader;
	}
}
