/*
 * Pairs an integer result code with a url string on top of the base HttpEntity data and makes them
 * Parcelable. writeToParcel and the Parcel constructor both handle the base part first, then code,
 * then url.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: UserExperienceSubmitEntity
 * @Description: 用户体验提交实体类
 */
public class UserExperienceSubmitEntity extends HttpEntity {
    public int code;
    public String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // url is quoted, so an empty string shows as mUrl=''.
        return "UserExperienceSubmitEntity{" + "mCode=" + code + ", mUrl='" + url + '\'' + '}';
    }

    public static final Parcelable.Creator<UserExperienceSubmitEntity> CREATOR =
            new Parcelable.Creator<UserExperienceSubmitEntity>() {
                @Override
                public UserExperienceSubmitEntity createFromParcel(Parcel source) {
                    return new UserExperienceSubmitEntity(source);
                }

                @Override
                public UserExperienceSubmitEntity[] newArray(int size) {
                    return new UserExperienceSubmitEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor's super(in) must consume exactly what this super call writes before code
        // is read.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.url);
    }

    public UserExperienceSubmitEntity() {}

    /**
     * Reads in the write order: base part, then code, then url. Reading url before code would take
     * the int's bytes as string data and leave both fields wrong.
     */
    public UserExperienceSubmitEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.url = in.readString();
    }
}
