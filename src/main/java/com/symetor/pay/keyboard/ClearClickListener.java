/*
 * Handles the clear button: it closes the popup, empties the field with the cursor at its start,
 * marks input inactive, and sends 201 so shifted content is laid back.
 */
package com.symetor.pay.keyboard;

import android.os.Message;
import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	final KeyboardPopup owner;

	ClearClickListener(KeyboardPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.popup.dismiss();
		this.owner.editText.setText("");
		this.owner.editText.setSelection(0);
		this.owner.inputActive = false;
		Message msg = this.owner.handler.obtainMessage(201);
		this.owner.handler.sendMessage(msg);
	}
}
