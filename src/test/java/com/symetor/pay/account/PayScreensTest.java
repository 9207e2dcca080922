/*
 * Exercises the payment module's screens one at a time. The tests cover the remembered-account
 * list with selection and clearing, the secure keypad that pops up for the mobile field, the shift
 * of the content that keeps that field above the keypad, and the bank web page's toolbar and menu.
 * Accounts are added to a RecordStore on the test application before the history screen starts.
 * Text lookups reuse PaymentFlowTest.byText.
 */
package com.symetor.pay.account;

import static com.symetor.pay.account.PaymentFlowTest.byText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.pay.ccbwebview.CCBWebviewActivity;
import com.symetor.pay.db.RecordStore;
import com.symetor.pay.keyboard.SecureKeypad;
import com.symetor.pay.model.AccountRecord;
import com.symetor.pay.values.PayConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class PayScreensTest {

	@Test
	public void theRememberedAccountsCanBeSelectedAndDeleted() throws Exception {
		// The store is opened on the application the activity runs in, so the two accounts added
		// here are the ones the history screen lists when it starts.
		RecordStore store = new RecordStore(RuntimeEnvironment.getApplication());
		// Each record pairs a full number with the masked form the rows display.
		store.addAccount(new AccountRecord(null, "6222001234567890", "6222***7890"));
		store.addAccount(new AccountRecord(null, "4367420011112222", "4367***2222"));
		AccountPayHistoryActivity history = Robolectric.buildActivity(AccountPayHistoryActivity.class).setup().get();
		// currentTab starts at 1, and the submit button stays disabled until an account is chosen.
		assertEquals(1, history.currentTab);
		assertEquals(2, history.historyAdapter.getCount());
		assertFalse(history.submitButton.isEnabled());

		AccountPayHistoryRow row = (AccountPayHistoryRow) history.historyAdapter.getView(0, null, null);
		// Clicking the label chooses its account. One of two is not all, so select-all stays
		// unchecked.
		row.label.performClick();
		assertTrue(history.submitButton.isEnabled());
		assertFalse(history.selectAllCheckBox.isChecked());
		// The list scrolls: the first row's view is reused for the second account.
		AccountPayHistoryRow reused = (AccountPayHistoryRow) history.historyAdapter.getView(1, row, null);
		assertEquals("6222***7890", reused.label.getText().toString());
		reused.checkBox.performClick();
		// With both accounts now chosen, select-all turns on by itself.
		assertTrue(history.selectAllCheckBox.isChecked());

		history.clearHistoryButton.performClick();
		// Clearing asks for confirmation and the positive button deletes. Idling lets the posted
		// work finish before both the adapter and the store are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history.historyAdapter.getCount());
		assertTrue(store.getAccounts().isEmpty());
	}

	/** Taps the keypad's key of that value (the keys are shuffled). */
	private static void key(int value) {
		// The latest popup is the keypad of the focused field. findViewWithTag matches by equals,
		// so the Integer tag must equal the boxed value.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewWithTag(Integer.valueOf(value)).performClick();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "xxhdpi")
	public void theSecureKeypadTypesDeletesAndStopsAtTheMaximum() {
		AccountPayInputActivity input = Robolectric.buildActivity(AccountPayInputActivity.class).setup().get();
		EditText mobile = input.mobileEdit;
		// Focusing the field is what shows the keypad popup.
		mobile.requestFocus();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The bar above the keys shows 清空 and 确定 in full.
		View keypad = popup.getContentView();
		keypad.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(popup.getHeight(), MeasureSpec.EXACTLY));
		keypad.layout(0, 0, 1080, popup.getHeight());
		for (String word : new String[] { PayConstants.clearText, PayConstants.okText }) {
			TextView button = (TextView) byText(keypad, word);
			// A button's height less its vertical padding must fit at least one line of text, or
			// its label would be cut off.
			assertTrue(button.getHeight() - button.getPaddingTop() - button.getPaddingBottom() >= button.getLineHeight());
		}
		// Twelve digits are typed but the field ends with eleven, so the last key is ignored once
		// the maximum length is reached.
		for (int digit : new int[] { 1, 3, 8, 0, 0, 0, 0, 1, 2, 3, 4, 5 }) {
			key(digit);
		}
		assertEquals("13800001234", mobile.getText().toString());
		// Tag 11 deletes. Two presses drop the last two digits, and the 7 then lands after the
		// nine that remain.
		key(11);
		key(11);
		assertEquals("138000012", mobile.getText().toString());
		key(7);
		assertEquals("1380000127", mobile.getText().toString());
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-xxhdpi")
	public void theKeypadLiftsTheContentAboveItselfAndOpensForAnyContext() {
		AccountPayInputActivity input = Robolectric.buildActivity(AccountPayInputActivity.class).setup().get();
		EditText mobile = input.mobileEdit;
		int[] at = new int[2];
		mobile.getLocationOnScreen(at);
		mobile.requestFocus();
		// The keypad's top edge in screen pixels is the display height minus the popup height.
		int keypadTop = input.getResources().getDisplayMetrics().heightPixels
				- shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getHeight();
		assertTrue(at[1] + mobile.getHeight() > keypadTop); // the field was behind the keypad
		// The content's top moves up by exactly the overlap, the negative gap between the keypad
		// top and the field's bottom, so the field's lower edge meets the keypad.
		assertEquals(keypadTop - at[1] - mobile.getHeight(), input.findViewById(android.R.id.content).getTop());

		// The keypad is also built for a context that is no activity (it used to throw ClassCastException).
		new SecureKeypad().attachTo(RuntimeEnvironment.getApplication(), new EditText(RuntimeEnvironment.getApplication()), false, 4);
	}

	@Test
	public void theBanksWebPageHasItsToolbar() {
		// The activity takes the page to open from the url extra.
		Intent intent = new Intent().putExtra("url", "file:///android_asset/ccb/phone-index.html");
		CCBWebviewActivity page = Robolectric.buildActivity(CCBWebviewActivity.class, intent).setup().get();
		assertEquals("中国建设银行", "" + ((android.widget.TextView) byText(page.getWindow().getDecorView(), "中国建设银行")).getText());
		android.webkit.WebView web = (android.webkit.WebView) findWebView(page.getWindow().getDecorView());
		assertEquals("file:///android_asset/ccb/phone-index.html", shadowOf(web).getLastLoadedUrl());
		// Entries are pushed into the shadow's history by hand so that goBack and getUrl have
		// something to act on.
		shadowOf(web).pushEntryToHistory("file:///android_asset/ccb/phone-index.html");
		// Calling the client's shouldOverrideUrlLoading acts as a tapped link, and the page must
		// load the new url in the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/ccb/licai.html");
		assertEquals("file:///android_asset/ccb/licai.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("file:///android_asset/ccb/licai.html");
		// The toolbar's back and forward buttons are found by the ids 1 and 2.
		page.findViewById(1).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// After one goBack the url is the first pushed entry.
		assertEquals("file:///android_asset/ccb/phone-index.html", web.getUrl());
		page.findViewById(2).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());

		byText(page.getWindow().getDecorView(), "菜单").performClick();
		// Menu item 1 finishes the page. Idling runs the click's posted work first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	/**
	 * Searches the view tree depth first and returns the first WebView, or null when there is
	 * none.
	 */
	private static View findWebView(View view) {
		if (view instanceof android.webkit.WebView) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
