/*
 * Init response that adds the game name, login and floating modes, portrait and landscape splash
 * images, a forgotten-password link, login feedback tips and a bulletin link to the status and
 * message handled by BaseRes. The only constructor takes status and message, so every other field
 * starts as null or zero until its setter runs.
 */
package com.bellalio.game.sdk.data.bean;

public class UserInitRes extends BaseRes {
	
	private String gameName;//游戏的名字
	/**
	 * Plain int mode values with no range check here; if never set, they read as 0.
	 */
	private int loginMode;
	private int floatingMode;

	private String splash_p;//竖屏启动图
	private String splash_h;//横屏启动图
	
	private String forgotPwdUrl;
	private String loginFbTips;	//登陆反馈
	private String bulletinUrl;//公告地址
	
	public UserInitRes(int status, String msg) {
		super(status, msg);
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public int getLoginMode() {
		return loginMode;
	}
	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}
	public int getFloatingMode() {
		return floatingMode;
	}
	public void setFloatingMode(int floatingMode) {
		this.floatingMode = floatingMode;
	}
	public String getSplash_p() {
		return splash_p;
	}
	public void setSplash_p(String splash_p) {
		this.splash_p = splash_p;
	}
	public String getSplash_h() {
		return splash_h;
	}
	public void setSplash_h(String splash_h) {
		this.splash_h = splash_h;
	}
	public String getForgotPwdUrl() {
		return forgotPwdUrl;
	}
	public void setForgotPwdUrl(String forgotPwdUrl) {
		this.forgotPwdUrl = forgotPwdUrl;
	}
	public String getLoginFbTips() {
		return loginFbTips;
	}

	public void setLoginFbTips(String loginFbTips) {
		this.loginFbTips = loginFbTips;
	}

	public String getBulletinUrl() {
		return bulletinUrl;
	}

	public void setBulletinUrl(String bulletinUrl) {
		this.bulletinUrl = bulletinUrl;
	}
}
