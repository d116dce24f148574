/*
 * Bundles what a successful login returned as fields set once in the constructor, with read-only
 * getters. The password is held as given; LoginComplete encodes it with the device id before
 * storing it.
 */
package com.bellalio.game.sdk.task.bellalio;

/**
 * 登录成功后服务器返回的玩家数据
 */
public class LoginData {

	private String userId;
	private String account;
	private String gameName;
	private String password;//明文密码
	private String sign;//服务器对登录结果的签名，交给游戏方校验
	private boolean isBindPhone;//是否已绑定手机

	public LoginData(String userId, String account, String gameName, String password, String sign,
			boolean isBindPhone) {
		this.userId = userId;
		this.account = account;
		this.gameName = gameName;
		this.password = password;
		this.sign = sign;
		this.isBindPhone = isBindPhone;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPassword() {
		return password;
	}

	public String getSign() {
		return sign;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}
}
