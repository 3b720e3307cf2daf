/*
 * Holds a status code, a description and one DynamicStateBx record. They are parceled after the
 * parent HttpEntity's data in the order code, description, record. The Parcel constructor reads
 * them in the same order and restores the nested record through readParcelable with the record's
 * own class loader.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

/**
 * 功能：查询 RTC 动态返回结果
 */
public class StatusShowByIdEntity extends HttpEntity {

    public int code;                   // 状态码
    public String description;         // 描述
    /**
     * Null until set. writeParcelable and readParcelable carry a null through the Parcel as null.
     */
    public DynamicStateBx dynamicStateBx;    // RTC 动态
    
    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
    
    public DynamicStateBx getDynamicStateBx() {
        return dynamicStateBx;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDynamicStateBx(DynamicStateBx dynamicStateBx) {
        this.dynamicStateBx = dynamicStateBx;
    }

    @Override
    public String toString() {
        return "StatusShowByIdEntity [mCode=" + code + ", mDescription="
                + description + ", mDynamicStateBx=" + dynamicStateBx + "]";
    }

    public StatusShowByIdEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.description);
        // writeParcelable stores the record's class name before its contents. The reader resolves
        // that name with DynamicStateBx's class loader.
        dest.writeParcelable(this.dynamicStateBx, flags);
    }

    public StatusShowByIdEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.description = in.readString();
        this.dynamicStateBx = in.readParcelable(DynamicStateBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<StatusShowByIdEntity> CREATOR = new Parcelable.Creator<StatusShowByIdEntity>() {
        @Override
        public StatusShowByIdEntity createFromParcel(Parcel source) {
            return new StatusShowByIdEntity(source);
        }

        @Override
        public StatusShowByIdEntity[] newArray(int size) {
            return new StatusShowByIdEntity[size];
        }
    };
}
