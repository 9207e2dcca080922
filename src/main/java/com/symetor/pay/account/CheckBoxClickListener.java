/*
 * Handles a tap on a history row's check box. It stores the new checked state for the row's
 * position in the adapter's checked map and adds or removes that record's id in the selected-id
 * set. It then syncs the select-all box and the submit button with the map.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.model.AccountRecord;

import java.util.List;

/** checkBox的点击事件监听器 */
final class CheckBoxClickListener implements View.OnClickListener
{
	private final int position;
	private final List accountRecords;
	final AccountPayHistoryRow row;

	CheckBoxClickListener(AccountPayHistoryRow accountPayHistoryRow, int i, List list)
	{
		this.row = accountPayHistoryRow;
		this.position = i;
		this.accountRecords = list;
	}

	/* 选中该账单，如果全部账单已被选中则全选按钮被选中 */
	@Override
	public final void onClick(View v)
	{
		row.activity.historyAdapter.checkedMap.put(position, row.checkBox.isChecked());
		AccountRecord record = new AccountRecord();

		// When the position lies beyond the list, a fresh AccountRecord is used instead.
		if (position < accountRecords.size())
			record = (AccountRecord)accountRecords.get(position);

		if ((Boolean) row.activity.historyAdapter.checkedMap.get(position))
			row.activity.historyAdapter.selectedIds.add(record.getId() + "");
		else
			row.activity.historyAdapter.selectedIds.remove(record.getId().toString());

		// Select-all is ticked only when no entry in the map is false, meaning every row seen so
		// far is checked.
		if (row.activity.historyAdapter.checkedMap.containsValue(false))
			row.activity.selectAllCheckBox.setChecked(false);
		else
			row.activity.selectAllCheckBox.setChecked(true);

		// Submit is enabled while at least one entry in the map is checked.
		if (row.activity.historyAdapter.checkedMap.containsValue(true))
			row.activity.submitButton.setEnabled(true);
		else
			row.activity.submitButton.setEnabled(false);
	}
}
