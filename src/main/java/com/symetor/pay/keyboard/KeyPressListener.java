/*
 * Click handler shared by every keypad key. It reads the key's Integer tag and edits the target
 * field at the cursor, either inserting a digit or point or deleting the character before the
 * cursor.
 */
package com.symetor.pay.keyboard;

import android.text.Editable;
import android.view.View;

final class KeyPressListener implements View.OnClickListener {
	final SecureKeypad owner;

	KeyPressListener(SecureKeypad owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		try {
			// key 10 is the decimal point, key 11 deletes
			int keyValue = ((Integer) v.getTag()).intValue();
			Editable editableText = owner.inputField.getText();
			int cursorPos = owner.inputField.getSelectionEnd();
			// With no selection, or with a full field and any key but delete, the press is
			// ignored, so delete still works at the length limit.
			if (cursorPos == -1
					|| (owner.inputField.getText().length() == owner.maxLength && keyValue != 11)) {
				return;
			}

			if (cursorPos == 0) {
				if (keyValue == 10) {
					editableText.insert(cursorPos, ".");
				} else if (keyValue < 10) {
					editableText.insert(cursorPos, "" + keyValue);
				} else if (keyValue == 11) {
					// At position 0 there is nothing before the cursor to delete.
					return;
				}
			} else if (keyValue == 10) {
				editableText.insert(cursorPos, ".");
			} else if (keyValue == 11) {
				if (cursorPos != -1 && cursorPos != 0) {
					editableText.delete(cursorPos - 1, cursorPos);
					owner.inputField.setSelection(cursorPos - 1);
				}
				return;
			} else {
				editableText.insert(cursorPos, "" + keyValue);
			}
			owner.inputField.setSelection(cursorPos + 1);
		} catch (Exception e) {
			e.toString();
		}
	}
}
