/*
 * Holds one user in a following relationship: the id, nickname, company code, photo name, a follow
 * flag and a signature. It moves across Android components as a Parcelable. The Parcel constructor
 * reads the six values in the order writeToParcel writes them, so the two must change together,
 * and the getters and setters are plain accessors for the public fields.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关注者和被关注者实体类
 */
public class FriendsFollowerBean extends BaseBean {

    public String userId;//关注用户jid/被关注用户jid

    public String nickName;//关注用户昵称/被关注用户昵称

    public String companyCode;//公司code

    public String photoName;//头像

    /**
     * A raw int, with no constants or checks in this class; it is 0 when never set.
     */
    public int followerType;//用户关注标志

    public String signature;// 签名

    public String getCompanyCode() {
        return companyCode;
    }

    public int getFollowerType() {
        return followerType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserId() {
        return userId;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setFollowerType(int followerType) {
        this.followerType = followerType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // A null string field prints as null inside the quotes.
        return "FriendsFollowerBean{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", photoName='" + photoName + '\'' +
                ", followerType=" + followerType +
                ", signature='" + signature + '\'' +
                '}';
    }

    /**
     * Android calls createFromParcel to rebuild a follower bean written by writeToParcel, and
     * newArray to allocate a typed array of them.
     */
    public static final Parcelable.Creator<FriendsFollowerBean> CREATOR = new Parcelable.Creator<FriendsFollowerBean>() {
        /**
         * 从Parcel中读取数据，生成FriendsFollowerBean对象
         */
        @Override
        public FriendsFollowerBean createFromParcel(Parcel in) {
            return new FriendsFollowerBean(in);
        }

        //供外部类反序列化本类数组使用
        @Override
        public FriendsFollowerBean[] newArray(int size) {
            return new FriendsFollowerBean[size];
        }
    };

    public FriendsFollowerBean() {
        super();
    }

    /**
     * 在这个构造器中读取Parcel中的数据，然后给对象的属性赋值
     */
    public FriendsFollowerBean(Parcel in) {
        super();
        // Reads four strings, then an int, then a string; followerType sits between photoName and
        // signature in both methods.
        userId = in.readString();
        nickName = in.readString();
        companyCode = in.readString();
        photoName = in.readString();
        followerType = in.readInt();
        signature = in.readString();
    }

    /**
     * 描述当前对象的类型，如果含有文件描述符，返回1，否则返回0，几乎所有情况都返回0
     */
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptor is written.
        return 0;
    }

    /**
     * 这个方法中将对象的属性写入到Parcel中，这里必须考虑的是读和写的顺序
     * 在反序列化的构造器中要按照顺序读取。
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //writeToParcel方法中我们需要将类的数据写入外部提供的Parcel中。
        out.writeString(userId);
        // Each write must keep the same position as its matching read in the Parcel constructor.
        out.writeString(nickName);
        out.writeString(companyCode);
        out.writeString(photoName);
        // followerType is the only value that is not a string, and it is written fifth.
        out.writeInt(followerType);
        out.writeString(signature);
    }

}
