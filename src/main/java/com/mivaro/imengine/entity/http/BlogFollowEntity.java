/*
 * Parcelable response entity with one integer code on top of HttpEntity. The code starts at
 * Integer.MIN_VALUE instead of 0, so an instance that was never filled differs from a reply of
 * code 0. The parent's data is written and read before code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红人关注实体
 */
public class BlogFollowEntity extends HttpEntity {

    //{"code":0}
    public int code = Integer.MIN_VALUE;

    /**
     * Returns Integer.MIN_VALUE when nothing has set the code yet.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int mCode) {
        this.code = mCode;
    }

    @Override
    public String toString() {
        return "PraiseAndThumbsEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel keeps the int value as is, so an unset MIN_VALUE is still MIN_VALUE after
        // unparcelling.
        dest.writeInt(this.code);
    }

    public BlogFollowEntity() {
    }

    public BlogFollowEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * The static field Android reads to recreate this type, delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<BlogFollowEntity> CREATOR = new Parcelable.Creator<BlogFollowEntity>() {
        @Override
        public BlogFollowEntity createFromParcel(Parcel source) {
            return new BlogFollowEntity(source);
        }

        @Override
        public BlogFollowEntity[] newArray(int size) {
            return new BlogFollowEntity[size];
        }
    };
}
