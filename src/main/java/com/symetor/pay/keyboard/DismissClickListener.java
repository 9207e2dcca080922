/*
 * Handles the OK button: it closes the popup, marks input inactive and sends 201 so the handler
 * restores shifted content; the typed text is kept.
 */
package com.symetor.pay.keyboard;

import android.os.Message;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final KeyboardPopup owner;

	DismissClickListener(KeyboardPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.popup.dismiss();
		this.owner.inputActive = false;
		Message msg = this.owner.handler.obtainMessage(201);
		this.owner.handler.sendMessage(msg);
	}
}
