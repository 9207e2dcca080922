/*
 * Builds the second account-payment page from the user info that PaymentRequest holds after the
 * first step. The page shows the order summary, the extra fields the response asks for, the SMS
 * code field with a resend button, the agreement box, and confirm and cancel buttons. onCreate
 * reads the response once and stores the field flags in static fields, which other classes query
 * through isCardPayment and isCreditCard. The confirm button goes to PayInputValidateListener and
 * the SMS prompt to PayConfirmSubmitListener, while the back key offers a return to the first
 * step. A countdown timer starts with the page, and onDestroy cancels it and unregisters the close
 * receiver.
 */
package com.symetor.pay.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.pay.PayMain;
import com.symetor.pay.keyboard.SecureKeypad;
import com.symetor.pay.model.PayAccountInfo;
import com.symetor.pay.net.PaymentRequest;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.util.DrawableUtil;
import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账户支付第二步：银行按第一步的应答发来短信验证码；按应答要求再填写姓名、证件号码，信用卡还要 CVV2
 * 和有效期；同意协议后确认支付
 */
public class AccountPayConfirmActivity extends Activity {

	/** 应答的 ValFlag 为 "1" 时要填姓名和证件号码；acct_typ 为 "2"（信用卡）时还要 CVV2 和有效期 */
	static boolean showAccountFields;
	static boolean showCreditCardFields;

	Context context;
	PayAccountInfo payInfo;
	SmsPrompt smsPrompt;
	String[] inputValues;
	EditText firstInfoEdit;
	EditText secondInfoEdit;
	EditText cvvEdit;
	EditText expiryEdit;
	EditText smsCodeEdit;
	CheckBox agreeCheckBox;
	Button resendButton;
	SmsCountDownTimer countDownTimer;
	/**
	 * Seconds before a new code may be requested, from the response's maxTime with a default of
	 * 60.
	 */
	int countdownSeconds;
	int resendCount;
	/**
	 * From the response's resentCount, with a default of 3.
	 */
	int maxResendCount;
	/**
	 * From the response's msgIndex, with a default of 1; it only feeds the SMS field's hint.
	 */
	int smsSerialNo;

