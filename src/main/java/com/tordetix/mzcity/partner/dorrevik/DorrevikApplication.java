/*
 * Connects the game to the Dorrevik partner SDK. Login and charge requests come either by name
 * through operate or from a small panel with an info line and two buttons. Both paths call the
 * DorrevikInterface singleton with this object as the callback, and onInvokeResult passes each
 * result to native code through NDKMain. postCreate must run before any request, because it hands
 * the interface its Activity context and builds the panel. A charge started from the button first
 * fetches its order fields over HTTP on a background thread.
 */
package com.tordetix.mzcity.partner.dorrevik;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.NDKApplication;
import com.tordetix.mango.ndk.NDKMain;
import com.tordetix.mango.partner.PartnerCallback;
import com.tordetix.mzcity.R;

import java.io.IOException;

public class DorrevikApplication extends NDKApplication implements View.OnClickListener, PartnerCallback {
    
    /**
     * Created lazily by getInstance from the inherited context; the constructor itself never sets
     * it.
     */
    protected static DorrevikApplication instance;
    protected LinearLayout mainLayout;
    protected TextView infoView;
    protected Button loginButton;
    protected Button chargeButton;

    public DorrevikApplication(Activity main) {
        
        super(main);
    }

    public static DorrevikApplication getInstance() {
        
        if(instance == null) instance = new DorrevikApplication(context); 
        return instance;
    }
    
    /**
     * Names other than login and charge are ignored. For charge, params must already be the nine
     * newline-joined fields that DorrevikInterface.invoke splits.
     */
    public void operate(String cmd, String params) throws IOException {
        
        if("login".equals(cmd)) {
            
            DorrevikInterface.getInstance().invoke("login", "", this);
        }else if("charge".equals(cmd)) {
            
            DorrevikInterface.getInstance().invoke("charge", params, this);
        }
    }

    public void postCreate(Bundle icicle) {
        
        super.postCreate(icicle);
        
        DorrevikInterface.getInstance().initSDK(context);

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(context);
        loginButton = new Button(context);
        loginButton.setText("登录");
        loginButton.setOnClickListener(this);
        chargeButton = new Button(context);
        chargeButton.setText("充值");
        chargeButton.setOnClickListener(this);
        mainLayout.addView(infoView);
        mainLayout.addView(loginButton);
        mainLayout.addView(chargeButton);
        // The panel is shown by adding it to the shared GlobalVar.GlobalLayout.
        GlobalVar.GlobalLayout.addView(mainLayout);
    }

    protected Class<?> getResourceClass() {
        
        return R.class;
    }

    public void postResume() {
        
        super.postResume();
    }
    
    protected void showInfo(final String str) {
        
        // showInfo is called from the worker thread in onClick, so the TextView update is wrapped
        // in a Runnable and passed to the inherited invoke instead of being made directly.
        invoke(new Runnable() { public void run() { infoView.setText(str); } });
    }

    public void onClick(View v) {

        if(v == loginButton) {
            
            DorrevikInterface.getInstance().invoke("login", "", this);
        }else if(v == chargeButton) {

            // The order request does network I/O, so it runs on a new thread and not on the click
            // handler's thread.
            new Thread() {

                public void run() {
                    
                    try {

                        // The base URL can be replaced through the mzcity.order system property.
                        // The query always asks for the same order id, game code and partition.
                        String url = System.getProperty("mzcity.order", "http://203.0.113.10:8102") + "/dorrevik_get_order?id=45489&gamecode=12&partition=mzc_ap01";
                        String[] info = httpGet(url);
                        // The response is read by index. A "0" in slot 0 means success, and slots
                        // 1 to 9 then hold the payment fields. Otherwise slot 1 holds a message to
                        // show.
                        if("0".equals(info[0])) {
                            
                            String mid = info[1];
                            String gid = info[2];
                            String sid = info[3];
                            String uif = info[4];
                            String utp = info[5];
                            String eif = info[6];
                            String bakurl = info[7];
                            String timestamp = info[8];
                            String verstring = info[9];
                            
                            // The fields are joined with newlines in the same order
                            // DorrevikInterface.invoke reads them back by index, so no field may
                            // itself contain a newline.
                            String param = mid+"\n"+gid+"\n"+sid+"\n"+uif+"\n"+utp+"\n"+eif+"\n"+bakurl+"\n"+timestamp+"\n"+verstring;

                            DorrevikInterface.getInstance().invoke("charge", param, DorrevikApplication.this);
                        }else {
                            
                            showInfo(info[1]);
                        }
                        
                    }catch(Exception ex) {
                        
                        // Any failure, including a response with too few slots, is shown as text
                        // in the info line.
                        showInfo(ex.toString());
                    }
                }
            }.start();
        }
    }

    public void onInvokeResult(String cmd, int retCode, String result) {

        // Each SDK result is forwarded unchanged as command, code and message.
        NDKMain.partnerInvokeResult(cmd, retCode, result);
    }
}
