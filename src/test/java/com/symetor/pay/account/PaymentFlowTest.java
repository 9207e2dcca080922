/*
 * Walks the account payment flow from PayMain.pay through the input, confirm and result screens.
 * Before each test a bare merchant activity starts the payment for a fixed order and keeps
 * whatever map the callback receives. Each next screen is built from the intent the previous one
 * started. Every request first shows the network failure dialog, and bankReplies then posts a
 * reply body to PaymentRequest's static handler so the flow goes on as if that reply had come.
 * Helpers find views by their exact text and read the latest dialog's message.
 */
package com.symetor.pay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririlor.aysmzj.StandIn;
import com.symetor.pay.PayMain;
import com.symetor.pay.net.PaymentRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class PaymentFlowTest {

	/**
	 * This stays null until the callback runs, which the SMS-limit test relies on.
	 */
	private Map<?, ?> result;
	private Activity merchant;

	@Before
	public void pay() {
		merchant = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> order = new HashMap<String, String>();
		order.put("ORDERID", "201612190001");
		order.put("PAYMENT", "58.20");
		// pay starts the input screen from the merchant, and the callback gets the result map when
		// the flow ends.
		PayMain.pay(merchant, order, new PayMain.Callback() {
			@Override
			public void exit(Map map) {
				result = map;
			}
		});
	}

	/** The screen the activity started last, created as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If another screen was started, this names it. If nothing was started, the intent is null
		// and the next lines throw.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View byText(View view, String text) {
		// The whole text must be equal, so a TextView holding more than the given words does not
		// match. The first match found depth first is returned.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = byText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity activity, String text) {
		// Throws NullPointerException when no view has exactly that text.
		byText(activity.getWindow().getDecorView(), text).performClick();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when there is no dialog or it has no message, so idleUntil can poll before
		// any dialog exists.
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** A reply of the bank, as the request thread posts it. */
	static void bankReplies(String reply) throws Exception {
		// handler is a private static field, read with a null target.
		Field field = PaymentRequest.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(null);
		// The message has what 0 and the reply body as obj. Idling the main looper then runs its
		// handling on the test thread.
		handler.sendMessage(handler.obtainMessage(0, reply));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the failure notice: the bank cannot be reached. */
	static void failed() throws Exception {
		StandIn.idleUntil(() -> "网络连接失败，请稍后再试".equals(dialogMessage()));
		// If idleUntil returns without the failure message, this assertion reports the message
		// that is actually shown.
		assertEquals("网络连接失败，请稍后再试", dialogMessage());
	}

	private AccountPayInputActivity submit(String account, String mobile, String code, boolean remember) throws Exception {
		AccountPayInputActivity input = next(merchant, AccountPayInputActivity.class);
		// cardNumberEdit and checkCodeEdit are static fields reached through the class, while
		// mobileEdit belongs to this instance.
		AccountPayInputActivity.cardNumberEdit.setText(account);
		input.mobileEdit.setText(mobile);
		AccountPayInputActivity.checkCodeEdit.setText(code);
		if (remember) {
			// The toggle is clicked only when the card is to be remembered. Otherwise the store
			// stays empty, as the first test checks.
			input.saveCardToggle.performClick();
		}
		// Clearing the dialogs first means dialogMessage afterwards reads only what this
		// submission showed.
		ShadowAlertDialog.reset();
		click(input, "下一步");
		return input;
	}

	/**
	 * A RESULTCODE 0 reply that opens the confirm screen. msgIndex 9 shows as 09 in the SMS hint
	 * and as 10 after a resend. maxTime 2 matches the 2-second resend countdown, and resentCount 1
	 * matches the single resend allowed.
	 */
	private static final String STEP1 = "{\"RESULTCODE\":\"0\",\"flag\":\"000001\",\"ValFlag\":\"1\",\"acct_typ\":\"2\","
			+ "\"mobileNo\":\"138****1234\",\"mer_name\":\"安阳市民之家\",\"maxTime\":\"2\",\"resentCount\":\"1\",\"msgIndex\":\"9\"}";

	@Test
	public void inputChecksThenTheBankCannotBeReached() throws Exception {
		AccountPayInputActivity input = submit("6222001234567890", "", "a1b2", false);
		// The empty mobile number gets the all-fields prompt before any format check.
		assertEquals("请输入账号、手机号码和验证码", dialogMessage());
		input.mobileEdit.setText("138");
		click(input, "下一步");
		// Three digits get the wrong-number prompt.
		assertEquals("手机号码不正确，请重新输入", dialogMessage());
		input.mobileEdit.setText("13800001234");
		click(input, "下一步");
		failed();
		assertFalse(input.isFinishing());
		// A failed request with remembering off leaves no saved account.
		assertTrue(input.recordStore.getAccounts().isEmpty());
	}

	@Test
	public void aRememberedAccountIsMaskedAndKeptOnce() throws Exception {
		AccountPayInputActivity input = submit("6222001234567890", "13800001234", "a1b2", true);
		failed();
		bankReplies(STEP1);
		// After the reply and the confirm screen, one record is saved, shown as the first four
		// digits, ***, and the last four.
		next(input, AccountPayConfirmActivity.class);
		assertEquals(1, input.recordStore.getAccounts().size());
		assertEquals("6222***7890", input.recordStore.getAccounts().get(0).getDisplayText());

		// the next payment picks the remembered account: the real number is sent, and kept once
		input.queryBills(input);
		((View) byText(input.getWindow().getDecorView(), "6222***7890").getParent()).performClick();
		// Choosing the saved row puts only the masked text into the card field.
		assertEquals("6222***7890", AccountPayInputActivity.cardNumberEdit.getText().toString());
		ShadowAlertDialog.reset();
		click(input, "下一步");
		// getInputValues gives the full number behind the masked choice, so the request carries
		// the real account.
		assertEquals("6222001234567890", AccountPayInputActivity.getInputValues()[0]);
		failed();
		bankReplies(STEP1);
		// A second successful reply for the same account adds no second record.
		assertEquals(1, input.recordStore.getAccounts().size());
	}

	@Test
	public void theBankRepliesLeadToThePaidResult() throws Exception {
		AccountPayInputActivity input = submit("6222001234567890", "13800001234", "a1b2", false);
		failed();
		bankReplies(STEP1);
		AccountPayConfirmActivity confirm = next(input, AccountPayConfirmActivity.class);
		assertEquals("请输入序号为09的短信验证码", confirm.smsCodeEdit.getHint().toString());
		// The resend button starts out unclickable while its countdown runs.
		assertFalse(confirm.resendButton.isClickable());

		// credit card fields and their checks, then the agreement
		confirm.smsCodeEdit.setText("123456");
		click(confirm, "确认支付");
		// With only the SMS code filled in, the two info fields are still missing.
		assertEquals("请填写完整的支付信息", dialogMessage());
		confirm.firstInfoEdit.setText("张三");
		confirm.secondInfoEdit.setText("410502199001011234");
		click(confirm, "确认支付");
		assertEquals("请输入信用卡背面的CVV2码", dialogMessage());
		confirm.cvvEdit.setText("12");
		confirm.expiryEdit.setText("1228");
		click(confirm, "确认支付");
		// Two CVV2 digits fail the 3-digit rule, while the expiry already has its 4 digits.
		assertEquals("CVV2码为3位，有效期为4位(月月年年)", dialogMessage());
		confirm.cvvEdit.setText("123");
		click(confirm, "确认支付");
		// With every field valid, the agreement box is the last check.
		assertEquals("请阅读并同意支付协议", dialogMessage());
		confirm.agreeCheckBox.setChecked(true);
		ShadowAlertDialog.reset();
		click(confirm, "确认支付");
		// The payment request also fails first, and the reply below comes after it.
		failed();

		// SUCCESS Y with the order's ORDERID and PAYMENT leads to the result screen, which shows
		// both.
		bankReplies("{\"RESULTCODE\":\"0\",\"BJOURNAL\":\"J88\",\"BRANCHID\":\"410000000\",\"ORDERID\":\"201612190001\","
				+ "\"PAYMENT\":\"58.20\",\"CHANNEL\":\"1\",\"MERCHANTID\":\"105000\",\"POSID\":\"1\",\"REMARK1\":\"\","
				+ "\"REMARK2\":\"\",\"SUCCESS\":\"Y\",\"SIGNBANK\":\"\",\"USERACCNO\":\"6222***7890\",\"RETURNURL\":\"\"}");
		AccountPayResultActivity paid = next(confirm, AccountPayResultActivity.class);
		assertNotNull(byText(paid.getWindow().getDecorView(), "订单号：201612190001"));
		assertNotNull(byText(paid.getWindow().getDecorView(), "支付金额：58.20元"));
		click(paid, "完成");
		// Finishing runs through posted work, so the test waits before reading result.
		StandIn.idleUntil(() -> paid.isFinishing());
		// The callback map carries the reply's fields, so SUCCESS, PAYMENT and ORDERID come back
		// as the reply sent them.
		assertEquals("Y", result.get("SUCCESS"));
		assertEquals("58.20", result.get("PAYMENT"));
		assertEquals("201612190001", result.get("ORDERID"));
		assertTrue(paid.isFinishing());
		assertTrue(confirm.isFinishing());
		// Completing closes all three screens of the flow.
		assertTrue(input.isFinishing());
	}

	@Test
	public void theSmsCanBeAskedForAgainUpToTheLimit() throws Exception {
		AccountPayInputActivity input = submit("6222001234567890", "13800001234", "a1b2", false);
		failed();
		bankReplies(STEP1);
		AccountPayConfirmActivity confirm = next(input, AccountPayConfirmActivity.class);
		// Three seconds of idling outlasts the 2-second countdown and makes the button clickable.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(confirm.resendButton.isClickable());
		confirm.resendButton.performClick();
		// A resend moves the index from 09 to 10 and restarts the countdown at 2 seconds.
		assertEquals("请输入序号为10的短信验证码", confirm.smsCodeEdit.getHint().toString());
		assertEquals("重新获取(2秒)", confirm.resendButton.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		confirm.resendButton.performClick();
		// With STEP1's resentCount of 1, the second resend reaches the limit and gets this dialog
		// instead.
		assertEquals("短信验证码获取次数已达上限，请重新支付", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idleUntil(() -> confirm.isFinishing());
		assertTrue(input.isFinishing());
		// Leaving at the limit closes both screens without calling the merchant's callback, so
		// result stays null.
		assertEquals(null, result);
	}

	@Test
	public void theBanksRefusalsShowTheirDialogs() throws Exception {
		AccountPayInputActivity input = submit("6222001234567890", "13800001234", "a1b2", false);
		failed();
		bankReplies("<html><p>EBLN001</p><p>账户状态异常</p></html>");
		// An HTML reply shows the texts of its paragraphs joined by a newline.
		assertEquals("EBLN001\n账户状态异常", dialogMessage());
		bankReplies("{\"RESULTCODE\":\"1\",\"MESSAGE\":\"验证码错误\",\"flag\":\"0\"}");
		assertEquals("验证码错误", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// RESULTCODE 1 shows MESSAGE alone, and confirming it keeps the input screen open for
		// another try.
		assertFalse(input.isFinishing());
		bankReplies("{\"RESULTCODE\":\"2\",\"ERRORCODE\":\"E2\",\"MESSAGE\":\"交易失败\",\"flag\":\"0\"}");
		// RESULTCODE 2 shows ERRORCODE and MESSAGE on two lines, and confirming it closes the
		// input screen.
		assertEquals("E2\n交易失败", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idleUntil(() -> input.isFinishing());
		assertTrue(input.isFinishing());
	}
}
