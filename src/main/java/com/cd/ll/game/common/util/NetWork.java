/*
 * Classifies the device's active connection into one of five codes: none, 2G, 3G, 4G or WiFi. It
 * asks ConnectivityManager for the active network, branches on its type, and for mobile networks
 * on its subtype.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWork {

    /**
     * 未连网
     */
    public static final int NO_NET = 0;
    /**
     * 连接GPRS网络
     */
    public static final int G2 = 1;
    /**
     * 连接3G网络
     */
    public static final int G3 = 2;
    /**
     * 连接4G网络
     */
    public static final int G4 = 3;
    /**
     * 连接WiFi网络
     */
    public static final int WIFI = 4;

    public static int getCurrentNetType(Context context) {
        int netState = NO_NET;

        // Needs a non-null Context. The cast relies on CONNECTIVITY_SERVICE returning a
        // ConnectivityManager.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when there is no default network, so this branch yields
        // NO_NET.
        if (info == null) {
            // 当前没有网络
            netState = NO_NET;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // 当前是WiFi网络
            netState = WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // 移动网络，按子类型区分2G/3G/4G，其余子类型返回0
            int subtype = info.getSubtype();
            // Only the listed subtypes are mapped. Others, such as HSPA or 1xRTT, leave netState
            // at NO_NET, so a connected mobile link can still return 0. Connection types other
            // than WiFi and mobile, such as Ethernet, also fall through to 0.
            if (subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_GPRS
                    || subtype == TelephonyManager.NETWORK_TYPE_EDGE) {
                // 2G
                netState = G2;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                // 3G
                netState = G3;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                // 4G
                netState = G4;
            }
        }

        return netState;
    }
}
