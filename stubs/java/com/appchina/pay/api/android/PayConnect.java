// Stand-in for the AppChina billing SDK: keeps the product id it is started with.
package com.appchina.pay.api.android;

import android.content.Context;

public class PayConnect {
	private static PayConnect instance;
	protected String productId;

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	public void init(String productId) {
		this.productId = productId;
	}
}
