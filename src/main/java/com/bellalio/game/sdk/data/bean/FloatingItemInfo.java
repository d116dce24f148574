/*
 * Holds one floating menu entry as plain fields with getters and setters. hasNewMsg is false and
 * the strings are null until set.
 */
package com.bellalio.game.sdk.data.bean;

/**
 * 悬浮菜单项
 */
public class FloatingItemInfo {

	private String name;//菜单名称
	private String icon;//图标地址
	private String linkUrl;//点击打开的页面地址
	private boolean hasNewMsg;//是否有新消息（显示红点）

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public boolean isHasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}
}
