/*
 * Response entity for saving personal settings, carrying only an integer code. writeToParcel
 * appends code after the superclass data, and the Parcel constructor reads the superclass part and
 * then code, in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置个人设置响应实体
 */
public class SetPersonalSettingsEntity extends HttpEntity {
    public int code;
    public static final Parcelable.Creator<SetPersonalSettingsEntity> CREATOR = new Parcelable.Creator<SetPersonalSettingsEntity>() {
        @Override
        public SetPersonalSettingsEntity createFromParcel(Parcel in) {
            return new SetPersonalSettingsEntity(in);
        }

        @Override
        public SetPersonalSettingsEntity[] newArray(int size) {
            return new SetPersonalSettingsEntity[size];
        }
    };

    public SetPersonalSettingsEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "GetPersonalSettingsEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * Returns 0, which reports no file descriptors in the parcelled content, whatever the
     * superclass would return.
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

    public SetPersonalSettingsEntity(Parcel in) {
        super(in);
        // super(in) must consume exactly what super.writeToParcel wrote, or code is read from the
        // wrong position.
        this.code = in.readInt();
    }
}
