/*
 * Holds a notice that a room switched between internal and external type, with the room id, the
 * new internal flag and a company code, and passes it as an Android Parcelable. writeToParcel and
 * the Parcel constructor share the order room id, flag, company code.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

/**
 * <p>
 * 群转换 内部群/外部群 提示内容
 */
public class RoomTypeChangeNotifyEntity extends ProtocolEntity{

    /** 群Jid */
    public String mRoomId;

    /** 是否内部群 */
    public boolean mIsInnerGroup;

    /** 企业code*/
    public String mCompanyCode;


    public RoomTypeChangeNotifyEntity() {}

    /**
     * Parcel.readBoolean is available only from API level 29 (Android Q), so this constructor may
     * run only on such devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public RoomTypeChangeNotifyEntity(Parcel in) {
        mRoomId = in.readString();
        // The other entities here encode flags with writeInt, but this flag uses the parcel's own
        // boolean read and write pair, so both ends must use that matching pair.
        mIsInnerGroup = in.readBoolean();
        mCompanyCode = in.readString();
    }


    public String getCompanyCode() {
        return mCompanyCode;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public boolean isInnerGroup() {
        return mIsInnerGroup;
    }

    public void setCompanyCode(String companyCode) {
        mCompanyCode = companyCode;
    }

    public void setIsInnerGroup(boolean isInnerGroup) {
        mIsInnerGroup = isInnerGroup;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RoomTypeChangeNotifyEntity{");
        sb.append("mRoomId='").append(mRoomId).append('\'');
        sb.append(", mIsInnerGroup=").append(mIsInnerGroup);
        sb.append(", mCompanyCode='").append(mCompanyCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeBoolean also needs API level 29, so callers must run at that level or higher before
     * writing this object.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoomId);
        dest.writeBoolean(mIsInnerGroup);
        dest.writeString(mCompanyCode);
    }

    public static final Parcelable.Creator<RoomTypeChangeNotifyEntity> CREATOR = new Parcelable.Creator<RoomTypeChangeNotifyEntity>() {
        // Creating from a parcel goes through the API 29 constructor, so the same requirement
        // applies here.
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public RoomTypeChangeNotifyEntity createFromParcel(Parcel in) {
            return new RoomTypeChangeNotifyEntity(in);
        }

        @Override
        public RoomTypeChangeNotifyEntity[] newArray(int size) {
            return new RoomTypeChangeNotifyEntity[size];
        }
    };
}
