/*
 * Collects the account number, mobile number and check code into the activity's shared payInputs
 * array. A masked account number is replaced with the full number looked up through cardKeyMap and
 * cardStore. When all three values are non-empty and the mobile number has at least four
 * characters, the array goes to PaymentRequest and request 1 is started. Otherwise a message
 * dialog reports the problem. Whatever the outcome, a checked save toggle records the account
 * number for saving.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.values.PayConstants;
import com.symetor.pay.net.PaymentRequest;
import com.symetor.pay.util.DialogHelper;

/** 点击按钮的事件监听器 */
final class PaySubmitListener implements View.OnClickListener
{
	final AccountPayInputActivity activity;

	PaySubmitListener(AccountPayInputActivity act)
	{
		this.activity = act;
	}

	@Override
	public final void onClick(View v)
	{
		// Order is fixed for setExtraArgs: account number first, then mobile number, then check code,
		// as the step 1 request reads them.
		AccountPayInputActivity.payInputs = new String[3];

		// 如果卡号是模糊的，则去获得真实卡号
		AccountPayInputActivity.payInputs[0] = AccountPayInputActivity.cardNumberEdit.getText().toString();

		// A display value containing *** is mapped back to its record id and then to the stored
		// card's number. Any failure in that lookup keeps the masked text.
		if (AccountPayInputActivity.payInputs[0].contains("***"))
		{
			try
			{
				String recordId = activity.cardKeyMap.getKey(AccountPayInputActivity.payInputs[0]);

				String cardNumber = activity.cardStore.get(recordId).getCardNumber();

				// An empty stored number also leaves the masked value in place.
				if (!DialogHelper.isEmpty(cardNumber))
					AccountPayInputActivity.payInputs[0] = cardNumber;

			}
			catch (Exception e)
			{
				e.toString();
			}
		}

		AccountPayInputActivity.payInputs[1] = activity.mobileEdit.getText().toString();

		AccountPayInputActivity.payInputs[2] = AccountPayInputActivity.checkCodeEdit.getText().toString();

		if (AccountPayInputActivity.payInputs[0].length() > 0 && AccountPayInputActivity.payInputs[1].length() > 0
			&& AccountPayInputActivity.payInputs[2].length() > 0)
		{
			// A mobile number shorter than 4 characters is rejected before any request starts.
			if (AccountPayInputActivity.payInputs[1].length() < 4)
				DialogHelper.showMessageDialog(AccountPayInputActivity.context, PayConstants.passwordTooShort);
			else
			{
				PaymentRequest.setExtraArgs(AccountPayInputActivity.payInputs);
				try
				{
					// A failure while starting the request is swallowed, with no message shown.
					PaymentRequest.startRequest(1, AccountPayInputActivity.context);
				}
				catch (Exception e)
				{
					e.toString();
				}
			}
		}
		else
			DialogHelper.showMessageDialog(AccountPayInputActivity.context, PayConstants.inputIncomplete);

		// This runs after validation whatever its result, so an incomplete or rejected input still
		// sets the save flag and number.
		if (activity.saveCardToggle.isChecked()) // 如果保存卡号，则将其保存
		{
			AccountPayInputActivity.saveCardNumber = true;
			AccountPayInputActivity.savedCardNumber = AccountPayInputActivity.payInputs[0];
		}
	}
}
