/*
 * Colors the status bar on API 21 and later: enabling clears the translucent-status flag and lets
 * the window draw bar backgrounds, and a later setStatusBarTintColor sets the color.
 */
package com.pririlor.aysmzj.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：启用后状态栏显示给定的颜色（Android 5.0 起由窗口绘制状态栏背景，更早的系统不变）
 */
public class SystemBarTintManager {

	private Window window;
	/**
	 * Color calls do nothing until setStatusBarTintEnabled(true) has run.
	 */
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling only clears enabled; window flags added earlier stay set.
		if (enabled && Build.VERSION.SDK_INT >= 21) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public void setStatusBarTintColor(int color) {
		if (enabled && Build.VERSION.SDK_INT >= 21) {
			window.setStatusBarColor(color);
		}
	}
}
