package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveCommentEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveCommentEntity> CREATOR = new Parcelable.Creator<RemoveCommentEntity>() {
        @Override
        public RemoveCommentEntity createFromParcel(Parcel source) {
            return new RemoveCommentEntity(source);
        }

        @Override
        public RemoveCommentEntity[] newArray(int size) {
            return new RemoveCommentEntity[size];
        }
    };

    public int code;
    public String description;

    public RemoveCommentEntity() {
    }

    public RemoveCommentEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.description = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.description);
    }

    @Override
    public String toString() {
        return "RemoveCommentEntity{" + "code=" + code + ", " + "description=" + description + "}";
    }
}
