/*
 * Builds a horizontal row holding one full-width, black, padded text label sized from the shared
 * Dimens values; setAccount fills that label from a map's "account" entry.
 */
package com.symetor.pay.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.pay.values.Dimens;

import java.util.Map;

public final class AccountRowLayout extends LinearLayout {
	protected TextView label;

	public AccountRowLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		label = new TextView(getContext());
		label.setLayoutParams(new LayoutParams(-1, -2));
		label.setTextSize(Dimens.accountTextSize);
		label.setTextColor(Color.BLACK);
		label.setPadding(Dimens.accountPaddingLeft, Dimens.accountPaddingTop,
				Dimens.accountPaddingRight, Dimens.accountPaddingBottom);
		addView(label);
	}

	public final void setAccount(Map account) {
		// The entry is cast to CharSequence, so a non-text value throws ClassCastException.
		label.setText((CharSequence) account.get("account"));
	}
}
