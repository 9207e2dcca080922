/*
 * Handler for keypad messages: 201 lays the content view back at its saved bounds if it is
 * shifted, and 200 takes an Integer offset in obj.
 */
package com.symetor.pay.keyboard;

import android.os.Handler;
import android.os.Message;

final class KeyboardHandler extends Handler {
	final KeyboardPopup owner;

	KeyboardHandler(KeyboardPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			int shiftPx = (Integer) msg.obj;
			if (owner.anchorView != null) {
				// Top moves up and bottom moves down by shiftPx, so the view's height grows by
				// twice the offset.
				this.owner.anchorView.layout(this.owner.origLeft,
						this.owner.origTop - shiftPx,
						this.owner.origRight,
						this.owner.origBottom + shiftPx);
				this.owner.shifted = true;
			}
			break;
		case 201:
			if (this.owner.shifted && this.owner.anchorView != null) {
				this.owner.anchorView.layout(this.owner.origLeft,
						this.owner.origTop,
						this.owner.origRight,
						this.owner.origBottom);
			}
			break;
		}
	}
}
