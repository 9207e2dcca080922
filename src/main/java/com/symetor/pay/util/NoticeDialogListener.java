package com.symetor.pay.util;

import android.content.Context;
import android.content.DialogInterface;

/** Closes a notice (a failed request or the bank's message); the user stays on the current screen. */
final class NoticeDialogListener implements DialogInterface.OnClickListener {
	NoticeDialogListener(Context context) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
