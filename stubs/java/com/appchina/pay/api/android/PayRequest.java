// Stand-in for the AppChina billing SDK: a charge request's parameters, as key=value&key=value.
package com.appchina.pay.api.android;

import android.content.Context;

public class PayRequest {
	protected StringBuilder params = new StringBuilder();

	public PayRequest(Context context) {
	}

	public void addParam(String key, String value) {
		if (params.length() > 0) {
			params.append('&');
		}
		params.append(key).append('=').append(value);
	}

	public void addParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
