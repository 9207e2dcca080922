/*
 * When the input activity allows a query, clears the record store if one exists and then starts
 * the bill query with the shared context.
 */
package com.symetor.pay.account;

import android.view.View;

/** 点击按钮的事件监听器 */
final class ActionClickListener implements View.OnClickListener
{
	final AccountPayInputActivity activity;

	ActionClickListener(AccountPayInputActivity act)
	{
		this.activity = act;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.queryEnabled)
		{
			if (activity.recordStore != null)
			{
				activity.recordStore.clear();
			}
			activity.queryBills(AccountPayInputActivity.context);
		}
	}
}
