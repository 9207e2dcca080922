/*
 * Drives a two-step account payment. startRequest resets the shared state and launches
 * PaymentRequestThread, which posts the raw reply back through handler. handleResponse then parses
 * that reply as either an HTML-like error page or a JSON object. The static step field links the
 * two sides: the worker thread sets it to 1 or 2, and handleResponse uses it to pick which JSON
 * field to store and which screen to open next. The step-1 reply is kept in userInfo, and the
 * worker thread reads it again in step 2, while buildSmsRequest supplies the request that
 * SmsResendThread sends.
 */
package com.symetor.pay.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.symetor.pay.crypto.AccountCrypto;
import com.symetor.pay.account.AccountPayConfirmActivity;
import com.symetor.pay.account.AccountPayInputActivity;
import com.symetor.pay.account.AccountPayResultActivity;
import com.symetor.pay.db.RecordStore;
import com.symetor.pay.model.AccountInfo;
import com.symetor.pay.model.AccountRecord;
import com.symetor.pay.model.CardInfo;
import com.symetor.pay.model.MerchantOrder;
import com.symetor.pay.model.PayAccountInfo;
import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentRequest {
    /**
     * Shared by every static method. It is replaced on each startRequest and resendSms call, and
     * handleResult uses it to show dialogs and to start the next activity.
     */
    static Context context = null;
    
    /**
     * Set only after a step-1 reply that carries a flag longer than five characters; any other
     * reply leaves the previous value in place.
     */
    public static boolean flagEnabled = false;
    
    /**
     * JSON object parsed from the step-2 reply and exposed through getConfirmInfo.
     */
    private static JSONObject confirmInfo = null;
    
    /**
     * Both are recreated on every startRequest, and handleResult uses them to save a card number
     * after a successful step 1.
     */
    public static AccountCrypto accountCrypto = null;
    public static RecordStore recordStore = null;
    
    /**
     * Request models rebuilt empty on each startRequest, then filled by PaymentRequestThread from
     * the order map, from extraArgs and from the step-1 reply.
     */
    static MerchantOrder orderInfo = null;
    static AccountInfo accountInfo = null;
    static PayAccountInfo payAccountInfo = null;
    static CardInfo cardInfo = null;
    
    /**
     * Holds the step-1 reply. startRequest does not reset it, so step 2 reads the values that step
     * 1 returned.
     */
    static JSONObject userInfo = null;

    /**
     * Current step. PaymentRequestThread writes it before sending, and handleResponse and
     * handleResult read it when the reply arrives; it is 0 until the first request.
     */
    static int step = 0;
    
    /**
     * Caller input for the next request, read by the worker thread when it runs. Its meaning
     * depends on both the step and the array length.
     */
    static String[] extraArgs = null;
    
    public static JSONObject getUserInfo() { return userInfo; }
    
    /**
     * The what argument becomes the worker thread's step, where 1 or 2 selects which request it
     * builds. The models are recreated here, but userInfo from an earlier step is kept.
     */
    public static void startRequest(int what, Context context) {
        PaymentRequest.context = context;
        
        recordStore = new RecordStore(context);
        accountCrypto = new AccountCrypto();
        
        orderInfo = new MerchantOrder();
        accountInfo = new AccountInfo();
        payAccountInfo = new PayAccountInfo();
        cardInfo = new CardInfo();
        
        Dialog progressDialog = null;
        // The dialog is taken from the returned map under the key dlg. A null map leaves no
        // dialog, and the thread skips dismissing it.
        Map<?, ?> progressDialogMap = DialogHelper.createProcessDialog(PayConstants.LOADING_MESSAGE, context);
        if (progressDialogMap != null)
        	progressDialog = (Dialog) progressDialogMap.get("dlg");
        
        new PaymentRequestThread(progressDialog, what, context).start();
    }
    
    /**
     * Worker threads post replies here: what 0 with the body string on success, and -1 with null
     * on failure.
     */
    static Handler handler = new ResponseHandler();
    
    /**
     * Acts only on a non-empty object. RESULTCODE 0 moves forward according to the stored step, 1
     * shows MESSAGE, and 2 shows ERRORCODE and MESSAGE in a confirm dialog that also receives what
     * and step. Any other code shows nothing. getString throws JSONException when a key is
     * missing, and that exception leaves this method.
     */
    private static void handleResult(JSONObject resultJson, int what, int step) throws BadPaddingException, IllegalBlockSizeException, JSONException {
        if (resultJson != null && resultJson.length() > 0) {
            String resultCode = resultJson.getString("RESULTCODE");
            if (!DialogHelper.isEmpty(resultCode)) {
				if ("0".equals(resultCode)) {
					// Branches on the shared step field rather than the parameter; a step other
					// than 1 or 2 ends here with no screen change.
					switch (PaymentRequest.step) {
						case 1 :
							// Saving is opt-in from the input screen, and the card is stored
							// before the confirm screen opens.
							if (AccountPayInputActivity.saveCardNumber) {
								String newAcctNO = AccountPayInputActivity.savedCardNumber;
								String encryptedNewAcct = accountCrypto.encrypt(newAcctNO);
								// Keep the first and last four digits, hide the rest
								String maskedNewAcct = "";
								// Example: 6222001234567890 becomes 6222***7890, while a number
								// shorter than eight characters is stored unmasked.
								if (newAcctNO.length() >= 8) {
									if (newAcctNO != null && newAcctNO.length() >= 8) {
										String newAcctP1 = newAcctNO.substring(0, 4);
										String newAcctP2 = newAcctP1 + "***";

										int len = newAcctNO.length();
										String newAcctP3 = newAcctNO.substring(len - 4, len);
										String newAcctP4 = newAcctP2 + newAcctP3;
										maskedNewAcct += newAcctP4;
									}
								} else {
									maskedNewAcct = newAcctNO;
								}

								// Looks up by the encrypted number. The first match found is
								// deleted before the new record is added, so the card is not
								// stored twice.
								if (recordStore.countAccount(encryptedNewAcct) > 0) {
									AccountRecord dup = recordStore.findAccount(encryptedNewAcct);
									int recID2 = dup.getId();
									recordStore.deleteAccount(recID2);

									AccountRecord newAcctRecord = new AccountRecord();
									newAcctRecord.setAcctNo(newAcctNO);
									newAcctRecord.setMaskedAcctNo(maskedNewAcct);

									recordStore.addAccount(newAcctRecord);
								}
								else {
									AccountRecord newAcctRecord = new AccountRecord();
									newAcctRecord.setAcctNo(newAcctNO);
									newAcctRecord.setMaskedAcctNo(maskedNewAcct);

									recordStore.addAccount(newAcctRecord);
								}
							}
							
							Intent accountPayConfirmIntent = new Intent(context, AccountPayConfirmActivity.class);
							context.startActivity(accountPayConfirmIntent);
							
							break;
						case 2 :
							Intent accountPayResultIntent = new Intent(context, AccountPayResultActivity.class);
							context.startActivity(accountPayResultIntent);
							
							break;
					}
				} else if ("1".equals(resultCode)) {
					String message1 = resultJson.getString("MESSAGE");
					DialogHelper.showNoticeDialog(context, message1);
				} else if ("2".equals(resultCode)) {
					String errorCode2 = resultJson.getString("ERRORCODE");
					String message2 = resultJson.getString("MESSAGE");
					DialogHelper.showConfirmDialog(what, step, context, errorCode2 + "\n" + message2);
				}
			}
            
            // Runs for every result code of a step-1 reply. Example: flag 000001 has 1 as its
            // sixth character, so flagEnabled becomes true, while flag 00000 is too short and
            // leaves it unchanged. A reply without flag throws JSONException.
            if (PaymentRequest.step == 1) {
            	String flag = resultJson.getString("flag");
            	if (!DialogHelper.isEmpty(flag) && flag.length() > 5) {
            		if ("1".equals(flag.substring(5, 6))) {
            			flagEnabled = true;
            		} else {
            			flagEnabled = false;
            		}
            	}
            }
        }
    }
    
    /**
     * Only what 0 is handled, so the -1 messages posted after HTTP or exception failures show
     * nothing here. A reply with a < followed later by > is treated as an error page even if it
     * also holds JSON. Otherwise the text from the first { to the next } is parsed.
     */
    public static void handleResponse(Message msg, Context context) throws BadPaddingException, IllegalBlockSizeException, JSONException {
        int what = msg.what;
        String responseStr = (String)msg.obj;
        
        switch (what) {
            case 0 :
                if (responseStr.indexOf("<", 0) >= 0 && responseStr.indexOf(">", responseStr.indexOf("<", 0)) >= 0) {
                	Map<String, String> errorMap = new HashMap<String, String>();
                	
                	// Example: <p>E01</p><p>Card declined</p> gives errorcode E01 and alert Card
                	// declined. The text starts three characters after <p, which skips the closing
                	// >.
                	String msgHead1 = "<p";
        			String msgTail1 = "</p>";
    				int indexHead1 = responseStr.indexOf(msgHead1, 0);
    				int indexTail1 = responseStr.indexOf(msgTail1, indexHead1);
        			if (indexHead1 >= 0 && indexTail1 >= 0) {
        				errorMap.put("errorcode", responseStr.substring(indexHead1+3, indexTail1));
        			}
    				
        			String msgHead2 = "<p";
        			String msgTail2 = "</p>";
    				// The second paragraph is searched from just past the first </p>.
    				int indexHead2 = responseStr.indexOf(msgHead2, indexTail1+4);
    				int indexTail2 = responseStr.indexOf(msgTail2, indexHead2);
        			if (indexHead2 >= 0 && indexTail2 >= 0) {
        				errorMap.put("alert", responseStr.substring(indexHead2+3, indexTail2));
        			}
        			
        			// A close element switches to the action dialog, which also receives what.
        			String msgHead3 = "<close";
        			String msgTail3 = "</close>";
    				int indexHead3 = responseStr.indexOf(msgHead3, 0);
    				int indexTail3 = responseStr.indexOf(msgTail3, indexHead3);
        			if (indexHead3 >= 0 && indexTail3 >= 0) {
        				errorMap.put("close", "close");
        			}
        			
        			String msgHead4 = "<anchor";
        			String msgTail4 = "</anchor>";
    				int indexHead4 = responseStr.indexOf(msgHead4, 0);
    				int indexTail4 = responseStr.indexOf(msgTail4, indexHead4);
        			if (indexHead4 >= 0 && indexTail4 >= 0) {
        				errorMap.put("anchor", "anchor");
        			}
        			
        			String closePage = errorMap.get("close");
    				String errorCode = errorMap.get("errorcode");
        			String alertMsg = errorMap.get("alert");
        			// A missing paragraph is concatenated as the text null.
        			String errorMsg = errorCode + "\n" + alertMsg;
        			
        			if (!DialogHelper.isEmpty(closePage) && "close".equals(closePage)) {
        				DialogHelper.showActionDialog(what, context, errorMsg);
    				} else {
    					DialogHelper.showNoticeDialog(context, errorMsg);
    				}
                } else if (responseStr.indexOf("{", 0) >= 0 && responseStr.indexOf("}", responseStr.indexOf("{", 0)) >= 0) {
        			// Example: ok{"RESULTCODE":"0"}end gives {"RESULTCODE":"0"}. The cut ends at
        			// the first }, so the reply object must hold no nested objects.
        			String dataMsg = responseStr.substring(responseStr.indexOf("{", 0));
        			String simpleMsg = dataMsg.substring(dataMsg.indexOf("{", 0), dataMsg.indexOf("}", dataMsg.indexOf("{", 0)) + 1); 
        			// The stored step picks the field: step 1 keeps the reply as userInfo and step
        			// 2 as confirmInfo, while any other step parses nothing.
        			if (PaymentRequest.step == 1) {
        				userInfo = new JSONObject(simpleMsg);
        				handleResult(userInfo, what, PaymentRequest.step);
        			}
        			if (PaymentRequest.step == 2) {
        				confirmInfo = new JSONObject(simpleMsg);
        				handleResult(confirmInfo, what, PaymentRequest.step);
        			}
        		}
            	break;
        }
    }
    
    public static JSONObject getConfirmInfo() { return confirmInfo; }
    
    /**
     * Returns at once; the resend runs on its own thread and reports nothing back here.
     */
    public static void resendSms(PayAccountInfo payAccountInfo, String msgIndex, Context context) {
    	PaymentRequest.context = context;
    	new SmsResendThread(payAccountInfo, msgIndex, context).start();
    }
    
    /**
     * Must be called before startRequest, because the worker thread reads the array when it runs.
     * The array is kept by reference.
     */
    public static void setExtraArgs(String[] args) {
    	extraArgs = args;
    }
    
    // Raises every character code by one before the codes are decoded by PayConfig
    private static int[] toShiftedCodes(String data) {
    	int[] result = null;
    	// Null or empty input gives null, not an empty array.
    	if (data == null || data.length() == 0)
    		return null;
    	
    	// Example: ab gives the codes 98 and 99.
    	int[] codes = new int[data.length()];
    	
    	char[] chars = data.toCharArray();
    	if (chars != null) {
    		for (int i = 0; i < chars.length; i++) {
    			codes[i] = (int)chars[i]+1;
    		}
    		
    		result = codes;
    	}
    	
    	return result;
    }
    
    /**
     * A smsUrl starting with http is used whole. Any other value, including an empty one, is first
     * appended to the decoded serverUrl. In both cases the text is shifted by toShiftedCodes and
     * passed to PayConfig.decode. msgIndex comes from the caller, not from payAccountInfo.
     */
    public static HttpPost buildSmsRequest(PayAccountInfo payAccountInfo, String msgIndex, Context context) {
    	HttpPost request = null;
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	
    	if (payAccountInfo.getSmsUrl().startsWith("http") || payAccountInfo.getSmsUrl().startsWith("https")) {
    		String url = PayConfig.decode(toShiftedCodes(payAccountInfo.getSmsUrl()));
    		request = new HttpPost(url);
    	} else {
			int[] temp = PayConfig.serverUrl;
			String head = PayConfig.decode(temp);
			String url = head + payAccountInfo.getSmsUrl();
    		request = new HttpPost(PayConfig.decode(toShiftedCodes(url)));
    	}
    	// Same user-agent header as the main payment request.
    	request.setHeader("MBC-User-Agent", HttpHelper.getUserAgent(context));
    	
    	params.add(new BasicNameValuePair("smsFlowNo", payAccountInfo.getFlowNo()));
        params.add(new BasicNameValuePair("branchId", payAccountInfo.getBranchId()));
        params.add(new BasicNameValuePair("userId", payAccountInfo.getUserId()));
        params.add(new BasicNameValuePair("msgindex", msgIndex));
        params.add(new BasicNameValuePair("mobileNo", payAccountInfo.getMobileNo()));
    	
    	try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this line is not expected to run.
			// Wrapping the exception keeps the method free of checked exceptions.
			throw new RuntimeException(e);
		}
		
		return request;
    }
}
