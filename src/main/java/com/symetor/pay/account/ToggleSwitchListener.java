/*
 * Keeps the input activity's static save-card flag in step with the toggle after each tap. It also
 * swaps the toggle background between the open and close images.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.util.DrawableUtil;

/** 点击切换的事件监听器 */
final class ToggleSwitchListener implements View.OnClickListener
{
	final AccountPayInputActivity activity;

	ToggleSwitchListener(AccountPayInputActivity act)
	{
		this.activity = act;
	}

	@Override
	public final void onClick(View v)
	{
		// A checkable toggle has already flipped its state before its click listener runs, so
		// isChecked gives the new state.
		if (activity.saveCardToggle.isChecked())
		{
			AccountPayInputActivity.saveCardNumber = true;

			activity.saveCardToggle.setChecked(true);
			activity.saveCardToggle.setBackgroundDrawable(DrawableUtil
				.loadDrawable(AccountPayInputActivity.context, "image/ccb_pay_open.png"));

		}
		else
		{
			AccountPayInputActivity.saveCardNumber = false;

			activity.saveCardToggle.setChecked(false);
			activity.saveCardToggle.setBackgroundDrawable(DrawableUtil.loadDrawable(AccountPayInputActivity.context,
				"image/ccb_pay_close.png"));
		}

	}

}
