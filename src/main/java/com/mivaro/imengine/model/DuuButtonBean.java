/*
 * Describes one button in a session: its label, its label once pressed, and an int value. It
 * provides accessors and a Parcel round trip of four fields in the order sessionId, name,
 * pressName, value.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 叮会话中的按钮实体
 */
public class DuuButtonBean extends BaseBean {
    /**
     * 所在会话编号
     */
    public String sessionId;
    /**
     * 按钮显示名称
     */
    public String name;
    /**
     * 按钮按下后显示名称
     */
    public String pressName;
    /**
     * 按钮值
     */
    public int value;

    /**
     * value starts at 0 and the three strings start null.
     */
    public DuuButtonBean() {
    }

    public String getName() {
        return name;
    }

    public String getPressName() {
        return pressName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPressName(String pressName) {
        this.pressName = pressName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Builds the text piece by piece in a StringBuffer; unset strings append as null.
        final StringBuffer sb = new StringBuffer("DuuButtonBean{");
        sb.append("mSessionId='").append(sessionId).append('\'');
        sb.append("mName='").append(name).append('\'');
        sb.append(", mPressName='").append(pressName).append('\'');
        sb.append(", mValue=").append(value);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The read side must take the three strings before the int, in this same order.
        parcel.writeString(sessionId);
        parcel.writeString(name);
        parcel.writeString(pressName);
        parcel.writeInt(value);
    }

    /**
     * Recreates buttons through the Parcel constructor; newArray only allocates.
     */
    public static final Parcelable.Creator<DuuButtonBean> CREATOR
            = new Parcelable.Creator<DuuButtonBean>() {
        public DuuButtonBean createFromParcel(Parcel parcel) {
            return new DuuButtonBean(parcel);
        }

        public DuuButtonBean[] newArray(int i) {
            return new DuuButtonBean[i];
        }
    };

    /**
     * Mirrors writeToParcel exactly; reordering either method alone swaps name and pressName.
     */
    public DuuButtonBean(Parcel parcel) {
        sessionId = parcel.readString();
        name = parcel.readString();
        pressName = parcel.readString();
        value = parcel.readInt();
    }
}
