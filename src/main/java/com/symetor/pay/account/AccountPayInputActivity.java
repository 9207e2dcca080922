/*
 * Builds the first account-payment page, laid out in this order: order summary, account field with
 * remembered-account rows under it, mobile field, check-code field with its image fetched from the
 * server, a remember toggle and a next button. The context, the account and check-code fields, and
 * the input array are static, so the history page and other classes reach them without a reference
 * to this activity. Each onResume reloads the remembered accounts from RecordStore into the rows
 * and the two maps. createPage and createScrollingPage also lay out the second step and the
 * history page. A receiver for the module's close and cancel actions finishes the page, and
 * onDestroy unregisters it and closes the store.
 */
package com.symetor.pay.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.pay.PayMain;
import com.symetor.pay.db.RecordStore;
import com.symetor.pay.keyboard.AccountRowLayout;
import com.symetor.pay.keyboard.SecureKeypad;
import com.symetor.pay.model.AccountRecord;
import com.symetor.pay.net.PayConfig;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.util.DrawableLoader;
import com.symetor.pay.util.DrawableUtil;
import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户支付第一步：输入账号（或选择记住的账号）、手机号码和验证码，可选择记住账号
 */
public class AccountPayInputActivity extends Activity {

	/**
	 * Set on each onCreate; static fields outlive the activity and point at the latest instance.
	 */
	static Context context;
	/** 账号、手机号码、验证码，第一步请求按此顺序读取 */
	static String[] payInputs;
	/**
	 * Static so the history page can write a chosen account into it.
	 */
	static EditText cardNumberEdit;
	static EditText checkCodeEdit;
	/** 记住账号：第一步成功后保存 savedCardNumber */
	public static boolean saveCardNumber;
	public static String savedCardNumber;

	EditText mobileEdit;
	ToggleButton saveCardToggle;
	/** 带星号的账号 → 记录 id；cardStore：记录 id → 记录 */
	final KeyMap cardKeyMap = new KeyMap();
	final Map<String, AccountRecord> cardStore = new HashMap<String, AccountRecord>();
	ImageView checkCodeImage;
	ProgressBar checkCodeProgress;
	boolean checkCodeLoaded;
	/**
	 * True when any remembered account exists; set by queryBills.
	 */
	boolean queryEnabled;
	RecordStore recordStore;
	private LinearLayout savedLayout;
	private Button clearSavedButton;

