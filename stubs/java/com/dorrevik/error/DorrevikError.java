// Stand-in for the d.cn SDK: an error the d.cn service reports.
package com.dorrevik.error;

public class DorrevikError extends Exception {
	public DorrevikError(String message) {
		super(message);
	}
}
