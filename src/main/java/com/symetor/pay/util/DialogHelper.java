/*
 * Static helpers for the payment screens' dialogs and simple views: a non-cancelable progress
 * dialog, one-button alert dialogs titled with PayConstants.dialogTitle, gray dividers and colored
 * labels. It also holds a static mode value shared by every caller, which updateModeLabel turns
 * into label text and resetMode sets back to 0, and it sends the cancel broadcast.
 */
package com.symetor.pay.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;

import java.util.HashMap;
import java.util.Map;

public final class DialogHelper {
	private static int currentMode = 0;
	private static int styleCode = 0;

	public final static Map createProcessDialog(String str, Context context) {
		Dialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window's content is replaced, because AlertDialog
		// installs its own layout when first shown and would overwrite a view set earlier.
		dlg.show();
		// Back cannot close it, so the caller must dismiss it through the returned map.
		dlg.setCancelable(false);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(DrawableUtil.getDrawable(context,
				"image/ccb_pay_process_dialog.9.png"));
		layout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));

		LinearLayout spinnerRow = new LinearLayout(context);
		spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
		spinnerRow.setGravity(Gravity.CENTER_VERTICAL);
		spinnerRow.setBackgroundColor(Color.parseColor("#404040"));
		spinnerRow.setPadding(Dimens.processPaddingLeft, Dimens.processPaddingTop,
				Dimens.processPaddingRight, Dimens.processPaddingBottom);
		spinnerRow.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		layout.addView(spinnerRow);

		ProgressBar progressBar = new ProgressBar(context);
		spinnerRow.addView(progressBar, new LinearLayout.LayoutParams(-2, -2));

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		spinnerRow.addView(textLayout);

		TextView textView = new TextView(context);
		textView.setText(str);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(Dimens.processTextSize);
		textLayout.addView(textView, new LinearLayout.LayoutParams(-2, -2));

		dlg.getWindow().setContentView(layout);

		// The map hands back the dialog under "dlg" and the message view under "textView", so
		// callers can later change the text and dismiss the dialog.
		HashMap map = new HashMap();
		map.put("dlg", dlg);
		map.put("textView", textView);
		return map;
	}

	public static void resetMode() {
		currentMode = 0;
	}

	/**
	 * The styleCode parameter shadows the static field of the same name, which stays unchanged.
	 */
	public final static void showConfirmDialog(int styleCode, int index,
			Context context, String msg) {
		// Each of these alert helpers shows at once with one OK button whose listener is built
		// from the given arguments.
		new AlertDialog.Builder(context).setTitle(PayConstants.dialogTitle).setMessage(msg)
				.setPositiveButton(PayConstants.okText, new ConfirmDialogListener(styleCode, index, context)).show();
	}

	public static void sendCancelBroadcast(int index, Context context) {
		// Only index 0 sends the cancel broadcast; every other index does nothing.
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
		// Full width and one pixel high, giving a thin gray line.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 1);
		View divider = new View(context);
		divider.setBackgroundColor(Color.GRAY);
		layout.addView(divider, lp);
	}

	public static void addBlackLabel(LinearLayout layout, String str,
			Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(Dimens.labelTextSize);
		tv.setText(str);
		tv.setPadding(Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding);
		layout.addView(tv);
	}

	public static void updateModeLabel(TextView textView) {
		// Mode 0 picks the default label; any other value picks the other one.
		if (currentMode == 0) {
			textView.setText(PayConstants.defaultModeLabel);
		} else {
			textView.setText(PayConstants.otherModeLabel);
		}
	}

	public final static boolean isEmpty(Object obj) {
		// True only for null or a zero-length String; a blank String or an empty StringBuilder
		// gives false, since String equals needs a String argument.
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

	/**
	 * Same as addBlackLabel except for the red text color.
	 */
	public static void addRedLabel(LinearLayout layout, String str,
			Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.RED);
		tv.setTextSize(Dimens.labelTextSize);
		tv.setText(str);
		tv.setPadding(Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding, Dimens.labelPadding);
		layout.addView(tv);
	}
}
