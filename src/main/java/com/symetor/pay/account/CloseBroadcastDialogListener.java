/*
 * Dialog button handler on the confirm screen that broadcasts the close action;
 * AccountPayResultActivity's CloseReceiver finishes on that action.
 */
package com.symetor.pay.account;

import android.content.DialogInterface;
import android.content.Intent;

final class CloseBroadcastDialogListener implements DialogInterface.OnClickListener {
    final com.symetor.pay.account.AccountPayConfirmActivity confirmActivity;

    CloseBroadcastDialogListener(AccountPayConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("com.symetor.pay.CLOSE_CCBPAY");
        // Sent through the activity's context, so every receiver registered for this action gets
        // it.
        this.confirmActivity.context.sendBroadcast(intent);
    }
}
