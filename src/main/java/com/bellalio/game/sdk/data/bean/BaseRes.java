package com.bellalio.game.sdk.data.bean;

/**
 * Status and message of a server answer; status 1 is success.
 */
public class BaseRes {

	private int status;
	private String msg;

	public BaseRes(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	/**
	 * Any status other than 1, including 0 and negative values, is a failure.
	 */
	public boolean isSuccess() {
		return status == 1;
	}

	public String getMsg() {
		return msg;
	}
}
