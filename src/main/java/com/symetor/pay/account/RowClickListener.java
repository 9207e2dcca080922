/*
 * Handles a tap on a history row's label by flipping the row's check box. It then does the same
 * bookkeeping as a direct check-box tap: the adapter's checked map and selected-id set follow the
 * new state, and the select-all box and submit button are synced to the map.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.model.AccountRecord;

import java.util.List;

/** label的点击事件监听器 */
final class RowClickListener implements View.OnClickListener
{
	private final int position;
	private final List accountRecords;
	final AccountPayHistoryRow row;

	RowClickListener(AccountPayHistoryRow accountPayHistoryRow, int i, List list)
	{
		this.row = accountPayHistoryRow;
		this.position = i;
		this.accountRecords = list;
	}

	/* 单击label时选中其后面的checkBox，如果全部账单已被选中则全选按钮被选中 */
	@Override
	public final void onClick(View v)
	{
		// setChecked does not run the box's click listener, so the new state has to be recorded
		// here.
		row.checkBox.setChecked(!row.checkBox.isChecked());
		row.activity.historyAdapter.checkedMap.put(position, row.checkBox.isChecked());

		AccountRecord record = new AccountRecord();

		// A position beyond the list falls back to a new AccountRecord.
		if (position < accountRecords.size())
			record = (AccountRecord)accountRecords.get(position);

		if ((Boolean) row.activity.historyAdapter.checkedMap.get(position))
			row.activity.historyAdapter.selectedIds.add(record.getId() + "");
		else
			row.activity.historyAdapter.selectedIds.remove(record.getId().toString());

		// Select-all is ticked only when no row in the map is unchecked.
		if (row.activity.historyAdapter.checkedMap.containsValue(false))
			row.activity.selectAllCheckBox.setChecked(false);
		else
			row.activity.selectAllCheckBox.setChecked(true);

		if (row.activity.historyAdapter.checkedMap.containsValue(true))
			row.activity.submitButton.setEnabled(true);
		else
			row.activity.submitButton.setEnabled(false);
	}
}
