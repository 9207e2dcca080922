/*
 * Runs when the delete confirmation is accepted: each id string in the history page's selectedIds
 * is parsed to an int and deleted from RecordStore, then refreshView reloads the list and clears
 * every check.
 */
package com.symetor.pay.account;

import android.content.DialogInterface;

/** Deletes the selected remembered accounts and shows the list again. */
final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
	private final ClearHistoryClickListener clickListener;

	ClearHistoryConfirmListener(ClearHistoryClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AccountPayHistoryActivity activity = clickListener.historyActivity;
		for (Object id : activity.historyAdapter.selectedIds) {
			activity.recordStore.deleteAccount(Integer.parseInt((String) id));
		}
		activity.refreshView();
	}
}
