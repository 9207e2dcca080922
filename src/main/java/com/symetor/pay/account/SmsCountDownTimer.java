/*
 * Countdown for the SMS resend button on the confirm screen, ticking once a second. Each tick
 * shows the remaining seconds on the disabled button, and onFinish re-enables it and installs a
 * ResendCodeClickListener tied to this timer.
 */
package com.symetor.pay.account;

import android.os.CountDownTimer;

import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DrawableUtil;

final class SmsCountDownTimer extends CountDownTimer {
    final com.symetor.pay.account.AccountPayConfirmActivity confirmActivity;

    public SmsCountDownTimer(AccountPayConfirmActivity confirmActivity, long duration) {
        super(duration, 1000);
        this.confirmActivity = confirmActivity;
    }

    @Override
    public final void onFinish() {
        // This undoes the setClickable(false) applied on each tick and by the resend handler.
        this.confirmActivity.resendButton.setClickable(true);
        this.confirmActivity.resendButton.setText(PayConstants.resendButtonText);
        this.confirmActivity.resendButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.confirmActivity.context,
                "image/ccb_pay_button_onclick.png"));
        this.confirmActivity.countDownTimer.cancel();
        this.confirmActivity.resendButton.setOnClickListener(new ResendCodeClickListener(this));
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.confirmActivity.resendButton.setClickable(false);
        // Whole seconds come from integer division, e.g. 59,500 ms left shows 59.
        this.confirmActivity.resendButton.setText(String.valueOf(PayConstants.countdownPrefix) + millisUntilFinished / 1000L + PayConstants.countdownSuffix);
    }
}
