package com.bellalio.game.sdk.platform;

/**
 * 平台SDK回调类
 */
public interface PlatformCallBackListener {
	
	/**
	 * 回调结果
	 * @param status 结果标记: 1为初始化成功，3为登录成功，4为登录取消
	 * @param desc 描述
	 */
	void callBack(int status,String desc);
	
}
