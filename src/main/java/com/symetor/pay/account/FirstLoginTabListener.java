/*
 * Click handler for the first-login tab of AccountPayHistoryActivity, mirroring the change-user
 * tab: when another tab is showing, it restyles the labels, swaps the page, hides the
 * clear-history button and refreshes the view.
 */
package com.symetor.pay.account;

import android.graphics.Color;
import android.view.View;

import com.symetor.pay.util.DrawableUtil;

final class FirstLoginTabListener implements View.OnClickListener {
    final com.symetor.pay.account.AccountPayHistoryActivity historyActivity;

    FirstLoginTabListener(AccountPayHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        // A click on the tab already showing does nothing, not even refreshView.
        if(historyActivity.currentTab != 0) {
            // Hides the soft keyboard so it does not stay open over the new page.
            historyActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            historyActivity.tabBackground.setBackgroundDrawable(DrawableUtil.getDrawable(historyActivity.context,
                    "image/ccb_pay_login_firstlogin.png"));
            // White is the colour of the selected tab label.
            historyActivity.firstLoginTabText.setTextColor(Color.WHITE);
            historyActivity.changeUserTabText.setTextColor(Color.GRAY);
            historyActivity.switchTab(historyActivity.firstLoginLayout, 0);
            historyActivity.showFirstLoginPage();
            if(historyActivity.currentTab == 0) {
                // Clearing history applies only to the change-user tab.
                historyActivity.clearHistoryButton.setVisibility(View.GONE);
            }

            // Runs after the tab state and button visibility are set.
            historyActivity.refreshView();
        }
    }
}
