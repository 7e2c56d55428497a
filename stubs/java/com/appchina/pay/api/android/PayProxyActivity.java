// Stand-in for the AppChina billing SDK's pay screen: no payment can be made here, so it answers unpaid.
package com.appchina.pay.api.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayProxyActivity extends Activity {
	/** Set only by tests. */
	static boolean paid;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.i("PayProxyActivity", "" + getIntent().getStringExtra("pay_url"));
		if (paid) {
			setResult(RESULT_OK, new Intent());
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
