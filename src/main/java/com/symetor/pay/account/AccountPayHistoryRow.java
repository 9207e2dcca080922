/*
 * Builds one horizontal row of the bill history list: a label showing the record at the given
 * position, followed by a check box. Both views get listeners that hold this row, the position and
 * the record list. A tap on either view therefore updates the owning activity's selection state.
 */
package com.symetor.pay.account;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.pay.model.AccountRecord;
import com.symetor.pay.values.Dimens;

import java.util.List;

/**
 * 
 * 账单显示类，每条账单显示为一行
 * 
 */
public final class AccountPayHistoryRow
	extends LinearLayout
{
	public TextView label;
	public CheckBox checkBox;
	final AccountPayHistoryActivity activity;

	public AccountPayHistoryRow(AccountPayHistoryActivity act, Context context, int position, List
		accountRecords)
	{
		super(context);
		this.activity = act;

		setOrientation(LinearLayout.HORIZONTAL);
		AccountRecord record = (AccountRecord)accountRecords.get(position);

		// If getDisplayText throws, the exception is swallowed and the label shows an empty
		// string.
		String item = "";
		try
		{
			item = record.getDisplayText();
		}
		catch (Exception e)
		{
			e.toString();
		}

		label = new TextView(getContext());
		label.setText(item);
		label.setTextSize(Dimens.historyTextSize);
		label.setPadding(Dimens.historyPaddingLeft, Dimens.historyPaddingTop, Dimens.historyPaddingRight, Dimens.historyPaddingBottom);
		label.setTextColor(Color.BLACK);
		// Weight 2 hands the label the row's spare width, while the check box keeps its
		// wrap-content size on the right.
		label.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
			2));
		addView(label);

		checkBox = new CheckBox(getContext());
		checkBox.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT));
		checkBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(checkBox);

		checkBox.setOnClickListener(new CheckBoxClickListener(this, position, accountRecords));

		// The label is made clickable, so a tap on the text also toggles the box through
		// RowClickListener.
		label.setClickable(true);
		label.setOnClickListener(new RowClickListener(this, position, accountRecords));
	}
}
