/*
 * Key listener on the target field that closes an open keypad when the back key arrives and
 * restores the shifted content.
 */
package com.symetor.pay.keyboard;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

final class KeyboardKeyListener implements View.OnKeyListener {
	final KeyboardPopup owner;

	KeyboardKeyListener(KeyboardPopup owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// The back key closes the keypad and consumes the key, instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.owner.popup.isShowing()) {
			this.owner.popup.dismiss();
			// Unlike OK and clear, this restores the layout directly and clears shifted, while
			// inputActive is left unchanged.
			if (this.owner.anchorView != null) {
				this.owner.anchorView.layout(this.owner.origLeft,
						this.owner.origTop,
						this.owner.origRight,
						this.owner.origBottom);
				this.owner.shifted = false;
			}
			Message msg = this.owner.handler.obtainMessage(201);
			this.owner.handler.sendMessage(msg);
			return true;
		}
		return false;
	}
}