	/**
	 * Finishes on either the close or the cancel action.
	 */
	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			finish();
		}
	};

	/** A map from value to key as well. */
	static final class KeyMap extends HashMap<String, String> {
		/**
		 * Scans every entry and returns the first key whose value equals the argument, or null;
		 * when two records share a masked text, which id comes back depends on HashMap order.
		 */
		String getKey(String value) {
			for (Map.Entry<String, String> e : entrySet()) {
				if (e.getValue().equals(value)) {
					return e.getKey();
				}
			}
			return null;
		}
	}

	/**
	 * Hands back the shared array itself, not a copy.
	 */
	public static String[] getInputValues() {
		return payInputs;
	}

	public static void launch(Context from) {
		Intent intent = new Intent(from, AccountPayInputActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance and drops pages above it, and a
		// non-activity context needs NEW_TASK to start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	/** The module's page: background, title bar, and the root of id 0 that KeyboardPopup looks up. */
	static LinearLayout createPage(Activity activity) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setId(0);
		root.setBackgroundDrawable(DrawableUtil.getDrawable(activity, "image/ccb_pay_page_background0.jpg"));
		// The root becomes the content view here, so callers add views to the returned root
		// instead of setting their own.
		activity.setContentView(root, new LinearLayout.LayoutParams(-1, -1));

		LinearLayout titleLayout = new LinearLayout(activity);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setBackgroundDrawable(DrawableUtil.getDrawable(activity, "image/ccb_pay_title_background.png"));
		root.addView(titleLayout, new LinearLayout.LayoutParams(-1, Dimens.titleHeight));
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setTextSize(Dimens.titleTextSize);
		// The title's text is set by DialogHelper.updateModeLabel.
		DialogHelper.updateModeLabel(title);
		titleLayout.addView(title);
		return root;
	}

	/** The module's page with a scrolling column below the title; returns the column. */
	static LinearLayout createScrollingPage(Activity activity) {
		ScrollView scrollView = new ScrollView(activity);
		// A ScrollView holds a single child, so every field goes into the column returned.
		createPage(activity).addView(scrollView, new LinearLayout.LayoutParams(-1, -1));
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(Dimens.contentPaddingLeft, Dimens.contentPaddingTop, Dimens.contentPaddingRight, Dimens.contentPaddingBottom);
		scrollView.addView(content, new ViewGroup.LayoutParams(-1, -2));
		return content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The remember-choice statics reset on each new page, so an earlier payment's choice does
		// not carry over.
		saveCardNumber = false;
		savedCardNumber = null;
		recordStore = new RecordStore(this);

		LinearLayout content = createScrollingPage(this);

		Map<String, String> order = PayMain.getOrderMap();
		if (order != null) {
			DialogHelper.addBlackLabel(content, PayConstants.orderIdLabel + order.get("ORDERID"), this);
			DialogHelper.addBlackLabel(content, PayConstants.paymentLabel + order.get("PAYMENT") + PayConstants.currencyUnit, this);
			DialogHelper.addDivider(content, this);
		}

		cardNumberEdit = addField(content, "账号", "请输入建行账号或卡号");
		savedLayout = new LinearLayout(this);
		savedLayout.setOrientation(LinearLayout.VERTICAL);
		content.addView(savedLayout);
		clearSavedButton = new Button(this);
		clearSavedButton.setText("清除记住的账号");
		clearSavedButton.setOnClickListener(new ActionClickListener(this));
		content.addView(clearSavedButton, new LinearLayout.LayoutParams(-2, -2));

		mobileEdit = addField(content, "手机号码", "请输入在建行预留的手机号码");

		checkCodeEdit = addField(content, "验证码", "请输入右侧图片中的验证码");
		LinearLayout codeRow = new LinearLayout(this);
		codeRow.setGravity(Gravity.CENTER_VERTICAL);
		content.addView(codeRow);
		checkCodeImage = new ImageView(this);
		// The image starts invisible on a default background while the spinner shows;
		// CheckCodeImageCallback receives the download result.
		checkCodeImage.setBackgroundDrawable(DrawableUtil.getDrawable(this, "image/ccb_pay_mcpfailcheckcode.png"));
		checkCodeImage.setVisibility(View.INVISIBLE);
		// Fixed pixel sizes: 160 by 64 for the image and 64 by 64 for the spinner.
		codeRow.addView(checkCodeImage, new LinearLayout.LayoutParams(160, 64));
		checkCodeProgress = new ProgressBar(this);
		codeRow.addView(checkCodeProgress, new LinearLayout.LayoutParams(64, 64));
		// 验证码图片由银行服务器提供
		new DrawableLoader().load(this, PayConfig.decode(PayConfig.serverUrl), new CheckCodeImageCallback(this, this));

		saveCardToggle = new ToggleButton(this);
		saveCardToggle.setText("记住账号");
		// The same text is used on and off, so only the background shows the state;
		// ToggleSwitchListener handles clicks.
		saveCardToggle.setTextOn("记住账号");
		saveCardToggle.setTextOff("记住账号");
		saveCardToggle.setBackgroundDrawable(DrawableUtil.loadDrawable(this, "image/ccb_pay_close.png"));
		saveCardToggle.setOnClickListener(new ToggleSwitchListener(this));
		content.addView(saveCardToggle, new LinearLayout.LayoutParams(-2, -2));

		Button submit = new Button(this);
		submit.setText("下一步");
		submit.setTextColor(Color.WHITE);
		submit.setBackgroundDrawable(DrawableUtil.getDrawable(this, "image/ccb_pay_button.png"));
		submit.setOnClickListener(new PaySubmitListener(this));
		content.addView(submit, new LinearLayout.LayoutParams(-1, Dimens.buttonHeight));

		// The account (up to 19 characters) and mobile (up to 11) use the secure keypad, while the
		// check code keeps the normal keyboard.
		new SecureKeypad().attachTo(this, cardNumberEdit, false, 19);
		new SecureKeypad().attachTo(this, mobileEdit, false, 11);

		IntentFilter filter = new IntentFilter("com.symetor.pay.CLOSE_CCBPAY");
		filter.addAction("com.symetor.pay.CANCEL_CCBPAY");
		registerReceiver(closeReceiver, filter);
	}

	private EditText addField(LinearLayout content, String label, String hint) {
		DialogHelper.addBlackLabel(content, label, this);
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setInputType(InputType.TYPE_CLASS_TEXT);
		content.addView(edit, new LinearLayout.LayoutParams(-1, -2));
		return edit;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up deletions made on the history page before returning
		// here.
		queryBills(this);
	}

	/** 显示记住的账号，点一行即选用它 */
	void queryBills(Context c) {
		// Clearing first keeps rows and map entries from doubling on repeated resumes.
		savedLayout.removeAllViews();
		cardKeyMap.clear();
		cardStore.clear();
		List<AccountRecord> records = recordStore.getAccounts();
		for (AccountRecord record : records) {
			final String masked = record.getDisplayText();
			// Both maps key on the record id as a string, so id 7 becomes "7".
			cardKeyMap.put(String.valueOf(record.getId()), masked);
			cardStore.put(String.valueOf(record.getId()), record);
			AccountRowLayout row = new AccountRowLayout(c);
			// Each row shows the masked text, and tapping it puts that masked text, not the full
			// number, into the account field.
			row.setAccount(Collections.singletonMap("account", masked));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cardNumberEdit.setText(masked);
				}
			});
			savedLayout.addView(row);
		}
		// Also decides whether the clear button shows.
		queryEnabled = !records.isEmpty();
		clearSavedButton.setVisibility(queryEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration in onCreate and closes the store.
		unregisterReceiver(closeReceiver);
		recordStore.close();
		super.onDestroy();
	}
}
