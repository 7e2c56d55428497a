// Stand-in for the d.cn billing SDK: the order to pay.
package com.dorrevik.to;

public class DorrevikPaymentTO {
	public String mid;
	public String gid;
	public String sid;
	public String uif;
	public String utp;
	public String eif;
	public String bakurl;
	public String timestamp;
}
