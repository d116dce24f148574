/*
 * Holds one saved login record: a history id, uid, account, password, p2, game name and last login
 * time. It can be filled through the no-argument constructor and setters, or through either full
 * constructor; the six-argument form leaves historyId null, and the seven-argument form supplies
 * it.
 */
package com.bellalio.game.sdk.data.bean;

public class LoginHistory {
	
	/**
	 * Boxed Integer, so it stays null until a record id is given, as it is after the six-argument
	 * constructor.
	 */
	private Integer historyId;
	private String uid;
	private String account;
	private String password;
	private String p2;
	private String gameName;
	/**
	 * Kept as a plain String rather than a parsed time, and no format is checked here.
	 */
	private String lastLoginTime;
	
	
	public LoginHistory(){}
	
	public LoginHistory(String uid,String account, String password, String p2,
			String gameName, String lastLoginTime) {
		super();
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}

	public LoginHistory(Integer historyId,String uid, String account, String password, String p2,
			String gameName, String lastLoginTime) {
		super();
		this.uid = uid;
		this.historyId = historyId;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Integer getHistoryId() {
		return historyId;
	}

	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getP2() {
		return p2;
	}
	public void setP2(String p2) {
		this.p2 = p2;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	/**
	 * Builds a bracketed list of the fields; uid is not part of it.
	 */
	@Override
	public String toString() {
		return "LoginHistory [historyId=" + historyId + ", account=" + account
				+ ", password=" + password + ", p2=" + p2 + ", gameName="
				+ gameName + ", lastLoginTime=" + lastLoginTime + "]";
	}

}
