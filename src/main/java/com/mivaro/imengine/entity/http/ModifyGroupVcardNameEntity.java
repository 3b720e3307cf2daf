/*
 * Holds the result code returned when renaming a group's vcard, with constants naming three
 * failure values: 1, 2 and 3. The code travels through a Parcel after the HttpEntity data.
 * writeToParcel appends it after the superclass fields, and the Parcel constructor reads it after
 * super(in).
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @Class 修改组群vcard组名称的http报文解析类
 */

public class ModifyGroupVcardNameEntity extends HttpEntity {

    // 组群不存在或组群已经被删除
    public static final int HTTP_RESULT_ROOM_DISMISS = 1;
    // 用户不在组群中且没有权限修改组群vcard
    public static final int HTTP_RESULT_NOT_IN_ROOM_WITHOUT_PERMISSION = 2;
    // ES缺少组群信息，还没同步
    public static final int HTTP_RESULT_ES_NOT_SYNC = 3;


    /**
     * Starts at Integer.MIN_VALUE, which equals neither 0 nor any declared constant, so an entity
     * whose code was never assigned can be told apart from any of those values.
     */
    public int code = Integer.MIN_VALUE;

    public static final Creator<ModifyGroupVcardNameEntity> CREATOR = new Creator<ModifyGroupVcardNameEntity>() {
        @Override
        public ModifyGroupVcardNameEntity createFromParcel(Parcel source) {
            return new ModifyGroupVcardNameEntity(source);
        }

        @Override
        public ModifyGroupVcardNameEntity[] newArray(int size) {
            return new ModifyGroupVcardNameEntity[size];
        }
    };

    public ModifyGroupVcardNameEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ModifyGroupVcardNameEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * Returns 0 to mark that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public ModifyGroupVcardNameEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
