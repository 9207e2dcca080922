package com.symetor.pay.util;

import android.content.DialogInterface;

/** Closes a message dialog; the user stays where the message was shown. */
final class MessageDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
