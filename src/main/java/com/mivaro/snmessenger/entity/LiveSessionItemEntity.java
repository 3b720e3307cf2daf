package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * 直播会话item实体
 */

public class LiveSessionItemEntity implements Parcelable {
    private MessageBean mMessage;
    /**
     * Holds a ROLE_TYPE_* value when set through the constructors, but setRoleType stores any int
     * unchanged.
     */
    private int mRoleType;

    public static final int ROLE_TYPE_COMMON = 0;
    public static final int ROLE_TYPE_OWNER = 1;
    public static final int ROLE_TYPE_SPEAKER = 2;
    public static final int ROLE_TYPE_SELF = 3;

    /**
     * Defaults the role to ROLE_TYPE_COMMON (0).
     */
    public LiveSessionItemEntity(MessageBean message) {
        this(message, ROLE_TYPE_COMMON);
    }

    public LiveSessionItemEntity(MessageBean message, int roleType) {
        mMessage = message;
        mRoleType = roleType;
    }

    /**
     * 获取消息
     *
     * @return 消息
     */
    public MessageBean getMessage() {
        return mMessage;
    }

    /**
     * 获取角色类型
     *
     * @return 角色类型
     */
    public int getRoleType() {
        return mRoleType;
    }

    /**
     * 设置消息
     * @param message 消息
     */
    public void setMessage(MessageBean message) {
        mMessage = message;
    }

    /**
     * 设置角色类型
     * @param roleType 角色类型
     */
    public void setRoleType(int roleType) {
        mRoleType = roleType;
    }

    @Override
    public String toString() {
        return new StringBuffer("LiveSessionItemEntity{")
                .append("mMessage=").append(mMessage)
                .append(", mRoleType=").append(mRoleType)
                .append("}")
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mMessage, flags);
        // The message goes first and the role second. The Parcel constructor reads in this same
        // order, so reordering or adding a field means changing both.
        dest.writeInt(mRoleType);
    }

    public LiveSessionItemEntity(Parcel src) {
        // MessageBean's class loader is passed so the nested parcelable's class can be found. A
        // null message written above reads back as null.
        mMessage = src.readParcelable(MessageBean.class.getClassLoader());
        mRoleType = src.readInt();
    }

    /**
     * Required by Parcelable. Each call builds a new entity through the Parcel constructor.
     */
    public static final Parcelable.Creator<LiveSessionItemEntity> CREATOR
            = new Parcelable.Creator<LiveSessionItemEntity>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public LiveSessionItemEntity createFromParcel(Parcel source) {
            return new LiveSessionItemEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public LiveSessionItemEntity[] newArray(int size) {
            return new LiveSessionItemEntity[size];
        }
    };
}
