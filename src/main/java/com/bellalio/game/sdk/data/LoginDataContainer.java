/*
 * Keeps the floating menu items delivered after login in a lazily created singleton. initData
 * converts each map in the floatingItems list into a FloatingItemInfo, but only when it is called
 * from code in the com.bellalio.game.sdk package.
 */
package com.bellalio.game.sdk.data;

import android.text.TextUtils;

import com.bellalio.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 登录成功后的有关数据容器(包括浮标等数据)
 */
public class LoginDataContainer {

    private static LoginDataContainer mInstance;

    private List<FloatingItemInfo> floatingItemList;

    private LoginDataContainer() {
    }

    public static LoginDataContainer getInstance() {

        if (mInstance == null) {
            synchronized (LoginDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new LoginDataContainer();
                }
            }
        }
        return mInstance;
    }

    public void initData(Map<String, Object> dataMap) {

        if (!isSDKInvoke()) return;

        // A missing key or a non-list value leaves the previous list untouched, and so does an
        // empty list.
        if (dataMap.containsKey("floatingItems") && (dataMap.get("floatingItems") instanceof List)) {

            List<Map<String, Object>> items = (List<Map<String, Object>>) dataMap.get("floatingItems");

            if (!items.isEmpty()) {

                // A fresh list replaces the old one, so items from earlier calls do not pile up.
                floatingItemList = new ArrayList<>();

                for (Map<String, Object> item : items) {

                    FloatingItemInfo itemInfo = new FloatingItemInfo();
                    // Each item map must hold name, icon, linkUrl and newMsg, because toString on
                    // an absent key throws NullPointerException.
                    itemInfo.setName(item.get("name").toString());
                    itemInfo.setIcon(item.get("icon").toString());
                    itemInfo.setLinkUrl(item.get("linkUrl").toString());
                    // newMsg becomes true only when its text equals "true" ignoring case, as
                    // Boolean.parseBoolean defines.
                    itemInfo.setHasNewMsg(Boolean.parseBoolean(item.get("newMsg").toString()));
                    floatingItemList.add(itemInfo);

                }
            }
        }
    }

    /**
     * Index 2 of the trace is the caller of initData. A trace too short for that, or an empty
     * class name, counts as SDK-internal.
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

    /**
     * Null until initData has accepted a non-empty list.
     */
    public List<FloatingItemInfo> getFloatingItemList() {
        return floatingItemList;
    }
}
