/*
 * Shows the remembered accounts from RecordStore on a two-tab page. One tab returns to the input
 * page for a new account, and the other lists stored accounts with a checkbox per row and a
 * select-all box. Selection lives in HistoryListAdapter's checkedMap (row index to checked) and
 * selectedIds (record ids as strings), which selectAll, useSelected and the delete listeners read.
 * onCreate builds both pages and loads the records, then clicks the change-user tab when records
 * exist and the first-login tab otherwise. Choosing an account writes its masked text into the
 * input page's static account field and finishes.
 */
package com.symetor.pay.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.pay.db.RecordStore;
import com.symetor.pay.model.AccountRecord;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.values.Dimens;

import java.util.List;

/**
 * 记住的账号：“首次登录”页用新账号支付，“更换用户”页列出记住的账号，可勾选（或全选）后选用或删除
 */
public class AccountPayHistoryActivity extends Activity {

	Context context;
	InputMethodManager inputMethodManager;
	RecordStore recordStore;
	/** 0 首次登录，1 更换用户 */
	int currentTab = -1;
	/**
	 * Set by refreshView; it decides the starting tab and whether submit and delete are offered.
	 */
	boolean hasHistory;
	/**
	 * Rebuilt on each refreshView, which drops every check along with it.
	 */
	HistoryListAdapter historyAdapter;
	LinearLayout tabBackground;
	TextView firstLoginTabText;
	TextView changeUserTabText;
	LinearLayout firstLoginLayout;
	LinearLayout changeUserLayout;
	CheckBox selectAllCheckBox;
	Button submitButton;
	Button clearHistoryButton;
	private ListView listView;
	private List<AccountRecord> records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		recordStore = new RecordStore(this);

		LinearLayout root = AccountPayInputActivity.createPage(this);

		tabBackground = new LinearLayout(this);
		root.addView(tabBackground, new LinearLayout.LayoutParams(-1, Dimens.buttonHeight));
		firstLoginTabText = addTab("首次登录", new FirstLoginTabListener(this));
		changeUserTabText = addTab("更换用户", new ChangeUserTabListener(this));

		firstLoginLayout = new LinearLayout(this);
		firstLoginLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(firstLoginLayout, new LinearLayout.LayoutParams(-1, -2));
		DialogHelper.addBlackLabel(firstLoginLayout, "用新的账号支付：返回后输入账号、手机号码和验证码", this);
		Button newAccount = new Button(this);
		newAccount.setText("输入新账号");
		newAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		firstLoginLayout.addView(newAccount, new LinearLayout.LayoutParams(-1, -2));

		changeUserLayout = new LinearLayout(this);
		changeUserLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(changeUserLayout, new LinearLayout.LayoutParams(-1, -1));
		selectAllCheckBox = new CheckBox(this);
		selectAllCheckBox.setText("全选");
		selectAllCheckBox.setTextColor(Color.BLACK);
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll(selectAllCheckBox.isChecked());
			}
		});
		changeUserLayout.addView(selectAllCheckBox);
		listView = new ListView(this);
		// A zero height with weight 1 lets the list take whatever space is left between the
		// checkbox and the buttons.
		changeUserLayout.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
		submitButton = new Button(this);
		submitButton.setText("使用选中的账号");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useSelected();
			}
		});
		changeUserLayout.addView(submitButton, new LinearLayout.LayoutParams(-1, -2));
		clearHistoryButton = new Button(this);
		clearHistoryButton.setText("删除选中的账号");
		clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
		changeUserLayout.addView(clearHistoryButton, new LinearLayout.LayoutParams(-1, -2));

		// Records must load before the tab is chosen, because the choice reads hasHistory;
		// currentTab is still -1 here, so the delete button starts hidden.
		refreshView();
		(hasHistory ? changeUserTabText : firstLoginTabText).performClick();
	}

	private TextView addTab(String text, View.OnClickListener listener) {
		TextView tab = new TextView(this);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(Color.GRAY);
		tab.setOnClickListener(listener);
		tabBackground.addView(tab, new LinearLayout.LayoutParams(0, -1, 1));
		return tab;
	}

	/**
	 * Shows only the page passed in and sets the other to GONE, so passing any other view hides
	 * both.
	 */
	void switchTab(View page, int tab) {
		currentTab = tab;
		firstLoginLayout.setVisibility(page == firstLoginLayout ? View.VISIBLE : View.GONE);
		changeUserLayout.setVisibility(page == changeUserLayout ? View.VISIBLE : View.GONE);
	}

	/**
	 * Leaving the list clears every check.
	 */
	void showFirstLoginPage() {
		selectAll(false);
	}

	/**
	 * Reloading also resets the checks and the delete button's visibility for the current tab.
	 */
	void showChangeUserPage() {
		refreshView();
	}

	/** 重新读取记住的账号，清除勾选 */
	void refreshView() {
		records = recordStore.getAccounts();
		hasHistory = !records.isEmpty();
		historyAdapter = new HistoryListAdapter(this, records);
		listView.setAdapter(historyAdapter);
		selectAllCheckBox.setChecked(false);
		submitButton.setEnabled(false);
		// Delete shows only on tab 1 with at least one record; tab 0 or an empty list hides it.
		clearHistoryButton.setVisibility(currentTab == 1 && hasHistory ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	private void selectAll(boolean checked) {
		// Checking marks each row and adds its id as a string, the form
		// ClearHistoryConfirmListener parses back; unchecking marks each row false and then
		// empties the id set.
		for (int i = 0; i < records.size(); i++) {
			historyAdapter.checkedMap.put(i, checked);
			if (checked) {
				historyAdapter.selectedIds.add(records.get(i).getId() + "");
			}
		}
		if (!checked) {
			historyAdapter.selectedIds.clear();
		}
		selectAllCheckBox.setChecked(checked);
		// Submit is enabled only when everything is checked and a record exists, so unchecking all
		// disables it.
		submitButton.setEnabled(checked && hasHistory);
		historyAdapter.notifyDataSetChanged();
	}

	/** 选用第一个勾选的账号：填入支付页的账号栏 */
	private void useSelected() {
		// The first checked row in list order wins; if the input page's field is null, nothing is
		// written but the page still finishes.
		for (int i = 0; i < records.size(); i++) {
			if (Boolean.TRUE.equals(historyAdapter.checkedMap.get(i)) && AccountPayInputActivity.cardNumberEdit != null) {
				AccountPayInputActivity.cardNumberEdit.setText(records.get(i).getDisplayText());
				break;
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the store opened in onCreate.
		recordStore.close();
		super.onDestroy();
	}
}
