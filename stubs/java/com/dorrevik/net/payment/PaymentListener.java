// Stand-in for the d.cn billing SDK: the payment's listener.
package com.dorrevik.net.payment;

import android.os.Bundle;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.to.DorrevikPaymentTO;

public interface PaymentListener {
	void onComplete(Bundle values);

	void onDorrevikError(DorrevikError error);

	String onQueryStringCreate(DorrevikPaymentTO payment);

	void onError(Error error);
}
