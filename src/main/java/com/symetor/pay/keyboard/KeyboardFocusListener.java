/*
 * Focus handler for the target field. When the field gains focus, it shifts the window content up
 * by how far the field would sit under the keypad, posts a DelayedShowTask to repeat that after
 * focusDelayMs, and shows the popup if it is closed. When the field loses focus, it lays the
 * content back at its saved bounds and closes the popup, without sending 201.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardFocusListener implements View.OnFocusChangeListener {
	final KeyboardPopup owner;

	KeyboardFocusListener(KeyboardPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// These lines run both when focus is gained and when it is lost.
		owner.inputActive = true;
		owner.editText.setInputType(InputType.TYPE_NULL);
		((InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				owner.editText.getWindowToken(), 0);

		if (hasFocus) {
			// moves the content up so the field stays above the keyboard
			if (owner.anchorView != null) {
				if (!owner.boundsSaved) {
					owner.origLeft = owner.anchorView.getLeft();
					owner.origRight = owner.anchorView.getRight();
					owner.origTop = owner.anchorView.getTop();
					owner.origBottom = owner.anchorView.getBottom();
					owner.boundsSaved = true;
					DisplayMetrics metrics = new DisplayMetrics();
					((Activity) owner.context).getWindowManager()
							.getDefaultDisplay().getMetrics(metrics);
					owner.screenHeight = metrics.heightPixels;
				}
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The offset is positive only when the field's bottom plus the keypad height
				// passes the screen bottom; zero or negative leaves the layout alone but still
				// sets shifted.
				owner.shiftOffset = ((location[1] + v.getHeight()) - owner.screenHeight)
						+ owner.keyboardHeight;
				if (owner.shiftOffset > 0) {
					owner.anchorView.layout(owner.origLeft,
							owner.origTop - owner.shiftOffset,
							owner.origRight,
							owner.origBottom - owner.shiftOffset);
				}
				owner.shifted = true;
			}
			Handler delayHandler = new Handler(Looper.getMainLooper());
			Runnable task = new DelayedShowTask(this, v);
			delayHandler.postDelayed(task, KeyboardPopup.focusDelayMs);
			if (!owner.popup.isShowing()) {
				owner.popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else {
			// Restoring only when shifted, then clearing the flag, keeps a later restore from
			// repeating; inputActive stays as it is.
			if (owner.anchorView != null && owner.shifted) {
				owner.anchorView.layout(owner.origLeft, owner.origTop,
						owner.origRight, owner.origBottom);
				owner.shifted = false;
			}
			if (owner.popup.isShowing()) {
				owner.popup.dismiss();
			}
		}
	}
}
