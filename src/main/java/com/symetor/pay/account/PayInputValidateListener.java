/*
 * Validates the confirm-screen inputs and starts the payment request. The two static flags of
 * AccountPayConfirmActivity decide which edit texts are copied into inputValues. The array's
 * length then selects the checks: 1 for the SMS code only, 3 for two account fields plus the code,
 * and 5 when card fields are added. Only input that passes goes to PaymentRequest.setExtraArgs and
 * startRequest(2, context); every other case shows a message dialog.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.net.PaymentRequest;

/**
 * 确认支付
 */
final class PayInputValidateListener implements View.OnClickListener {
	final com.symetor.pay.account.AccountPayConfirmActivity confirmActivity;

	PayInputValidateListener(
			AccountPayConfirmActivity confirmActivity) {
		this.confirmActivity = confirmActivity;
	}

	@Override
	public final void onClick(View view) {
		if(AccountPayConfirmActivity.showAccountFields) {
			confirmActivity.inputValues = new String[3];
			confirmActivity.inputValues[0] = confirmActivity.firstInfoEdit.getText().toString();
			confirmActivity.inputValues[1] = confirmActivity.secondInfoEdit.getText().toString();
			confirmActivity.inputValues[2] = confirmActivity.smsCodeEdit.getText().toString();
			// The card flag is consulted only when account fields are shown; it replaces the
			// three-element array with five, keeping the SMS code last.
			if(AccountPayConfirmActivity.showCreditCardFields) {
				confirmActivity.inputValues = new String[5];
				confirmActivity.inputValues[0] = confirmActivity.firstInfoEdit.getText().toString();
				confirmActivity.inputValues[1] = confirmActivity.secondInfoEdit.getText().toString();
				confirmActivity.inputValues[2] = confirmActivity.cvvEdit.getText().toString();
				confirmActivity.inputValues[3] = confirmActivity.expiryEdit.getText().toString();
				confirmActivity.inputValues[4] = confirmActivity.smsCodeEdit.getText().toString();
			} 
		} else {
			confirmActivity.inputValues = new String[1];
			confirmActivity.inputValues[0] = confirmActivity.smsCodeEdit.getText().toString();
		}

		// With no braces, the else below binds to the inner if, so the else-if chain further down
		// belongs to this length test.
		if(confirmActivity.inputValues.length == 1)
			if(confirmActivity.inputValues[0].length() > 0) {
				PaymentRequest.setExtraArgs(confirmActivity.inputValues);
				try {
					PaymentRequest.startRequest(2, confirmActivity.context);
				} catch (Exception exception) {
					exception.toString();
				}
			}
			else {
				DialogHelper.showMessageDialog(confirmActivity.context,
						PayConstants.smsCodeEmptyMessage);
				confirmActivity.smsCodeEdit.requestFocus();
			}
		else if (confirmActivity.inputValues.length == 3) {
			// All three fields must be non-empty before the agreement box is checked; the SMS-only
			// path above never checks the agreement.
			if(confirmActivity.inputValues[0].length() > 0 && confirmActivity.inputValues[1].length() > 0 && confirmActivity.inputValues[2].length() > 0 ){
				if(!confirmActivity.agreeCheckBox.isChecked()){
					DialogHelper.showMessageDialog(confirmActivity.context,
							PayConstants.agreementUncheckedMessage);
				}else {
					PaymentRequest.setExtraArgs(confirmActivity.inputValues);
					try {
						PaymentRequest.startRequest(2, confirmActivity.context);
					} catch (Exception exception) {
						exception.toString();
					}
				}
			}else {
				DialogHelper.showMessageDialog(confirmActivity.context,
						PayConstants.requiredFieldsEmptyMessage);
			}
		}else if (confirmActivity.inputValues.length == 5) {
			// Checks run in a fixed order and stop at the first failure: the two account fields
			// and SMS code, then CVV and expiry emptiness, then their lengths, then the agreement.
			if(confirmActivity.inputValues[0].length() > 0 && confirmActivity.inputValues[1].length() > 0 && confirmActivity.inputValues[4].length() > 0 ){
				if(confirmActivity.inputValues[2].length() <= 0) {
					DialogHelper.showMessageDialog(confirmActivity.context,
							PayConstants.cvvEmptyMessage);
					confirmActivity.cvvEdit.requestFocus();
				} else if(confirmActivity.inputValues[3].length() <= 0){
					DialogHelper.showMessageDialog(confirmActivity.context,
							PayConstants.expiryEmptyMessage);
					confirmActivity.expiryEdit.requestFocus();
				} else if(confirmActivity.inputValues[2].length() != 3 || confirmActivity.inputValues[3].length() != 4){//校验输入长度
					DialogHelper.showMessageDialog(confirmActivity.context,
							PayConstants.cvvExpiryLengthMessage);
				}else {
					try {
						if(!confirmActivity.agreeCheckBox.isChecked()){
							DialogHelper.showMessageDialog(confirmActivity.context,
									PayConstants.agreementUncheckedMessage);
						}else{
							PaymentRequest.setExtraArgs(confirmActivity.inputValues);
							PaymentRequest.startRequest(2, confirmActivity.context);
						}
					} catch (Exception exception) {
						exception.toString();
					}
				}
			}else {
				DialogHelper.showMessageDialog(confirmActivity.context,
						PayConstants.requiredFieldsEmptyMessage);
			}
		}
	}
}
