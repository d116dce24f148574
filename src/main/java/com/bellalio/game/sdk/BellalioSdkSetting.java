/*
 * Holds the SDK start-up settings, filled through setters, and carries them between Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel walk the same fields in the
 * same order. Any field added to one must be added to the other at the same position, or every
 * later value is read into the wrong field. gameName has no accessor here and does not take part
 * in parceling.
 */
package com.bellalio.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BellalioSdkSetting implements Parcelable {

    private boolean DEBUG;//是否输出log

    private String appid;//应用的appid

    private String appkey;//应用的appkey

    private String privateKey;//通信的privateKey

    private String gameName;//游戏名

    /**
     * Holds a BellaLioOrientation value.
     */
    private int orientation;//游戏屏幕方向

    private int lockLoginCannelStatus;

    private int lockFloatingCannelStatus;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getLockLoginCannelStatus() {
        return lockLoginCannelStatus;
    }

    public void setLockLoginCannelStatus(int lockLoginCannelStatus) {
        this.lockLoginCannelStatus = lockLoginCannelStatus;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }



    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean goes out as one byte, 1 or 0, and is read back at the top of
        // createFromParcel. The order here is debug, appid, appkey, privateKey,
        // lockLoginCannelStatus, orientation, lockFloatingCannelStatus.
        parcel.writeByte((byte) (DEBUG ? 1 : 0));
        parcel.writeString(appid);
        parcel.writeString(appkey);
        parcel.writeString(privateKey);
        parcel.writeInt(lockLoginCannelStatus);
        parcel.writeInt(orientation);
        parcel.writeInt(lockFloatingCannelStatus);
    }

    public static final Creator<BellalioSdkSetting> CREATOR = new Creator<BellalioSdkSetting>() {
        @Override
        public BellalioSdkSetting createFromParcel(Parcel parcel) {
            // The nested Creator can assign the private fields directly, so no setters are used on
            // the way back.
            BellalioSdkSetting setting = new BellalioSdkSetting();
            // Any non-zero byte reads back as true.
            setting.DEBUG = parcel.readByte() != 0;
            setting.appid = parcel.readString();
            setting.appkey = parcel.readString();
            setting.privateKey = parcel.readString();
            setting.lockLoginCannelStatus=parcel.readInt();
            setting.orientation = parcel.readInt();
            setting.lockFloatingCannelStatus = parcel.readInt();
            return setting;
        }

        @Override
        public BellalioSdkSetting[] newArray(int size) {
            // Called by Parcel for array fields; every slot starts as null.
            return new BellalioSdkSetting[size];
        }
    };
}
