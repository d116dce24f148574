package com.cd.ll.game.sdk;

/**
 * SDK回调
 */
public interface SDKCallBackListener {
    /**
     * @param code 回调状态码
     * @param msg 回调信息
     */
    public void callBack(int code, String msg);
}
