/*
 * One user entry in a search result: a user id, a nickname, company code and name, a photo name,
 * an auth type number and two flags. Each field is copied through a Parcel one by one.
 * FriendSearchUserEntity keeps a list of these entries, so this Parcel form is nested inside that
 * class's list data. The getters and setters only read and assign fields; no value is checked or
 * converted.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息实体类
 */
public class FriendSearchUserInfoEntity implements Parcelable {

    //用户id
    public String userId;

    //用户昵称
    public String nickName;

    //公司编码
    public String companyCode;

    //公司名称
    public String companyName;

    //头像
    public String photoName;

    //认证
    public int authType;

    //申请添加好友 true 已申请 false 未申请
    public boolean hasSendAddRequest;

    //companyCode 是否是开放 companyCode
    public boolean companyOpen;

    public FriendSearchUserInfoEntity() {
    }

    public int getAuthType() {
        return authType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCompanyOpen() {
        return companyOpen;
    }

    public boolean isHasSendAddRequest() {
        return hasSendAddRequest;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyOpen(boolean companyOpen) {
        this.companyOpen = companyOpen;
    }

    public void setHasSendAddRequest(boolean hasSendAddRequest) {
        this.hasSendAddRequest = hasSendAddRequest;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints all eight fields, with string values in single quotes; a null string prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "FriendSearchUserInfoEntity{" + "userId='" + userId + '\'' + ", nickName='"
                + nickName + '\'' + ", companyCode='" + companyCode + '\'' + ", companyName='"
                + companyName + '\'' + ", photoName='" + photoName + '\'' + ", authType="
                + authType + ", hasSendAddRequest=" + hasSendAddRequest + ", companyOpen="
                + companyOpen + '}';
    }

    /**
     * Five strings, then authType, then the two flags as ints 1 or 0. The Parcel constructor reads
     * exactly the same sequence, so reordering or inserting a field here without the same change
     * there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.companyCode);
        dest.writeString(this.companyName);
        dest.writeString(this.photoName);
        dest.writeInt(this.authType);
        dest.writeInt(this.hasSendAddRequest ? 1 : 0);
        dest.writeInt(this.companyOpen ? 1 : 0);
    }

    /**
     * A flag is true only when its int is exactly 1. Any other value, including one from a shifted
     * read, becomes false.
     */
    public FriendSearchUserInfoEntity(Parcel in) {
        this.userId = in.readString();
        this.nickName = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.photoName = in.readString();
        this.authType = in.readInt();
        this.hasSendAddRequest = in.readInt() == 1;
        this.companyOpen = in.readInt() == 1;
    }

    /**
     * FriendSearchUserEntity's readArrayList reaches this CREATOR through the class loader, using
     * the class name stored with each entry, to rebuild each entry from its Parcel data.
     */
    public static final Creator<FriendSearchUserInfoEntity> CREATOR =
            new Creator<FriendSearchUserInfoEntity>() {
                @Override
                public FriendSearchUserInfoEntity createFromParcel(Parcel source) {
                    return new FriendSearchUserInfoEntity(source);
                }

                @Override
                public FriendSearchUserInfoEntity[] newArray(int size) {
                    return new FriendSearchUserInfoEntity[size];
                }
            };

}
