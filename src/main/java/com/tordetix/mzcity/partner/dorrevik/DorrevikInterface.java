/*
 * Wraps the Dorrevik SDK login and payment dialogs behind a string command call. invoke sends
 * "login" to login, and sends "charge" to charge after splitting its newline-joined parameter into
 * nine fields. Both methods pass their work to Platform.invoke as a Runnable and open the SDK
 * dialog on the Activity stored by initSDK, so initSDK must be called first. Every dialog outcome
 * goes to the caller's PartnerCallback as the command name, a code (0 success, 1 error, 2 login
 * cancelled) and a token or message.
 */
package com.tordetix.mzcity.partner.dorrevik;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.error.DialogError;
import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.DialogListener;
import com.dorrevik.net.Dorrevik;
import com.dorrevik.net.payment.DorrevikPayment;
import com.dorrevik.net.payment.PaymentListener;
import com.dorrevik.to.DorrevikPaymentTO;
import com.tordetix.android.Platform;
import com.tordetix.mango.partner.PartnerCallback;
import com.tordetix.mango.partner.PartnerInterface;

import java.net.URLEncoder;

public class DorrevikInterface extends PartnerInterface {
	protected static String APP_ID = "YOUR_APP_ID";
	protected static String APP_KEY = "YOUR_APP_KEY";
	private Activity context;

	/**
	 * instance is inherited from PartnerInterface, and the cast assumes nothing has stored a
	 * different subclass there.
	 */
	public static DorrevikInterface getInstance() {

		if (instance == null)
			instance = new DorrevikInterface();
		return (DorrevikInterface) instance;
	}

	public void initSDK(Activity context) {
		this.context = context;
	}

	public void invoke(String cmd, String param, PartnerCallback callback) {
		if ("login".equals(cmd)) {
			login(callback);
		} else if ("charge".equals(cmd)) {
			// At least nine parts are needed; extra parts are ignored. Fewer parts throw
			// ArrayIndexOutOfBoundsException. Because split drops trailing empty strings, an empty
			// last field such as verstring also leaves only eight parts.
			String[] secs = param.split("\n");
			charge(secs[0], secs[1], secs[2], secs[3], secs[4], secs[5],
					secs[6], secs[7], secs[8], callback);
		} else
			throw new IllegalArgumentException();
	}

	protected void login(final PartnerCallback callback) {
		Platform.invoke(new Runnable() {
			public void run() {
				Dorrevik dorrevik = new Dorrevik(APP_ID, APP_KEY);
				dorrevik.dialog(context, "/open/login.html", "圣域之战", new DialogListener() {

					public void onCannel() {
						// Code 2 marks a user cancel, kept apart from code 1, which covers both
						// SDK and dialog errors.
						callback.onInvokeResult("login", 2, "用户取消登录");
					}

					public void onComplete(Bundle bundle) {
						String token = bundle.getString("token");
						// On success the result string is the token taken from the dialog's
						// bundle.
						callback.onInvokeResult("login", 0, token);
					}

					public void onDorrevikError(DorrevikError error) {
						callback.onInvokeResult("login", 1, error.getMessage());
					}

					public void onError(DialogError error) {
						callback.onInvokeResult("login", 1, error.getMessage());
					}
				});
			}
		});
	}

	protected void charge(final String mid, final String gid,
			final String sid, final String uif, final String utp,
			final String eif, final String bakurl, final String timestamp,
			final String verstring, final PartnerCallback callback) {
		Platform.invoke(new Runnable() {
			public void run() {
				DorrevikPayment dorrevikPayment = new DorrevikPayment();
				
				DorrevikPaymentTO payment = new DorrevikPaymentTO();
				payment.mid = mid; //游戏 id
				payment.gid = gid; //分配的 gid
				payment.sid = sid; //区 id
				payment.uif = uif; //用 户 名 ( 原样 返回 给游 戏方 ) 
				payment.utp = utp;
				payment.eif = eif;
				payment.bakurl = bakurl; //支付结果返回的 url
				payment.timestamp = timestamp; //需要传入时间戳
				
				dorrevikPayment.dialog(context, "http://zf.d.cn/189pay2/wap2paylist.do",
						payment, new PaymentListener() {

							public void onComplete(Bundle bundle) {
								// A fixed success message is reported; nothing is read from the
								// bundle.
								callback.onInvokeResult("charge", 0, "充值成功");
							}

							public void onDorrevikError(DorrevikError error) {
								callback.onInvokeResult("charge", 1, error
										.getMessage());
							}

							// Supplies the query string for the payment dialog. Only uif and
							// bakurl are URL-encoded. eif and verstring are taken from the
							// captured arguments rather than the payment object, and verstring is
							// never set on the payment at all.
							public String onQueryStringCreate(
									DorrevikPaymentTO payment) {
								StringBuilder sb = new StringBuilder();
								sb.append("mid=").append(payment.mid);
								sb.append("&gid=").append(payment.gid);
								sb.append("&sid=").append(payment.sid);
								sb.append("&uif=").append(URLEncoder.encode(payment.uif));
								sb.append("&utp=").append(payment.utp);
								sb.append("&eif=").append(eif);
								sb.append("&bakurl=").append(URLEncoder.encode(payment.bakurl));	
								sb.append("&timestamp=").append(
										payment.timestamp);
								sb.append("&verstring=").append(verstring);
								return sb.toString();
							}

							public void onError(Error error) {
								callback.onInvokeResult("charge", 1, error
										.getMessage());
							}
						});
			}
		});
	}

}
