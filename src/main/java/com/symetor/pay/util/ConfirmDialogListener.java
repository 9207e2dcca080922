package com.symetor.pay.util;

import android.content.Context;
import android.content.DialogInterface;

/** The bank refused the step with an error code: confirming cancels the payment. */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final int styleCode;
	private final Context context;

	ConfirmDialogListener(int styleCode, int index, Context context) {
		this.styleCode = styleCode;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.sendCancelBroadcast(styleCode, context);
	}
}
