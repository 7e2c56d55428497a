// Stand-in for the d.cn SDK: an error of the sign-in page.
package com.dorrevik.error;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
