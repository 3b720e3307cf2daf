/*
 * Holds a status code, a description and a list of DynamicStateMediaBean pictures, parcelled after
 * the parent HttpEntity's state. Unlike the typed-list entities beside it, the picture list is
 * written with writeList. Each element is therefore stored as a generic value tagged with its
 * type, and it is read back with a class loader instead of a CREATOR.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DynamicStateMediaBean;

import java.util.ArrayList;

public class StatusGetLatestPicturesEntity extends HttpEntity {

    public int code;                                   // 状态码
    public String desc;                                // 描述
    /**
     * Null on a new instance until setPictures or parceling assigns a list.
     */
    public ArrayList<DynamicStateMediaBean> pictures;    // 图片列表

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<DynamicStateMediaBean> getPictures() {
        return pictures;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPictures(ArrayList<DynamicStateMediaBean> pictures) {
        this.pictures = pictures;
    }

    @Override
    public String toString() {
        return "StatusGetLatestPicturesEntity [mCode=" + code + ", mDesc="
                + desc + ", mPictures=" + pictures + "]";
    }

    public StatusGetLatestPicturesEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        // writeList writes the size and then each element through the Parcel's generic value
        // writer. A null list is written as size -1.
        dest.writeList(this.pictures);
    }

    public StatusGetLatestPicturesEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        // readArrayList needs DynamicStateMediaBean's class loader to resolve the class names
        // written per element. It returns null for a list that was written as null.
        this.pictures = in.readArrayList(DynamicStateMediaBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<StatusGetLatestPicturesEntity> CREATOR = new Parcelable.Creator<StatusGetLatestPicturesEntity>() {
        @Override
        public StatusGetLatestPicturesEntity createFromParcel(Parcel source) {
            return new StatusGetLatestPicturesEntity(source);
        }

        @Override
        public StatusGetLatestPicturesEntity[] newArray(int size) {
            return new StatusGetLatestPicturesEntity[size];
        }
    };
}
