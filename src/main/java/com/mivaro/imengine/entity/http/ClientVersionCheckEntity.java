/*
 * Carries the client version check result: a string code tested against the CODE_* values, a
 * message, a Y/N mandatory-update flag, a release type, and version details for the official and
 * gray releases. Parcel transfer writes the parent's state and then these six fields in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 检测IM是否需要显示更新提示框
 */
public class ClientVersionCheckEntity extends HttpEntity {
    /**
     * 必须更新
     */
    public static final String CODE_NEED_UPDATE = "0";
    /**
     * 已是最新可以使用
     */
    public static final String CODE_NEWEST = "1000";
    /**
     * 服务端错误
     */
    public static final String CODE_ERROR = "9999";

    /**
     * Values for type, naming which release channel the response refers to.
     */
    public static final int TYPE_OFFICIAL_VERSION = 0;
    public static final int TYPE_GRAY_VERSION = 1;
    public static final int TYPE_INTERNAL_TESTING_VERSION = 2;
    /**
     * Values for isUpdate, compared as strings: "Y" means the update is mandatory and "N" means it
     * is optional.
     */
    public static final String IS_UPDATE_MANDATORY = "Y";
    public static final String IS_UPDATE_OPTIONAL = "N";


    /**
     * String code, so it must match CODE_NEED_UPDATE, CODE_NEWEST or CODE_ERROR by text; for
     * example "1000" means the client is up to date.
     */
    public String code;
    public String msg;
    public String isUpdate;
    /**
     * Defaults to 0, which equals TYPE_OFFICIAL_VERSION, so an unfilled object reads as the
     * official channel.
     */
    public int type;
    /**
     * Either version object may be null; writeParcelable records a null and readParcelable returns
     * null for it.
     */
    public VersionEntity officialVersionEntity;
    public VersionEntity grayVersionEntity;

    public static final Parcelable.Creator<ClientVersionCheckEntity> CREATOR
            = new Parcelable.Creator<ClientVersionCheckEntity>() {
        public ClientVersionCheckEntity createFromParcel(Parcel in) {
            return new ClientVersionCheckEntity(in);
        }

        public ClientVersionCheckEntity[] newArray(int size) {
            return new ClientVersionCheckEntity[size];
        }
    };

    public ClientVersionCheckEntity() {

    }

    public String getCode() {
        return code;
    }

    public VersionEntity getGrayVersionEntity() {
        return grayVersionEntity;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getMsg() {
        return msg;
    }

    public VersionEntity getOfficialVersionEntity() {
        return officialVersionEntity;
    }

    public int getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGrayVersionEntity(VersionEntity grayVersionEntity) {
        this.grayVersionEntity = grayVersionEntity;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOfficialVersionEntity(VersionEntity officialVersionEntity) {
        this.officialVersionEntity = officialVersionEntity;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new StringBuffer("ClientVersionCheckEntity{")
                .append("mCode='").append(code).append('\'')
                .append(", mMsg='").append(msg).append('\'')
                .append(", mIsUpdate='").append(isUpdate).append('\'')
                .append(", mType=").append(type)
                .append(", mOfficialVersionEntity=").append(officialVersionEntity)
                .append(", mGrayReleaseEntity=").append(grayVersionEntity)
                .append('}')
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent first, then code, msg, isUpdate, type and the two versions; the Parcel
        // constructor reads them in exactly this sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.isUpdate);
        dest.writeInt(this.type);
        dest.writeParcelable(this.officialVersionEntity, flags);
        dest.writeParcelable(this.grayVersionEntity, flags);
    }

    public ClientVersionCheckEntity(Parcel in) {
        super(in);
        this.code = in.readString();
        this.msg = in.readString();
        this.isUpdate = in.readString();
        this.type = in.readInt();
        // VersionEntity's class loader is needed so that readParcelable can find its CREATOR; the
        // official version is read before the gray one, as they were written.
        this.officialVersionEntity = in.readParcelable(VersionEntity.class.getClassLoader());
        this.grayVersionEntity = in.readParcelable(VersionEntity.class.getClassLoader());
    }
}
