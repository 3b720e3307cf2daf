/*
 * Holds the reply to a query on whether an upgrade prompt is enabled: a code, an icon id, an
 * enable flag and a file name. writeToParcel stores the flag as an int, placed between iconId and
 * fileName. The Parcel constructor turns it back into a boolean by comparing with 1. All four
 * values follow the HttpEntity data in a fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 获取升级使能的http报文解析类
 */

public class ObtainPromotionEnableEntity extends HttpEntity {

    public int code;
    public String iconId;
    public boolean enable;
    public String fileName;

    public static final Creator<ObtainPromotionEnableEntity> CREATOR = new Creator<ObtainPromotionEnableEntity>() {
        @Override
        public ObtainPromotionEnableEntity createFromParcel(Parcel source) {
            return new ObtainPromotionEnableEntity(source);
        }

        @Override
        public ObtainPromotionEnableEntity[] newArray(int size) {
            return new ObtainPromotionEnableEntity[size];
        }
    };

    public ObtainPromotionEnableEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIconId() {
        return iconId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    @Override
    public String toString() {
        return "ObtainPromotionEnableEntity{" +
                "mCode=" + code +
                ", mIconId='" + iconId + '\'' +
                ", mEnable=" + enable +
                ", mFileName='" + fileName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.iconId);
        // true becomes 1 and false becomes 0.
        dest.writeInt(this.enable ? 1 : 0);
        dest.writeString(this.fileName);
    }

    public ObtainPromotionEnableEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.iconId = in.readString();
        // Only exactly 1 reads back as true; 0 or any other value gives false. This read must sit
        // between the two readString calls to match the write order.
        this.enable = in.readInt() == 1;
        this.fileName = in.readString();
    }
}
