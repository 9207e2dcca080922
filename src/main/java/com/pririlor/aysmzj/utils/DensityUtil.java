/*
 * Converts between dp and px with the display density, adding 0.5 before truncation to round; at
 * density 1.5, 3 dp gives (int)(5.0) = 5 px.
 */
package com.pririlor.aysmzj.utils;

import android.content.Context;

/**
 * dp 与 px 之间的换算，按屏幕密度四舍五入
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
