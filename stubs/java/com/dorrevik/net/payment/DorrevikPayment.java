// Stand-in for the d.cn billing SDK: no payment can be made here, so every order stays unpaid.
package com.dorrevik.net.payment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.to.DorrevikPaymentTO;

public class DorrevikPayment {
	/** Set only by tests. */
	static boolean paid;

	public void dialog(Context context, String url, DorrevikPaymentTO payment, PaymentListener listener) {
		String page = url + "?" + listener.onQueryStringCreate(payment);
		Log.i("DorrevikPayment", page);
		if (paid) {
			listener.onComplete(new Bundle());
		} else {
			listener.onDorrevikError(new DorrevikError("unpaid"));
		}
	}
}
