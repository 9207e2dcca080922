/*
 * Owns the popup keypad for one EditText and the state its listener classes share through
 * package-private fields. showKeyboard builds the popup, with an OK and clear bar above the key
 * grid passed in, and installs the key, focus and click listeners on the field, so the keypad
 * cannot appear before it runs. Those listeners move the window content up to keep the field
 * visible; OK, clear, back and hideKeyboard close the popup and restore the content.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DrawableUtil;

public final class KeyboardPopup {
	/**
	 * Created on the first showKeyboard call and null until then, which hideKeyboard checks.
	 */
	PopupWindow popup;
	EditText editText;
	Context context;
	int screenHeight;
	/**
	 * Half the display height, set by showKeyboard; the shift formula adds it to the field's
	 * bottom.
	 */
	int keyboardHeight;
	View anchorView;
	/**
	 * Content view bounds from before the first shift; every restore lays the view out at these.
	 */
	int origLeft;
	int origTop;
	int origRight;
	int origBottom;
	/**
	 * Set by the first shift and not cleared by any of the keypad classes, so the saved bounds
	 * stay fixed for this object.
	 */
	boolean boundsSaved = false;
	int shiftOffset = 0;
	Handler handler;
	/**
	 * Milliseconds before the delayed tasks repeat the shift; it is static, so all instances share
	 * it.
	 */
	static int focusDelayMs = 1000;
	/**
	 * Set true by the focus and click handlers and false by OK, clear and hideKeyboard; the
	 * delayed tasks shift only while it holds.
	 */
	boolean inputActive = false;
	boolean shifted = false;

	public KeyboardPopup(Context context, EditText editText) {
		// The handler binds to the looper of the thread that constructs this object.
		this.handler = new KeyboardHandler(this);
		this.context = context;
		this.editText = editText;
		if (context instanceof Activity) {
			// The window's content view, set only for an Activity context; all shift code checks it
			// for null, so other contexts show the keypad without moving content.
			this.anchorView = ((Activity) context).getWindow().findViewById(android.R.id.content);
		}
	}

	public final void hideKeyboard() {
		if (this.popup != null && this.popup.isShowing()) {
			this.popup.dismiss();
			this.inputActive = false; // a delayed shift still pending does nothing now
			Message msg = this.handler.obtainMessage(201);
			this.handler.sendMessage(msg);
		}
	}

	public final void showKeyboard(View view) {
		LinearLayout layout = new LinearLayout(this.context);
		layout.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
				"image/ccb_pay_keybord_background.9.png"));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP);
		layout.setPadding(3, 0, 3, 3);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Example: a 1920-pixel-high display gives a 960-pixel keypad.
		this.keyboardHeight = metrics.heightPixels / 2;
		// The popup is built once, with the layout and height of the first call.
		if (popup == null) {
			this.popup = new PopupWindow(layout, -1, this.keyboardHeight);
		}
		this.editText.setOnKeyListener(new KeyboardKeyListener(this));
		this.editText.setOnFocusChangeListener(new KeyboardFocusListener(this));
		this.editText.setOnClickListener(new KeyboardClickListener(this));

		LinearLayout barLayout = new LinearLayout(this.context);
		barLayout.setOrientation(LinearLayout.HORIZONTAL);
		barLayout.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
				"image/ccb_pay_keybord_okcancel_bar.9.png"));
		// Weight 1 on all three children splits the bar into equal thirds, with an empty TextView
		// as the middle spacer.
		LinearLayout.LayoutParams barButtonParams = new LinearLayout.LayoutParams(-1, -1,
				1.0f);
		Button clearButton = new Button(this.context);
		clearButton.setText(PayConstants.clearText);
		clearButton.setTextColor(-1427181842);
		clearButton.setTextSize(Dimens.keyboardButtonTextSize);
		clearButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
				"image/ccb_pay_keybord_okcancel.9.png"));
		if (clearButton.isSelected() || clearButton.isPressed()) {
			clearButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
					"image/ccb_pay_keybord_okcancel_clicked.9.png"));
		} else {
			clearButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
					"image/ccb_pay_keybord_okcancel.9.png"));
		}
		clearButton.setOnClickListener(new ClearClickListener(this));
		Button okButton = new Button(this.context);
		okButton.setText(PayConstants.okText);
		okButton.setTextColor(-1427181842);
		okButton.setTextSize(Dimens.keyboardButtonTextSize);
		okButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
				"image/ccb_pay_keybord_okcancel.9.png"));
		if (okButton.isSelected() || okButton.isPressed()) {
			okButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
					"image/ccb_pay_keybord_okcancel_clicked.9.png"));
		} else {
			okButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
					"image/ccb_pay_keybord_okcancel.9.png"));
		}
		okButton.setOnClickListener(new DismissClickListener(this));
		barLayout.addView(clearButton, barButtonParams);
		barLayout.addView(new TextView(this.context), barButtonParams);
		barLayout.addView(okButton, barButtonParams);
		layout.addView(barLayout, new LinearLayout.LayoutParams(-1, Dimens.keyboardBarHeight,
				2.0f));
		layout.addView(view, new LinearLayout.LayoutParams(-1, -1, 2.0f));
	}
}
