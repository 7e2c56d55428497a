/*
 * Hosts the game as a StandardActivity backed by a YingYongHuiApplication, and turns the payment
 * activity's result for request code 199 into a charge callback on that application.
 */
package com.tordetix.mzcity.partner.yingyonghui;

import android.content.Intent;

import com.tordetix.android.StandardActivity;
import com.tordetix.mango.partner.PartnerCallback;
import com.tordetix.mango.partner.PartnerInterface;

/**
 * 标准界面
 */
public class YingYongHuiActivity extends StandardActivity {
	public YingYongHuiActivity() {
		application = new YingYongHuiApplication(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 199: 充值请求码
		if (requestCode == 199) {
			// Success needs both RESULT_OK and a non-null Intent; any other outcome reports
			// retCode 1.
			if (RESULT_OK == resultCode && data != null) {
				((PartnerCallback) application).onInvokeResult(
						PartnerInterface.CMD_CHARGE, 0, "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd");
			} else {
				((PartnerCallback) application).onInvokeResult(
						PartnerInterface.CMD_CHARGE, 1, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			}
		}
		// Always forwards to the base class, so other request codes are still handled there.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
