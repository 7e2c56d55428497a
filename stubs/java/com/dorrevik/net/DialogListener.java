// Stand-in for the d.cn sign-in SDK: the sign-in dialog's listener.
package com.dorrevik.net;

import android.os.Bundle;

import com.dorrevik.error.DialogError;
import com.dorrevik.error.DorrevikError;

public interface DialogListener {
	void onCannel();

	void onComplete(Bundle values);

	void onDorrevikError(DorrevikError error);

	void onError(DialogError error);
}
