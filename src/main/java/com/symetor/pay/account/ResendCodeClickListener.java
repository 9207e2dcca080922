/*
 * Resend handler installed by SmsCountDownTimer when a countdown ends. Each click bumps the resend
 * count and a two-digit SMS serial, shows the serial in the code hint, locks the button in its
 * countdown look and asks PaymentRequest to resend the SMS. Then it either restarts the countdown
 * or, once the resend limit is passed, restores the button and shows an alert.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DrawableUtil;
import com.symetor.pay.net.PaymentRequest;

final class ResendCodeClickListener implements View.OnClickListener {
    final com.symetor.pay.account.SmsCountDownTimer timer;

    ResendCodeClickListener(SmsCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void onClick(View view) {
        com.symetor.pay.account.AccountPayConfirmActivity confirmActivity = this.timer.confirmActivity;
        confirmActivity.resendCount = confirmActivity.resendCount + 1;
        confirmActivity = this.timer.confirmActivity;
        confirmActivity.smsSerialNo = confirmActivity.smsSerialNo + 1;
        // The serial wraps from 99 back to 1, never to 0: 99 becomes 100 and then 1.
        if(this.timer.confirmActivity.smsSerialNo > 99) {
            this.timer.confirmActivity.smsSerialNo = 1;
        }

        // Serials 1 to 9 take smsHintPrefixPadded; 10 to 99 take smsHintPrefix.
        if(this.timer.confirmActivity.smsSerialNo > 9) {
            this.timer.confirmActivity.smsCodeEdit.setHint(new StringBuilder(String.valueOf(PayConstants.smsHintPrefix))
                    .append(this.timer.confirmActivity.smsSerialNo).append(PayConstants.smsHintSuffix).toString());
        } else {
            this.timer.confirmActivity.smsCodeEdit.setHint(new StringBuilder(String.valueOf(PayConstants.smsHintPrefixPadded))
                    .append(this.timer.confirmActivity.smsSerialNo).append(PayConstants.smsHintSuffix).toString());
        }

        confirmActivity.resendButton.setText(String.valueOf(PayConstants.countdownPrefix) + confirmActivity.countdownSeconds + PayConstants.countdownSuffix);
        this.timer.confirmActivity.resendButton.setClickable(false);
        this.timer.confirmActivity.resendButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.timer.confirmActivity.context,
                "image/ccb_pay_button_unonclick.png"));

        try {
            // The serial is passed as a string without padding, e.g. "7"; exceptions from the
            // request are dropped and the flow continues.
            PaymentRequest.resendSms(this.timer.confirmActivity.payInfo, String.valueOf(this.timer.confirmActivity.smsSerialNo),
                    this.timer.confirmActivity.context);
        } catch (Exception exception) {
            exception.toString();
        }

        // Strictly greater: with maxResendCount 3, a resendCount of 4 takes this branch and 3 does
        // not; the SMS has already been requested above either way.
        if(confirmActivity.resendCount > confirmActivity.maxResendCount) {
            this.timer.confirmActivity.smsCodeEdit.setHint(new StringBuilder(String.valueOf(this.timer.confirmActivity.smsSerialNo > 9
                    ? PayConstants.smsHintPrefix : PayConstants.smsHintPrefixPadded))
                    .append(this.timer.confirmActivity.smsSerialNo).append(PayConstants.smsHintSuffix).toString());
            this.timer.confirmActivity.resendButton.setText(PayConstants.resendButtonText);
            this.timer.confirmActivity.resendButton.setBackgroundDrawable(DrawableUtil.getDrawable(this.timer.confirmActivity.context,
                    "image/ccb_pay_button_onclick.png"));
            this.timer.confirmActivity.countDownTimer.cancel();
            this.timer.confirmActivity.showAlert(PayConstants.resendLimitMessage);
        } else {
            this.timer.confirmActivity.countDownTimer.start();
        }

    }
}
