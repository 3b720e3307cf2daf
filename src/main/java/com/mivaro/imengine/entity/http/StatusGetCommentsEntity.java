/*
 * Holds a status code, a description and a list of DynamicStateCommentBean comments, and parcels
 * them after the parent HttpEntity's state. The comments travel as a typed list, so the Parcel
 * constructor rebuilds each element through DynamicStateCommentBean.CREATOR. Reads must follow the
 * write order: code, description, comments.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DynamicStateCommentBean;

import java.util.ArrayList;

/**
 * 功能：获取返回 RTC 动态评论返回结果
 */
public class StatusGetCommentsEntity extends HttpEntity {

    public int code;                           // 状态码
    public String description;                 // 描述
    /**
     * This list has no default value. A new instance returns null from getComments until a list is
     * set, and a null list written to a Parcel reads back as null.
     */
    public ArrayList<DynamicStateCommentBean> comments;       // 评论列表

    public int getCode() {
        return code;
    }

    public ArrayList<DynamicStateCommentBean> getComments() {
        return comments;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setComments(ArrayList<DynamicStateCommentBean> comments) {
        this.comments = comments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "StatusGetCommentsEntity{" +
                "mCode=" + code +
                ", mDescription='" + description + '\'' +
                ", mComments=" + comments +
                '}';
    }

    public StatusGetCommentsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.description);
        // writeTypedList stores the count and each element's fields without per-element class
        // names. This is why the reader must name the element CREATOR explicitly.
        dest.writeTypedList(this.comments);
    }

    public StatusGetCommentsEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.description = in.readString();
        // createTypedArrayList returns null when the stored count is -1, which is what a null list
        // produces.
        this.comments = in.createTypedArrayList(DynamicStateCommentBean.CREATOR);
    }

    public static final Parcelable.Creator<StatusGetCommentsEntity> CREATOR = new Parcelable.Creator<StatusGetCommentsEntity>() {
        @Override
        public StatusGetCommentsEntity createFromParcel(Parcel source) {
            return new StatusGetCommentsEntity(source);
        }

        @Override
        public StatusGetCommentsEntity[] newArray(int size) {
            return new StatusGetCommentsEntity[size];
        }
    };
}
