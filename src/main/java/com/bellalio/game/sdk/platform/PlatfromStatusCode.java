package com.bellalio.game.sdk.platform;

/**
 * <p/>
 * 平台支付返回状态码
 */

public class PlatfromStatusCode {
    /**
     * 初始化成功
     */
    public static final int INIT_SUCC = 1;
    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = 2;
    /**
     * 登录成功
     */
    public static final int LOGIN_SUCCESS = 3;
    /**
     * 登录取消
     */
    public static final int LOGIN_CANCEL = 4;
    /**
     * 登录失败
     */
    public static final int LOGIN_FAIL = 5;
    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 6;
    /**
     * 支付取消
     */
    public static final int PAY_CANCEL = 7;
    /**
     * 支付失败
     */
    public static final int PAY_FAIL = 8;
    /**
     * 订单提交，等待回调
     */
    public static final int PAY_SUBMIT_ORDER = 9;
}
