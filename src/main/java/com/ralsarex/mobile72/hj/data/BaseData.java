package com.ralsarex.mobile72.hj.data;

/**
 * The school server's reply: code 0 for success, otherwise a message saying why it refused.
 */
public class BaseData {

	private final int code;

	private final String message;

	public BaseData(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
