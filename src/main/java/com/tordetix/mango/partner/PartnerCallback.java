package com.tordetix.mango.partner;

/**
 * Receives the result of a partner SDK command.
 */
public interface PartnerCallback {
	void onInvokeResult(String cmd, int retCode, String result);
}
