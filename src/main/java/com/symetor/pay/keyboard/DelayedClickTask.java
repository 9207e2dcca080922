/*
 * Runnable posted by KeyboardClickListener to repeat the content shift once the delay has passed.
 * It measures the clicked field's screen position again at that moment. It reads and writes the
 * shared state in the KeyboardPopup reached through owner.owner, using the same saved bounds and
 * formula as the click handler.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class DelayedClickTask implements Runnable {
	private final View anchor;
	final KeyboardClickListener owner;

	DelayedClickTask(KeyboardClickListener owner, View anchor) {
		this.owner = owner;
		this.anchor = anchor;
	}

	@Override
	public final void run() {
		// The shift is skipped unless the click already shifted and input is still active, so
		// closing the keypad during the delay cancels it.
		if (owner.owner.shifted && owner.owner.inputActive) {
			if (owner.owner.anchorView != null) {
				if (!owner.owner.boundsSaved) {
					owner.owner.origLeft = owner.owner.anchorView.getLeft();
					owner.owner.origRight = owner.owner.anchorView.getRight();
					owner.owner.origTop = owner.owner.anchorView.getTop();
					owner.owner.origBottom = owner.owner.anchorView.getBottom();
					owner.owner.boundsSaved = true;
					DisplayMetrics metrics = new DisplayMetrics();
					((Activity) owner.owner.context).getWindowManager()
							.getDefaultDisplay().getMetrics(metrics);
					owner.owner.screenHeight = metrics.heightPixels;
				}
				int[] location = new int[2];
				this.anchor.getLocationOnScreen(location);
				owner.owner.shiftOffset = ((location[1] + this.anchor
						.getHeight()) - owner.owner.screenHeight)
						+ owner.owner.keyboardHeight;
				if (owner.owner.shiftOffset > 0) {
					owner.owner.anchorView.layout(owner.owner.origLeft,
							owner.owner.origTop
									- owner.owner.shiftOffset,
							owner.owner.origRight,
							owner.owner.origBottom
									- owner.owner.shiftOffset);
				}
				owner.owner.shifted = true;
			}
		}
	}
}
