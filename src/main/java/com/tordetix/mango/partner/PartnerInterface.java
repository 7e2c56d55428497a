/*
 * Defines the base class for partner SDK adapters: command names that callers pass to invoke along
 * with a result callback, and a static instance field that each new subclass object registers
 * itself in when it is constructed.
 */
package com.tordetix.mango.partner;

public abstract class PartnerInterface {
	public static PartnerInterface instance;

	public static final String CMD_LOGIN = "login";// 登录
	public static final String CMD_QUICKREG = "quickreg";// 快速注册
	public static final String CMD_REGISTER = "register";// 注册
	public static final String CMD_LOGOUT = "logout";// 注销用户
	public static final String CMD_USERCENTER = "usercenter";// 用户中心
	public static final String CMD_USERBBS = "userbbs";// 用户社区
	public static final String CMD_CHARGE = "charge";// 充值
	public static final String CMD_FLOATBUTTON = "floatbutton";// 浮动框，适用于不主动弹出界面的SDK
	public static final String CMD_CHECKUPDATE = "checkupdate";// 检查更新
	public static final String CMD_REFRESHTOKEN = "refreshtoken";// 刷新Token

	public PartnerInterface() {
		// The last object constructed replaces any earlier one, and subclass getInstance methods
		// read this shared field.
		instance = this;
	}

	public abstract void invoke(String cmd, String param,
			PartnerCallback callback);
}
