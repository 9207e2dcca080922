package com.symetor.pay.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for payment dialogs and labels; currentMode is shared process-wide, so every
 * caller sees the same mode.
 */
public final class DialogHelper {
	private static int currentMode = 0;
	private static int styleCode = 0;

	/**
	 * Returns a raw map with "dlg" and "textView" so callers can update the progress text and
	 * later dismiss the dialog.
	 */
	public final static Map createProcessDialog(String str, Context context) {
		Dialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView on its window, since a custom content view set
		// earlier would be replaced when the dialog is shown.
		dlg.show();
		dlg.setCancelable(false);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(1);
		layout.setBackgroundDrawable(DrawableUtil.getDrawable(context,
				"image/ccb_pay_process_dialog.9.png"));
		// -2 is WRAP_CONTENT: the outer and inner boxes size to the spinner plus text.
		layout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));

		LinearLayout layout2 = new LinearLayout(context);
		layout2.setOrientation(0);
		// Gravity 16 is CENTER_VERTICAL, keeping the spinner and text on one centered line.
		layout2.setGravity(16);
		layout2.setBackgroundColor(Color.parseColor("#404040"));
		layout2.setPadding(Dimens.processPaddingLeft, Dimens.processPaddingTop,
				Dimens.processPaddingRight, Dimens.processPaddingBottom);
		layout2.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		layout.addView(layout2);

		ProgressBar progressBar = new ProgressBar(context);
		layout2.addView(progressBar, new LinearLayout.LayoutParams(-2, -2));

		LinearLayout layout3 = new LinearLayout(context);
		layout3.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		layout2.addView(layout3);

		TextView textView = new TextView(context);
		textView.setText(str);
		textView.setTextColor(-1);
		textView.setTextSize(Dimens.processTextSize);
		layout3.addView(textView, new LinearLayout.LayoutParams(-2, -2));

		dlg.getWindow().setContentView(layout);

		HashMap map = new HashMap();
		map.put("dlg", dlg);
		map.put("textView", textView);
		return map;
	}

	/**
	 * Only resets to 0; nothing in this class sets another mode, so getMode returns 0 unless it is
	 * changed elsewhere.
	 */
	public static void resetMode() {
		currentMode = 0;
	}

	public final static void showConfirmDialog(int styleCode, int index,
			Context context, String msg) {
		new AlertDialog.Builder(context).setTitle(PayConstants.dialogTitle).setMessage(msg)
				.setPositiveButton(PayConstants.okText, new ConfirmDialogListener(styleCode, index, context)).show();
	}

	/**
	 * Only index 0 sends the cancel broadcast; any other index does nothing.
	 */
	public static void sendCancelBroadcast(int index, Context context) {
		switch (index) {
		case 0:
			Intent intent = new Intent();
			intent.setAction("com.symetor.pay.CANCEL_CCBPAY");
			context.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	public final static void showActionDialog(int styleCode, Context context,
			String msg) {
		new AlertDialog.Builder(context).setTitle(PayConstants.dialogTitle).setMessage(msg)
				.setPositiveButton(PayConstants.okText, new ActionDialogListener(styleCode, context)).show();
	}

	public final static void showMessageDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle(PayConstants.dialogTitle).setMessage(msg)
				.setPositiveButton(PayConstants.okText, new MessageDialogListener()).show();
	}

	public static void addDivider(LinearLayout layout, Context context) {
		// -1 width is MATCH_PARENT with a height of 1 pixel, giving a full-width hairline.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 1);
		View tv = new View(context);
		// -7829368 is the ARGB int for Color.GRAY.
		tv.setBackgroundColor(-7829368);
		layout.addView(tv, lp);
	}

	public static void addBlackLabel(LinearLayout layout, String str,
			Context context) {
		TextView tv = new TextView(context);
		// -16777216 is Color.BLACK.
		tv.setTextColor(-16777216);
		tv.setTextSize(Dimens.labelTextSize);
		tv.setText(str);
		tv.setPadding(Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding);
		layout.addView(tv);
	}

	/**
	 * Any mode other than 0 shows the other label.
	 */
	public static void updateModeLabel(TextView textView) {
		if (currentMode == 0) {
			textView.setText(PayConstants.defaultModeLabel);
		} else {
			textView.setText(PayConstants.otherModeLabel);
		}
	}

	/**
	 * True for null or an object equal to the empty string; a string of whitespace counts as not
	 * empty.
	 */
	public final static boolean isEmpty(Object obj) {
		if (obj == null || "".equals(obj)) {
			return true;
		}
		return false;
	}

	public final static int getMode() {
		return currentMode;
	}

	public final static void showNoticeDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle(PayConstants.dialogTitle).setMessage(msg)
				.setPositiveButton(PayConstants.okText, new NoticeDialogListener(context)).show();
	}

	public static void addRedLabel(LinearLayout layout, String str,
			Context context) {
		TextView tv = new TextView(context);
		// -65536 is Color.RED.
		tv.setTextColor(-65536);
		tv.setTextSize(Dimens.labelTextSize);
		tv.setText(str);
		tv.setPadding(Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding);
		layout.addView(tv);
	}
}
