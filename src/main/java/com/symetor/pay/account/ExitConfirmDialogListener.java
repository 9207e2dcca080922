/*
 * Dialog button handler that leaves the confirm screen: it launches AccountPayInputActivity
 * through its static launch helper, then finishes the confirm activity.
 */
package com.symetor.pay.account;

import android.content.DialogInterface;

final class ExitConfirmDialogListener implements DialogInterface.OnClickListener {
    final com.symetor.pay.account.AccountPayConfirmActivity confirmActivity;

    ExitConfirmDialogListener(AccountPayConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountPayInputActivity.launch(this.confirmActivity.context);
        this.confirmActivity.finish();
    }
}
