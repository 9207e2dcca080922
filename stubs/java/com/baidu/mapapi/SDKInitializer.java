// Stand-in for the Baidu map SDK (a renderer, not rebuilt): keeps the context the SDK's parts load from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
