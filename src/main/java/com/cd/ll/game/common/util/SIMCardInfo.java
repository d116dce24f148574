/*
 * Reads SIM details through a TelephonyManager fetched once in the constructor. It can give the
 * line number with "+86" removed, a carrier code from the IMSI prefix, and the raw IMSI. The
 * getters query TelephonyManager on every call.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {

    /**
     * 中国电信
     */
    public static final int CHINA_TELECOM = 1;

    /**
     * 中国移动
     */
    public static final int CHINA_MOBIL = 2;

    /**
     * 中国联通
     */
    public static final int CHINA_UNICOM = 3;


    private TelephonyManager telephonyManager;

    /**
     * IMSI(International Mobile Subscriber Identification)是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。
     * - IMSI由MCC、MNC、MSIN组成，其中MCC为移动国家号码，由3位数字组成，唯一地识别移动客户所属的国家，我国为460；
     * - MNC为网络id，由2位数字组成，用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01,中国电信为03
     * 46000 中国移动
     * 46001 联通
     * 46003 中国电信
     */
    private String IMSI;


    public SIMCardInfo(Context context) {

        // The Context is used only here and is not kept.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取手机号码，去掉"+86"前缀
     * @return 空字符串表示获取失败
     */
    public String getNativePhoneNumber() {
        String nativePhoneNumber = telephonyManager.getLine1Number();

        if (nativePhoneNumber==null)
       return "";
        // replace strips every "+86" in the string, not just the leading one; for "+8612345" the
        // result is "12345".
        if (nativePhoneNumber.startsWith("+86"))
            nativePhoneNumber = nativePhoneNumber.replace("+86", "");
        
        return nativePhoneNumber;
    }

    /**
     * 返回手机服务商
     *
     * @return CHINA_MOBIL、CHINA_UNICOM或者CHINA_TELECOM, 0表示获取失败或未知
     */
    public int getProvidersName() {

        // Besides returning a code, this stores the latest IMSI in the field; getIMSI does not use
        // that field.
        IMSI = telephonyManager.getSubscriberId();
        // A missing IMSI is reported as 0, the same as an unrecognised carrier. Prefix 46002 also
        // counts as CHINA_MOBIL.
        if (IMSI==null)
        return 0;
        // IMSI号前面3位460是国家，紧接着后面2位数00 02是中国移动，01是中国联通，03是中国电信。
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
            return CHINA_MOBIL;
        else if (IMSI.startsWith("46001"))
            return CHINA_UNICOM;
        else if (IMSI.startsWith("46003"))
            return CHINA_TELECOM;
        else
            return 0;
    }

    /**
     * 获取手机IMSI号
     *
     * @return null表示获取失败
     */
    public String getIMSI() {
        return telephonyManager.getSubscriberId();
    }
}
