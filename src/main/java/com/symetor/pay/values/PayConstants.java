/*
 * Collects the text the payment screens show as String constants. It covers dialog buttons, input
 * checks, SMS hints, the result summary and the web page screen's title.
 */
package com.symetor.pay.values;

/**
 * 支付模块界面上的文字
 */
public final class PayConstants {
	/**
	 * Like other static final Strings, these are inlined into the classes that use them. A wording
	 * change needs those classes recompiled.
	 */
	public static final String LOADING_MESSAGE = "正在处理，请稍候...";
	public static final String dialogTitle = "提示";
	/**
	 * okText and confirmText hold the same words as two constants. One can be reworded without
	 * touching the screens that use the other.
	 */
	public static final String okText = "确定";
	public static final String confirmText = "确定";
	public static final String cancelText = "取消";
	public static final String clearText = "清空";
	public static final String defaultModeLabel = "建行账户支付";
	public static final String otherModeLabel = "建行信用卡支付";
	public static final String inputIncomplete = "请输入账号、手机号码和验证码";
	/**
	 * Despite its name, passwordTooShort tells the user that the phone number is wrong.
	 */
	public static final String passwordTooShort = "手机号码不正确，请重新输入";
	public static final String smsNoticeTitle = "短信验证码";
	public static final String smsHintPrefix = "请输入序号为";
	public static final String smsHintPrefixPadded = "请输入序号为0";
	public static final String smsHintSuffix = "的短信验证码";
	public static final String countdownPrefix = "重新获取(";
	public static final String countdownSuffix = "秒)";
	public static final String resendButtonText = "重新获取";
	public static final String resendLimitMessage = "短信验证码获取次数已达上限，请重新支付";
	public static final String smsCodeEmptyMessage = "请输入短信验证码";
	public static final String requiredFieldsEmptyMessage = "请填写完整的支付信息";
	public static final String agreementUncheckedMessage = "请阅读并同意支付协议";
	public static final String cvvEmptyMessage = "请输入信用卡背面的CVV2码";
	public static final String expiryEmptyMessage = "请输入信用卡有效期";
	/**
	 * States the lengths the input is expected to have: three digits of CVV2 and four of expiry.
	 */
	public static final String cvvExpiryLengthMessage = "CVV2码为3位，有效期为4位(月月年年)";
	public static final String clearHistoryMessage = "确定删除选中的账户吗？";
	public static final String payResultTitle = "支付结果如下：";
	public static final String journalLabel = "交易流水号：";
	public static final String branchIdLabel = "分行代码：";
	public static final String orderIdLabel = "订单号：";
	public static final String paymentLabel = "支付金额：";
	public static final String currencyUnit = "元";
	public static final String accountNoLabel = "付款账号：";
	public static final String finishButtonText = "完成";
	public static final String resultFooterText = "请点击“完成”返回商户";
	public static final String webviewTitle = "中国建设银行";
	public static final String menuButtonText = "菜单";
}
