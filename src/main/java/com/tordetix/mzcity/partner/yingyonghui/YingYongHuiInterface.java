/*
 * Adapts the partner interface to the pay SDK. initSDK stores the activity and initializes
 * PayConnect, and invoke runs charge requests inside a Runnable handed to Platform.invoke. charge
 * builds a PayRequest from the static settings and the caller's values, then starts
 * PayProxyActivity for a result with request code 199. YingYongHuiActivity turns that result into
 * the callback.
 */
package com.tordetix.mzcity.partner.yingyonghui;

import android.app.Activity;
import android.content.Intent;

import com.appchina.pay.api.android.PayConnect;
import com.appchina.pay.api.android.PayProxyActivity;
import com.appchina.pay.api.android.PayRequest;
import com.tordetix.android.Platform;
import com.tordetix.mango.partner.PartnerCallback;
import com.tordetix.mango.partner.PartnerInterface;

public class YingYongHuiInterface extends PartnerInterface {
	protected static String PRODUCT_ID = "YOUR_PRODUCT_ID";
	protected static String PRODUCT_NAME = "\u02a5\ufffd\ufffd\u05ae\u057d";
	protected static String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
	protected static String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
	protected static String MOD_KEY = "YOUR_MOD_KEY";
	protected static String CHARGE_POINT = "YOUR_CHARGE_POINT";
	/**
	 * Set only by initSDK; charge builds its Intent and PayRequest from it and starts the payment
	 * activity on it.
	 */
	private Activity context;

	/**
	 * Uses the instance field shared through PartnerInterface and creates an object on the first
	 * call; the base constructor registers that new object in the field.
	 */
	public static YingYongHuiInterface getInstance() {
		if (instance == null) {
			instance = new YingYongHuiInterface();
		}
		return (YingYongHuiInterface) instance;
	}

	public void initSDK(Activity context) {
		this.context = context;
		/** 请使用初始化方法 */
		PayConnect.getInstance(context).init(PRODUCT_ID);

	}

	/**
	 * 执行操作
	 */
	@Override
	public void invoke(final String cmd, final String param,
			final PartnerCallback callback) {
		Platform.invoke(new Runnable() {
			@Override
			public void run() {

				/* 充值 */
				if (PartnerInterface.CMD_CHARGE.equals(cmd)) {
					// param must hold user, price and partition joined by newlines, so "alice",
					// "600" and "3" give userName alice, price 600 and ext 3. Fewer than three
					// parts throws ArrayIndexOutOfBoundsException, and a non-numeric price throws
					// NumberFormatException.
					String params[] = param.split("\n");
					String userName = params[0];
					int price = Integer.parseInt(params[1]);
					String ext = params[2];
					charge(userName, price, ext, callback);
				}

				else {
					throw new IllegalArgumentException();
				}
			}
		});
	}

	/**
	 * 充值界面
	 */
	protected void charge(String accountID, int money, String partition,
			PartnerCallback callback) {

		// 调用支付
		Intent intent = new Intent(context, PayProxyActivity.class);

		// The order number joins the account, the current milliseconds and the partition with
		// underscores, for example alice_<millis>_3.
		PayRequest payRequest = new PayRequest(context);
		// App key
		payRequest.addParam("appkey", PRODUCT_KEY);
		// App的mod key，用于鉴权验证
		payRequest.addParam("appmodkey", MOD_KEY);
		// 应用资源服务器的公钥，应用资源服务器可通过验签来验证客户端的身份
		payRequest.addParam("appresppkey", PUBLIC_KEY);
		// 应用id
		payRequest.addParam("waresid", PRODUCT_ID);
		// 计费点id
		payRequest.addParam("ChargePoint", CHARGE_POINT);
		// 商品数量
		payRequest.addParam("Quantity", 1);
		// 自定义订单号（用于对账）
		payRequest.addParam("exOrderNo", accountID + "_"
				+ System.currentTimeMillis() + "_" + partition);
		// 价格
		payRequest.addParam("price", money);
		payRequest.addParam("keyFlag", 1);
		intent.putExtra("pay_url", payRequest.toString());
		// Request code 199 is the one YingYongHuiActivity.onActivityResult checks, so the outcome
		// reaches the callback through that activity and not through the callback argument here.
		context.startActivityForResult(intent, 199);
	}

}
