/*
 * Shows the outcome of an account payment on a screen built entirely in code: a title bar, then a
 * scrollable card listing journal number, branch, order, amount and account, followed by a finish
 * button and a footer text. Order and user details come from PaymentRequest's confirm and user
 * JSON and are copied into payOrderInfo and userInfo. PayResultCloseListener reads those two
 * objects when the button is pressed and then broadcasts the close action. The CloseReceiver
 * registered at the end of onCreate answers that broadcast by finishing, which also unregisters
 * it. The back key is swallowed, so the button or that broadcast are the ways out.
 */
package com.symetor.pay.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.pay.model.PayAccountInfo;
import com.symetor.pay.model.PayOrderInfo;
import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.util.DrawableUtil;
import com.symetor.pay.net.PaymentRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPayResultActivity extends Activity {
	
	/**
	 * Set to this activity in onCreate; PayResultCloseListener uses it to send the close
	 * broadcast.
	 */
	Context context;
	
	/**
	 * Filled from the confirm JSON in onCreate; package-private so PayResultCloseListener can copy
	 * its fields into the result map.
	 */
	PayOrderInfo payOrderInfo;
	
	/**
	 * Holds the login user name and mobile number; PayResultCloseListener reads the name and DN
	 * from it.
	 */
	PayAccountInfo userInfo;
	
	/**
	 * Raw confirm info from PaymentRequest.getConfirmInfo; when it is null or has no keys, no
	 * order field is set.
	 */
	private JSONObject payResultJson;
	
	private JSONObject loginInfo;
	
	private Button payButton;
	
	/**
	 * These LayoutParams instances are shared by several addView calls below and are never
	 * modified after creation, so each child using one gets the same size rule.
	 */
	private LinearLayout.LayoutParams fullSizeParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	private LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Stays null until the end of onCreate; finish checks it so an early finish does not
	 * unregister a receiver that was never registered.
	 */
	private CloseReceiver closeReceiver = null;
	
	/**
	 * Finishes this screen on the close action, which PayResultCloseListener and
	 * CloseBroadcastDialogListener send.
	 */
	class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
            // The filter passed to registerReceiver holds only this action, so the check passes
            // for every intent delivered here.
            if (intent.getAction().equals("com.symetor.pay.CLOSE_CCBPAY")){
                finish();
            }
        }
    }
	/**
	 * The receiver's own finish call lands here too, so one broadcast both closes the screen and
	 * unregisters the receiver before super.finish.
	 */
	@Override
	public void finish() {
		if (closeReceiver != null)
			unregisterReceiver(closeReceiver);
		super.finish();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.payOrderInfo = new PayOrderInfo();
		this.userInfo = new PayAccountInfo();
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setId(0);
		Drawable bgDrawable = DrawableUtil.getDrawable(context, "image/ccb_pay_page_background0.jpg");
		linearLayout.setBackgroundDrawable(bgDrawable);
		setContentView(linearLayout, fullSizeParams);
		
		RelativeLayout titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Dimens.titleHeight);
		Drawable titleBgDrawable = DrawableUtil.getDrawable(context, "image/ccb_pay_title_background.png");
		titleLayout.setBackgroundDrawable(titleBgDrawable);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setPadding(Dimens.titlePaddingLeft, 0, Dimens.titlePaddingRight, 0);
		linearLayout.addView(titleLayout, titleParams);
		
		TextView titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(Dimens.titleTextSize);
		DialogHelper.updateModeLabel(titleTextView);
		titleLayout.addView(titleTextView, wrapParams);
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		linearLayout.addView(scrollView, matchWrapParams);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(Dimens.contentPaddingLeft, Dimens.contentPaddingTop, Dimens.contentPaddingRight, Dimens.contentPaddingBottom);
		scrollView.addView(contentLayout, matchWrapParams);
		
		TextView paymentTextView = new TextView(context);
		paymentTextView.setTextColor(Color.BLACK);
		paymentTextView.setTextSize(Dimens.textSize);
		paymentTextView.setText(PayConstants.payResultTitle);
		LinearLayout.LayoutParams paymentTextViewParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(paymentTextView, paymentTextViewParams);
		
		LinearLayout labelLayout = new LinearLayout(context);
		labelLayout.setOrientation(LinearLayout.VERTICAL);
		labelLayout.setPadding(Dimens.labelPaddingLeft, Dimens.labelPaddingTop, Dimens.labelPaddingRight, 0);
		contentLayout.addView(labelLayout, wrapParams);
		
		// Both JSON reads share one try block, so a JSONException from the order fields also skips
		// the login fields.
		try {
			// 订单支付信息
			payResultJson = PaymentRequest.getConfirmInfo();
			if(payResultJson != null && payResultJson.length() > 0) {
				// getString throws JSONException when the key is absent, so one missing key leaves
				// this field and every later one unset.
				String TXT_Journal = payResultJson.getString("BJOURNAL");
				// Each value is normalised the same way: whatever DialogHelper.isEmpty reports as
				// empty is stored as an empty string.
				TXT_Journal = (DialogHelper.isEmpty(TXT_Journal) ? "" : TXT_Journal);
				payOrderInfo.setBjournal(TXT_Journal);
				String TXT_BranchId = payResultJson.getString("BRANCHID");
				TXT_BranchId = (DialogHelper.isEmpty(TXT_BranchId) ? "" : TXT_BranchId);
				payOrderInfo.setBranchId(TXT_BranchId);
				String TXT_OrderId = payResultJson.getString("ORDERID");
				TXT_OrderId = (DialogHelper.isEmpty(TXT_OrderId) ? "" : TXT_OrderId);
				payOrderInfo.setOrderId(TXT_OrderId);
				String TXT_Payment = payResultJson.getString("PAYMENT");
				TXT_Payment = (DialogHelper.isEmpty(TXT_Payment) ? "" : TXT_Payment);
				payOrderInfo.setPayment(TXT_Payment);
				String TXT_Channel = payResultJson.getString("CHANNEL");
				TXT_Channel = (DialogHelper.isEmpty(TXT_Channel) ? "" : TXT_Channel);
				payOrderInfo.setChannel(TXT_Channel);
				String TXT_MerchantId = payResultJson.getString("MERCHANTID");
				TXT_MerchantId = (DialogHelper.isEmpty(TXT_MerchantId) ? "" : TXT_MerchantId);
				payOrderInfo.setMerchantId(TXT_MerchantId);
				String TXT_PosId = payResultJson.getString("POSID");
				TXT_PosId = (DialogHelper.isEmpty(TXT_PosId) ? "" : TXT_PosId);
				payOrderInfo.setPosId(TXT_PosId);
				String TXT_Remark1 = payResultJson.getString("REMARK1");
				TXT_Remark1 = (DialogHelper.isEmpty(TXT_Remark1) ? "" : TXT_Remark1);
				payOrderInfo.setRemark1(TXT_Remark1);
				String TXT_Remark2 = payResultJson.getString("REMARK2");
				TXT_Remark2 = (DialogHelper.isEmpty(TXT_Remark2) ? "" : TXT_Remark2);
				payOrderInfo.setRemark2(TXT_Remark2);
				String TXT_Success = payResultJson.getString("SUCCESS");
				TXT_Success = (DialogHelper.isEmpty(TXT_Success) ? "" : TXT_Success);
				payOrderInfo.setSuccess(TXT_Success);
				String TXT_SignBank = payResultJson.getString("SIGNBANK");
				TXT_SignBank = (DialogHelper.isEmpty(TXT_SignBank) ? "" : TXT_SignBank);
				payOrderInfo.setSignBank(TXT_SignBank);
				String TXT_UserAccNo = payResultJson.getString("USERACCNO");
				TXT_UserAccNo = (DialogHelper.isEmpty(TXT_UserAccNo) ? "" : TXT_UserAccNo);
				payOrderInfo.setUserAccNo(TXT_UserAccNo);
				String TXT_ReturnUrl = payResultJson.getString("RETURNURL");
				TXT_ReturnUrl = (DialogHelper.isEmpty(TXT_ReturnUrl) ? "" : TXT_ReturnUrl);
				payOrderInfo.setReturnUrl(TXT_ReturnUrl);
				// isNull is true for a missing key or a JSON null, so ACCDATE is read only when it
				// is present with a value, avoiding the exception getString would throw for an
				// absent key.
				if(payResultJson.optJSONObject("ACCDATE") != null || !payResultJson.isNull("ACCDATE")){
					String TXT_AccDate = payResultJson.getString("ACCDATE");
					TXT_AccDate = (DialogHelper.isEmpty(TXT_AccDate) ? "" : TXT_AccDate);
					payOrderInfo.setAccDate(TXT_AccDate);
				}
			}
			// 登录信息
			loginInfo = PaymentRequest.getUserInfo();
			if (loginInfo != null && loginInfo.length() > 0){
				String userName = loginInfo.getString("USERNAME");
				userName = (DialogHelper.isEmpty(userName) ? "" : userName);
				userInfo.setUserName(userName);
				String userMobile = loginInfo.getString("mobileNo");
				userMobile = (DialogHelper.isEmpty(userMobile) ? "" : userMobile);
				userInfo.setMobileNo(userMobile);
			}
		} catch (JSONException jsonException) {
			// The exception is dropped and the screen is still built, so the labels show whatever
			// fields were set before it.
			jsonException.toString();
		}
		
		LinearLayout payLinearLayout = new LinearLayout(context);
		payLinearLayout.setOrientation(LinearLayout.VERTICAL);
		Drawable pLabelBgDrawable = DrawableUtil.getNinePatchDrawable(context, "image/ccb_pay_listbg.9.png");
		payLinearLayout.setBackgroundDrawable(pLabelBgDrawable);
		payLinearLayout.setPadding(6, 12, 6, 12);
		contentLayout.addView(payLinearLayout);
		
		// Each row is a constant label plus a stored value, with a divider between rows; a field
		// the parse above never reached shows whatever its getter returns.
		DialogHelper.addBlackLabel(payLinearLayout, PayConstants.journalLabel + payOrderInfo.getBjournal(), context);//交易流水号
		DialogHelper.addDivider(payLinearLayout, context);
		DialogHelper.addBlackLabel(payLinearLayout, PayConstants.branchIdLabel + payOrderInfo.getBranchId(), context);//分行代码
		DialogHelper.addDivider(payLinearLayout, context);
		DialogHelper.addBlackLabel(payLinearLayout, PayConstants.orderIdLabel + payOrderInfo.getOrderId(), context);//订单号
		DialogHelper.addDivider(payLinearLayout, context);
		// The amount sits between label and unit, e.g. PAYMENT "12.50" gives paymentLabel +
		// "12.50" + currencyUnit.
		DialogHelper.addBlackLabel(payLinearLayout, PayConstants.paymentLabel + payOrderInfo.getPayment() + PayConstants.currencyUnit, context);//支付金额
		DialogHelper.addDivider(payLinearLayout, context);
		DialogHelper.addBlackLabel(payLinearLayout, PayConstants.accountNoLabel + payOrderInfo.getUserAccNo(), context);//账户号
				
		LinearLayout linearLayoutButton = new LinearLayout(context);
		linearLayoutButton.setOrientation(LinearLayout.VERTICAL);
		linearLayoutButton.setPadding(Dimens.buttonAreaPaddingLeft, Dimens.buttonAreaPaddingTop, Dimens.buttonAreaPaddingRight, 0);
		contentLayout.addView(linearLayoutButton, wrapParams);
		
		RelativeLayout relativeLayoutPayButton = new RelativeLayout(context);
		contentLayout.addView(relativeLayoutPayButton, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		payButton = new Button(context);
		payButton.setText(PayConstants.finishButtonText);
		payButton.setTextSize(Dimens.textSize);
		payButton.setGravity(Gravity.CENTER);
		payButton.setTextColor(Color.WHITE);
		Drawable payButtonDrawable = DrawableUtil.getDrawable(context, "image/ccb_pay_button.png");
		payButton.setBackgroundDrawable(payButtonDrawable);
		RelativeLayout.LayoutParams payButtonParams = new RelativeLayout.LayoutParams(Dimens.buttonWidth, Dimens.buttonHeight);
		payButtonParams.addRule(RelativeLayout.ALIGN_LEFT);
		relativeLayoutPayButton.addView(payButton, payButtonParams);

		LinearLayout footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setPadding(Dimens.footerPaddingLeft, Dimens.footerPaddingTop, Dimens.footerPaddingRight, 0);
		contentLayout.addView(footerLayout, wrapParams);
		
		TextView footerTextView = new TextView(context);
		footerTextView.setTextColor(Color.BLACK);
		footerTextView.setTextSize(Dimens.textSize);
		footerTextView.setText(PayConstants.resultFooterText);	
		LinearLayout.LayoutParams footTextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(footerTextView, footTextViewParams);
	
		// 支付确认按鈕監聽
		payButton.setOnClickListener(new PayResultCloseListener(AccountPayResultActivity.this));
		
		// Registered as the last step; finish unregisters it.
		closeReceiver = new CloseReceiver();
		IntentFilter closeFilter = new IntentFilter("com.symetor.pay.CLOSE_CCBPAY");
		registerReceiver(closeReceiver, closeFilter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only the finish button or the close broadcast
		// ends this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
