/*
 * Describes one friend change notice: an integer sub type selecting add, remove, update or
 * blacklist, the friend's staff data, the friend group data and a request id. writeToParcel writes
 * an int and two Parcelables, and the Parcel constructor, reached through CREATOR, reads them back
 * in that order. The request id lives only on the local object.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;

/**
 * 好友变动的通知
 */
public class FriendChangeNotifyEntity extends ProtocolEntity {
    public static final String TAG = FriendChangeNotifyEntity.class.getSimpleName();
    /**
     * 加好友
     */
    public static final int SUB_TYPE_ADD = 0X01;
    /**
     * 删好友
     */
    public static final int SUB_TYPE_REMOVE = 0X02;
    /**
     * 更新好友
     */
    public static final int SUB_TYPE_UPDATE = 0X03;
    /**
     * 拉入黑名单
     */
    public static final int SUB_TYPE_BLACKLIST = 0X04;
    /**
     * 好友操作方式
     */
    public int subType;
    /**
     * 好友信息
     */
    public SmallStaffBean smallStaffBean;
    /**
     * 好友所在群信息
     */
    public FriendGroupBean friendGroupBean;
    /**
     * 请求Id（不写入Parcel）
     */
    public String requestId;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public SmallStaffBean getSmallStaffBean() {
        return smallStaffBean;
    }

    public void setSmallStaffBean(SmallStaffBean smallStaffBean) {
        this.smallStaffBean = smallStaffBean;
    }

    public FriendGroupBean getFriendGroupBean() {
        return friendGroupBean;
    }

    public void setFriendGroupBean(FriendGroupBean friendGroupBean) {
        this.friendGroupBean = friendGroupBean;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "FriendChangeNotifyEntity{" +
                "mSubType=" + subType +
                ", mSmallStaffBean=" + smallStaffBean +
                ", mFriendGroupBean=" + friendGroupBean +
                ", mRequestId='" + requestId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sub type is written as a raw int; values outside 1 to 4 are rejected neither here
        // nor when read back.
        dest.writeInt(this.subType);
        // writeParcelable records the bean's class along with its contents. A null bean is stored
        // and read back as null, and the reader needs a class loader that can find the bean class.
        dest.writeParcelable(this.smallStaffBean, flags);
        dest.writeParcelable(this.friendGroupBean, flags);
    }

    public FriendChangeNotifyEntity() {
    }

    /**
     * Reads in the same order as writeToParcel. requestId stays null on an instance built here,
     * because nothing for it was written.
     */
    public FriendChangeNotifyEntity(Parcel in) {
        this.subType = in.readInt();
        this.smallStaffBean = in.readParcelable(SmallStaffBean.class.getClassLoader());
        this.friendGroupBean = in.readParcelable(FriendGroupBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<FriendChangeNotifyEntity> CREATOR = new Parcelable.Creator<FriendChangeNotifyEntity>() {
        @Override
        public FriendChangeNotifyEntity createFromParcel(Parcel source) {
            return new FriendChangeNotifyEntity(source);
        }

        @Override
        public FriendChangeNotifyEntity[] newArray(int size) {
            return new FriendChangeNotifyEntity[size];
        }
    };
}
