/*
 * Runnable posted by KeyboardFocusListener on focus gain. After the delay it measures the field
 * again and moves the window content up so the field clears the keypad, using state held in the
 * KeyboardPopup reached through owner.owner.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

final class DelayedShowTask implements Runnable {
	private final View anchor;
	final KeyboardFocusListener owner;

	DelayedShowTask(KeyboardFocusListener owner, View anchor) {
		this.owner = owner;
		this.anchor = anchor;
	}

	@Override
	public final void run() {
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
				// Example: field top at 1500 and height 100 on a 1920-pixel screen with a
				// 960-pixel keypad gives 1600 - 1920 + 960 = 640, so the content moves up 640.
				owner.owner.shiftOffset = ((location[1] + this.anchor
						.getHeight()) - owner.owner.screenHeight)
						+ owner.owner.keyboardHeight;
				if (owner.owner.shiftOffset > 0) {
					// Offsets apply to the saved bounds rather than the current ones, so repeating
					// the shift never stacks.
					owner.owner.anchorView.layout(owner.owner.origLeft,
							owner.owner.origTop - owner.owner.shiftOffset,
							owner.owner.origRight, owner.owner.origBottom
									- owner.owner.shiftOffset);
				}
				owner.owner.shifted = true;
			}
		}
	}
}
