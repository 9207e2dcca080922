/*
 * Click handler for the target field. It reopens the keypad when the focused field is tapped while
 * the popup is closed, for instance after OK or clear closed it. Like the focus handler, it shifts
 * the window content up, posts a DelayedClickTask to repeat the shift, and shows the popup at the
 * screen bottom.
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

final class KeyboardClickListener implements View.OnClickListener {
	final KeyboardPopup owner;

	KeyboardClickListener(KeyboardPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.inputActive = true;
		// TYPE_NULL plus hiding the soft input keeps the system keyboard away on every click, even
		// when nothing else happens.
		owner.editText.setInputType(InputType.TYPE_NULL);
		((InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				owner.editText.getWindowToken(), 0);
		if (v.isFocused() && !owner.popup.isShowing()) {
			if (owner.anchorView != null) {
				// Bounds and screen height are captured only once per KeyboardPopup and become the
				// restore point for all later shifts.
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
				owner.shiftOffset = ((location[1] + v.getHeight()) - owner.screenHeight)
						+ owner.keyboardHeight;
				if (owner.shiftOffset > 0) {
					owner.anchorView.layout(owner.origLeft,
							owner.origTop - owner.shiftOffset,
							owner.origRight, owner.origBottom
									- owner.shiftOffset);
				}
				owner.shifted = true;
			}
			Handler delayHandler = new Handler(Looper.getMainLooper());
			Runnable task = new DelayedClickTask(this, v);
			delayHandler.postDelayed(task, KeyboardPopup.focusDelayMs);
			owner.popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
