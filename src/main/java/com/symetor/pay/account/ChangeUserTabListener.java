/*
 * Click handler for the change-user tab of AccountPayHistoryActivity: when another tab is showing,
 * it restyles both tab labels, swaps the page and shows the clear-history button if history
 * exists.
 */
package com.symetor.pay.account;

import android.graphics.Color;
import android.view.View;

import com.symetor.pay.util.DrawableUtil;

final class ChangeUserTabListener implements View.OnClickListener {
    final com.symetor.pay.account.AccountPayHistoryActivity historyActivity;

    ChangeUserTabListener(AccountPayHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        // Clicking the tab that is already selected does nothing.
        if(historyActivity.currentTab != 1) {
            // Hides the soft keyboard before the page under it is replaced.
            historyActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            historyActivity.tabBackground.setBackgroundDrawable(DrawableUtil.getDrawable(historyActivity.context,
                    "image/ccb_pay_login_changeuser.png"));
            // White is the colour of the selected tab label.
            historyActivity.changeUserTabText.setTextColor(Color.WHITE);
            historyActivity.firstLoginTabText.setTextColor(Color.GRAY);
            // switchTab and showChangeUserPage run before the button check, which reads currentTab
            // afresh rather than assuming 1.
            historyActivity.switchTab(historyActivity.changeUserLayout, 1);
            historyActivity.showChangeUserPage();
            // Without saved history the button keeps its previous visibility.
            if(historyActivity.currentTab == 1 && historyActivity.hasHistory) {
                historyActivity.clearHistoryButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
