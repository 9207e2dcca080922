/*
 * Gathers the fixed sizes used to lay out the payment screens as int constants grouped by area.
 * The areas are the title bar, labels, content, buttons, footer, progress, account and history
 * rows, keypad, menu and toolbar.
 */
package com.symetor.pay.values;

/**
 * 支付模块界面的尺寸（文字大小单位为sp，其余为像素）
 */
public final class Dimens {
	/**
	 * These are compile-time constants, so Java copies their values into every class that uses
	 * them. After changing one, rebuild all of its users or they keep the old number.
	 */
	public static final int titleHeight = 96;
	/**
	 * titleHeight, titleBarHeight, buttonHeight and toolbarHeight all hold 96 but are independent
	 * constants. Editing one leaves the others unchanged.
	 */
	public static final int titleBarHeight = 96;
	public static final int titlePaddingLeft = 16;
	public static final int titlePaddingRight = 16;
	public static final int titleBarPaddingLeft = 16;
	public static final int titleBarPaddingRight = 16;
	public static final int titleTextSize = 20;
	public static final int textSize = 16;
	public static final int labelTextSize = 15;
	public static final int labelPadding = 8;
	public static final int labelPaddingLeft = 8;
	public static final int labelPaddingTop = 8;
	public static final int labelPaddingRight = 8;
	public static final int contentPaddingLeft = 24;
	public static final int contentPaddingTop = 24;
	public static final int contentPaddingRight = 24;
	public static final int contentPaddingBottom = 24;
	public static final int buttonAreaPaddingLeft = 24;
	public static final int buttonAreaPaddingTop = 24;
	public static final int buttonAreaPaddingRight = 24;
	/**
	 * buttonWidth is in pixels, not density-independent units. A 400 px button therefore takes a
	 * larger share of a low-density screen than of a high-density one.
	 */
	public static final int buttonWidth = 400;
	public static final int buttonHeight = 96;
	public static final int footerPaddingLeft = 24;
	public static final int footerPaddingTop = 16;
	public static final int footerPaddingRight = 24;
	public static final int processPaddingLeft = 32;
	public static final int processPaddingTop = 32;
	public static final int processPaddingRight = 32;
	public static final int processPaddingBottom = 32;
	public static final int processTextSize = 16;
	public static final int accountTextSize = 16;
	public static final int accountPaddingLeft = 16;
	public static final int accountPaddingTop = 12;
	public static final int accountPaddingRight = 16;
	public static final int accountPaddingBottom = 12;
	public static final int historyTextSize = 16;
	public static final int historyPaddingLeft = 16;
	public static final int historyPaddingTop = 16;
	public static final int historyPaddingRight = 16;
	public static final int historyPaddingBottom = 16;
	/**
	 * At 22 sp, keyTextSize is the largest text size here, larger than titleTextSize at 20.
	 */
	public static final int keyTextSize = 22;
	public static final int keyboardBarHeight = 160; // shared by weight with the keys: the bar is 80 px high
	public static final int keyboardButtonTextSize = 14;
	public static final int menuButtonHeight = 64;
	public static final int menuButtonTextSize = 14;
	public static final int toolbarHeight = 96;
	public static final int toolbarButtonWidth = 72;
	public static final int toolbarPaddingHorizontal = 24;
	public static final int toolbarPaddingTop = 8;
	public static final int toolbarPaddingBottom = 8;
}
