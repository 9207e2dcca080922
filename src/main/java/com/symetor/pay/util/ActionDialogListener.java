package com.symetor.pay.util;

import android.content.Context;
import android.content.DialogInterface;

/** The bank's error page asked to close: confirming cancels the payment. */
final class ActionDialogListener implements DialogInterface.OnClickListener {
	private final int styleCode;
	private final Context context;

	ActionDialogListener(int styleCode, Context context) {
		this.styleCode = styleCode;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.sendCancelBroadcast(styleCode, context);
	}
}
