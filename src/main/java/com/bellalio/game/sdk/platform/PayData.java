/*
 * Holds the order being paid as plain fields: the amount, product, server and role, the game's
 * pass-through text, and the SDK order number. The order number stays null until an order has been
 * placed. No field value is checked here.
 */
package com.bellalio.game.sdk.platform;

/**
 * 当前支付订单数据
 */
public class PayData {

	/**
	 * A float: 6 is stored exactly, but 0.1 only approximately, so compare or format amounts with
	 * care.
	 */
	private float money;//金额(元)
	private String productName;//商品名称
	private String serverId;
	private String roleId;
	private String roleName;
	private String extInfo;//游戏方透传信息
	private String bellalioOrderNum;//SDK订单号，下单成功后设置

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getBellalioOrderNum() {
		return bellalioOrderNum;
	}

	public void setBellalioOrderNum(String bellalioOrderNum) {
		this.bellalioOrderNum = bellalioOrderNum;
	}
}
