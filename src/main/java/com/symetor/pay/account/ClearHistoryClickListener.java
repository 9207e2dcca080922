/*
 * Handles the clear-history button: with no rows selected in the history adapter it disables the
 * button; otherwise it asks for confirmation and hands a positive answer to
 * ClearHistoryConfirmListener.
 */
package com.symetor.pay.account;

import android.app.AlertDialog;
import android.view.View;

import com.symetor.pay.values.PayConstants;

final class ClearHistoryClickListener implements View.OnClickListener {
    final com.symetor.pay.account.AccountPayHistoryActivity historyActivity;

    ClearHistoryClickListener(AccountPayHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        // A disabled view receives no clicks, so this listener cannot enable the button again by
        // itself.
        if(historyActivity.historyAdapter.selectedIds.size() == 0) {
            historyActivity.clearHistoryButton.setEnabled(false);
            return;
        }
        
        // The cancel button has no listener, so it only dismisses the dialog.
        historyActivity.clearHistoryButton.setEnabled(true);
        (new AlertDialog.Builder(historyActivity.context)).
        	setTitle(PayConstants.dialogTitle).
        	setMessage(PayConstants.clearHistoryMessage).
        	setPositiveButton(PayConstants.confirmText, new ClearHistoryConfirmListener(this)).
        	setNegativeButton(PayConstants.cancelText, null).show();
    }
}
