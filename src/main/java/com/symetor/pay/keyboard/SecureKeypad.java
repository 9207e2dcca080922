/*
 * Turns an EditText into a numeric field fed by an on-screen keypad. attachTo blocks the system
 * keyboard, optionally masks the text, shuffles the key values, lays out twelve buttons in three
 * rows of four with a KeyPressListener each, and hands the grid to a new KeyboardPopup.
 * KeyPressListener reads the inputField and maxLength fields when keys are pressed.
 */
package com.symetor.pay.keyboard;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.pay.values.Dimens;
import com.symetor.pay.util.DrawableUtil;

import java.security.SecureRandom;
import java.util.Random;

public final class SecureKeypad {
	EditText inputField;
	private Context context;
	/**
	 * Always true here; no code in this class changes it.
	 */
	private boolean shuffle = true;
	int maxLength;
	private KeyboardPopup keyboard;

	/**
	 * Returns the twelve key values in display order, shuffled when shuffle is set.
	 */
	private int[] shuffleDigits() {
		int[] digits = new int[12];
		for (int i = 0; i < 12; i++) {
			digits[i] = i;
		}
		if (shuffle) {
			Random random = new SecureRandom();
			for (int i = 0; i < 11; i++) {
				// nextInt(11) gives 0 to 10, so only the first eleven slots mix and slot 11 is
				// never swapped; for example, i=3 drawing 7 trades slots 3 and 7.
				int rand = random.nextInt(11);
				int tmp = digits[i];
				digits[i] = digits[rand];
				digits[rand] = tmp;
			}
		}
		// the delete key always takes the last slot
		digits[11] = 11;
		return digits;
	}

	public final void hideKeyboard() {
		if (keyboard != null) {
			keyboard.hideKeyboard();
		}
	}

	public final void attachTo(Context ctx, EditText editText, boolean isPassword,
			int maxLen) {
		this.context = ctx;
		this.inputField = editText;
		// TYPE_NULL keeps the system keyboard from opening for this field.
		this.inputField.setInputType(InputType.TYPE_NULL);
		this.maxLength = maxLen;
		if (isPassword) {
			this.inputField
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// A new KeyboardPopup is made on every call, and it sets its own listeners on the field.
		this.keyboard = new KeyboardPopup(context, inputField);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The same weighted params are used for rows and keys, so all rows get equal height and
		// all keys get equal width.
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(-1, -1,
				2.0f);
		int[] keys = shuffleDigits();
		LinearLayout row = null;
		int index = 0;
		int len = keys.length;
		while (index < len) {
			// A new row starts at indexes 0, 4 and 8, giving three rows of four; the last key,
			// delete, ends at the bottom right.
			if (index % 4 == 0) {
				row = new LinearLayout(context);
				layout.addView(row, keyParams);
			}

			if (row != null) {
				Button keyButton = new Button(context);
				int keyValue = keys[index];
				keyButton.setTextSize(Dimens.keyTextSize);
				keyButton.setTag(Integer.valueOf(keyValue));
				int keyCode = ((Integer) keyButton.getTag()).intValue();
				if (keyCode == 10) {
					keyButton.setText(".");
					keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
							"image/ccb_pay_keybord_number.9.png"));
					if (keyButton.isSelected() || keyButton.isPressed()) {
						keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
								"image/ccb_pay_keybord_number_clicked.9.png"));
					} else {
						keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
								"image/ccb_pay_keybord_number.9.png"));
					}
				} else if (keyCode == 11) {
					keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
							"image/ccb_pay_keybord_delete.9.png"));
					if (keyButton.isSelected() || keyButton.isPressed()) {
						keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
								"image/ccb_pay_keybord_delete_clicked.9.png"));
					} else {
						keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
								"image/ccb_pay_keybord_delete.9.png"));
					}
				} else if (keyCode < 10) {
					keyButton.setText("" + keyCode);
					keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
							"image/ccb_pay_keybord_number.9.png"));
					if (keyButton.isSelected() || keyButton.isPressed()) {
						keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
								"image/ccb_pay_keybord_number_clicked.9.png"));
					} else {
						keyButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.context,
								"image/ccb_pay_keybord_number.9.png"));
					}
				}
				keyButton.setOnClickListener(new KeyPressListener(this));
				row.addView(keyButton, keyParams);
			}
			index++;
		}
		keyboard.showKeyboard(layout);
	}
}