	/**
	 * Listens for both the close and the cancel action, and cancels the countdown before finishing
	 * so the timer stops with the page.
	 */
	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			countDownTimer.cancel();
			finish();
		}
	};

	/**
	 * Returns the flag set from ValFlag by the latest onCreate; being static, it keeps that value
	 * after the page closes.
	 */
	public static boolean isCardPayment() {
		return showAccountFields;
	}

	/**
	 * True only when ValFlag is "1" and acct_typ is "2", as computed in onCreate.
	 */
	public static boolean isCreditCard() {
		return showCreditCardFields;
	}

	/** 短信提示：标题和内容 */
	static final class SmsPrompt extends LinearLayout {
		private final TextView title;
		private final TextView message;

		/**
		 * The title starts as the SMS notice title, and the message stays empty until
		 * setPromptMessage is called.
		 */
		SmsPrompt(Context context) {
			super(context);
			setOrientation(VERTICAL);
			title = new TextView(context);
			title.setTextColor(Color.BLACK);
			title.setText(PayConstants.smsNoticeTitle);
			message = new TextView(context);
			message.setTextColor(Color.DKGRAY);
			addView(title);
			addView(message);
		}

		void setPromptTitle(String text) {
			title.setText(text);
		}

		void setPromptMessage(String text) {
			message.setText(text);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		JSONObject userInfo = PaymentRequest.getUserInfo();
		// A missing response becomes an empty object, so every opt call below falls back: no extra
		// fields, 60 seconds, 3 resends, serial 1.
		if (userInfo == null) {
			userInfo = new JSONObject();
		}
		showAccountFields = "1".equals(userInfo.optString("ValFlag"));
		// Example: ValFlag "1" with acct_typ "2" shows all four extra fields, and ValFlag "0"
		// hides them whatever acct_typ says.
		showCreditCardFields = showAccountFields && "2".equals(userInfo.optString("acct_typ"));
		payInfo = new PayAccountInfo();
		payInfo.setMobileNo(userInfo.optString("mobileNo"));
		payInfo.setFlowNo(userInfo.optString("FlowNo"));
		payInfo.setBranchId(userInfo.optString("BRANCHID"));
		payInfo.setUserId(userInfo.optString("USERID"));
		payInfo.setSmsUrl(userInfo.optString("smsUrl"));
		countdownSeconds = userInfo.optInt("maxTime", 60);
		maxResendCount = userInfo.optInt("resentCount", 3);
		smsSerialNo = userInfo.optInt("msgIndex", 1);

		// Uses the first step's page builder, and every field below goes into its scrolling
		// column.
		LinearLayout content = AccountPayInputActivity.createScrollingPage(this);

		Map<String, String> order = PayMain.getOrderMap();
		DialogHelper.addBlackLabel(content, "商户：" + userInfo.optString("mer_name"), this);
		// The merchant line always appears, but order number and amount appear only when PayMain
		// holds an order map.
		if (order != null) {
			DialogHelper.addBlackLabel(content, PayConstants.orderIdLabel + order.get("ORDERID"), this);
			DialogHelper.addBlackLabel(content, PayConstants.paymentLabel + order.get("PAYMENT") + PayConstants.currencyUnit, this);
		}
		DialogHelper.addDivider(content, this);

		if (showAccountFields) {
			firstInfoEdit = addField(content, "姓名");
			secondInfoEdit = addField(content, "证件号码");
			if (showCreditCardFields) {
				cvvEdit = addField(content, "CVV2（卡背面末三位）");
				// CVV2 and expiry are typed on the module's keypad, limited to 3 and 4 characters.
				new SecureKeypad().attachTo(this, cvvEdit, true, 3);
				expiryEdit = addField(content, "有效期（月月年年）");
				new SecureKeypad().attachTo(this, expiryEdit, false, 4);
			}
		}

		smsPrompt = new SmsPrompt(this);
		// Tapping the SMS prompt goes through PayConfirmSubmitListener too.
		smsPrompt.setOnClickListener(new PayConfirmSubmitListener(this));
		content.addView(smsPrompt);
		smsCodeEdit = addField(content, PayConstants.smsNoticeTitle);
		// Serial numbers above 9 take smsHintPrefix and 1 to 9 take smsHintPrefixPadded; for
		// example 12 gives smsHintPrefix + "12" + suffix, and 5 gives smsHintPrefixPadded + "5" +
		// suffix.
		smsCodeEdit.setHint((smsSerialNo > 9 ? PayConstants.smsHintPrefix : PayConstants.smsHintPrefixPadded) + smsSerialNo
				+ PayConstants.smsHintSuffix);
		resendButton = new Button(this);
		resendButton.setBackgroundDrawable(DrawableUtil.getDrawable(this, "image/ccb_pay_button_unonclick.png"));
		content.addView(resendButton, new LinearLayout.LayoutParams(-2, -2));

		agreeCheckBox = new CheckBox(this);
		agreeCheckBox.setText("我已阅读并同意《账户支付协议》");
		agreeCheckBox.setTextColor(Color.BLACK);
		content.addView(agreeCheckBox);

		Button confirm = new Button(this);
		confirm.setText("确认支付");
		confirm.setTextColor(Color.WHITE);
		confirm.setBackgroundDrawable(DrawableUtil.getDrawable(this, "image/ccb_pay_button.png"));
		confirm.setOnClickListener(new PayInputValidateListener(this));
		content.addView(confirm, new LinearLayout.LayoutParams(-1, Dimens.buttonHeight));
		Button cancel = new Button(this);
		cancel.setText(PayConstants.cancelText);
		cancel.setOnClickListener(new PayCancelListener(this));
		content.addView(cancel, new LinearLayout.LayoutParams(-1, Dimens.buttonHeight));

		// 第一步成功时银行已发出短信，倒计时结束后才能重新获取
		countDownTimer = new SmsCountDownTimer(this, countdownSeconds * 1000L);
		countDownTimer.start();

		// These are the same two actions the first page listens for, so one close or cancel
		// broadcast finishes both pages.
		IntentFilter filter = new IntentFilter("com.symetor.pay.CLOSE_CCBPAY");
		filter.addAction("com.symetor.pay.CANCEL_CCBPAY");
		registerReceiver(closeReceiver, filter);
	}

	private EditText addField(LinearLayout content, String label) {
		DialogHelper.addBlackLabel(content, label, this);
		EditText edit = new EditText(this);
		edit.setSingleLine(true);
		content.addView(edit, new LinearLayout.LayoutParams(-1, -2));
		return edit;
	}

	/**
	 * Alert whose OK button is handled by CloseBroadcastDialogListener.
	 */
	void showAlert(String msg) {
		new AlertDialog.Builder(this).setTitle(PayConstants.dialogTitle).setMessage(msg)
				.setPositiveButton(PayConstants.okText, new CloseBroadcastDialogListener(this)).show();
	}

	/** 返回键：确认后回到第一步重新输入 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here: ExitConfirmDialogListener handles OK, and the negative
		// button only dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle(PayConstants.dialogTitle).setMessage("返回修改账户信息？")
					.setPositiveButton(PayConstants.okText, new ExitConfirmDialogListener(this))
					.setNegativeButton(PayConstants.cancelText, null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the timer start and receiver registration done in onCreate.
		countDownTimer.cancel();
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
