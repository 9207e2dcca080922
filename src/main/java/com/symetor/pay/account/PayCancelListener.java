/*
 * Cancel button on the confirm screen: stops the SMS countdown, broadcasts the cancel action and
 * finishes the activity.
 */
package com.symetor.pay.account;

import android.content.Intent;
import android.view.View;

final class PayCancelListener implements View.OnClickListener {
    final com.symetor.pay.account.AccountPayConfirmActivity confirmActivity;

    PayCancelListener(AccountPayConfirmActivity confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cancelled first so no later onTick or onFinish updates the resend button of a finished
        // screen.
        this.confirmActivity.countDownTimer.cancel();
        Intent intent = new Intent();
        intent.setAction("com.symetor.pay.CANCEL_CCBPAY");
        this.confirmActivity.context.sendBroadcast(intent);
        this.confirmActivity.finish();
    }
}
