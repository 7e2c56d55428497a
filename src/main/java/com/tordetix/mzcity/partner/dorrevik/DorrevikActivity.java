/*
 * Activity that installs a DorrevikApplication, built for itself, as its application object.
 */
package com.tordetix.mzcity.partner.dorrevik;

import com.tordetix.android.StandardActivity;

public class DorrevikActivity extends StandardActivity {

    public DorrevikActivity() {

        super();

        this.application = new DorrevikApplication(this);
    }
    
}
