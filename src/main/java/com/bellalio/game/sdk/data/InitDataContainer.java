/*
 * Keeps the forgot-password URL, Facebook login tips and bulletin URL from the init response in a
 * lazily created singleton. initData accepts new values only when it is called from code in the
 * com.bellalio.game.sdk package.
 */
package com.bellalio.game.sdk.data;

import android.text.TextUtils;

import com.bellalio.game.sdk.data.bean.UserInitRes;

/**
 * Description : SDK初始化数据容器
 */
public class InitDataContainer {

    private static InitDataContainer mInstance;

    private String forgotPwdUrl;

    private String loginFbTips;

    private String bulletinUrl;

    private InitDataContainer() {
    }

    public static InitDataContainer getInstance() {

        if (mInstance == null) {
            synchronized (InitDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new InitDataContainer();
                }
            }
        }
        return mInstance;
    }

    /**
     * The call is silently ignored when isSDKInvoke reports an outside caller, and the fields stay
     * null until a call is accepted.
     */
    public void initData(UserInitRes userInitRes) {

        if (!isSDKInvoke()) return;

        this.forgotPwdUrl = userInitRes.getForgotPwdUrl();
        this.loginFbTips = userInitRes.getLoginFbTips();
        this.bulletinUrl = userInitRes.getBulletinUrl();

    }

    /**
     * The caught exception's trace starts at this method, so index 1 is initData and index 2 is
     * the code that called initData. A trace shorter than three frames, or an empty class name,
     * counts as SDK-internal.
     */
    public static boolean isSDKInvoke() {

        StackTraceElement[] elements = null;

        int[] probeArray = new int[2];

        // Deliberately out of bounds to capture the caller's stack trace
        try {
            int value = probeArray[4];
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            elements = aioobe.getStackTrace();
        }

        if (null == elements || elements.length < 3) return true;

        String className = elements[2].getClassName();

        if (TextUtils.isEmpty(className) || className.startsWith("com.bellalio.game.sdk")) return true;
        return false;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }
}
