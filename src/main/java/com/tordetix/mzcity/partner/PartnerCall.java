/*
 * A static entry point for third-party commands that passes cmd and params unchanged to the
 * application singleton's operate dispatcher.
 */
package com.tordetix.mzcity.partner;

import com.tordetix.mzcity.partner.yingyonghui.YingYongHuiApplication;

import java.io.IOException;

public class PartnerCall {
    /**
     * 第三方调用py
     */
    public static void thirdPartyInvoke(String cmd, String params)
            throws IOException {
        YingYongHuiApplication.getInstance().operate(cmd, params);
    }
}
