/*
 * Holds the server's reply for a session group: a result code, the group's id and name, and an
 * icon style number. The object travels through Android Parcels in one fixed order: the parent's
 * fields, then code, groupId, groupName and iconType. Compare code only with this class's
 * constants, because the same -10001 value means other things in other entity classes. For
 * example, a code of -10002 matches HTTP_RESULT_SESSION_ALREADY_EXIST.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateSessionGroupEntity extends HttpEntity {
    /**
     * 不合法的用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * 会话不存在
     */
    public static final int HTTP_RESULT_SESSION_NOT_EXIST = -10001;
    /**
     * 会话已经在会话分组中
     */
    public static final int HTTP_RESULT_SESSION_ALREADY_EXIST = -10002;
    /**
     * 服务器返回结果码
     */
    public int code;
    /**
     * 会话分组id
     */
    public String groupId;
    /**
     * 会话分组名
     */
    public String groupName;
    /**
     * 会话分组的icon样式类型
     */
    public int iconType;

    public CreateSessionGroupEntity() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping the two int reads or the two
     * String reads would not fail; it would silently put one value in the other field, since they
     * share a type.
     */
    public CreateSessionGroupEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        groupId = parcel.readString();
        groupName = parcel.readString();
        iconType = parcel.readInt();
    }

    public int getCode() {
        return code;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIconType() {
        return iconType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    @Override
    public String toString() {
        return "CreateSessionGroupEntity{" + "mCode=" + code + ", mGroupId='" + groupId + '\''
                + ", mGroupName='" + groupName + '\'' + ", mIconType=" + iconType + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.iconType);
    }

    /**
     * Returns 0, so the parcelled data is flagged as holding no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CreateSessionGroupEntity> CREATOR = new Parcelable.Creator<CreateSessionGroupEntity>() {
        @Override
        public CreateSessionGroupEntity createFromParcel(Parcel source) {
            return new CreateSessionGroupEntity(source);
        }

        @Override
        public CreateSessionGroupEntity[] newArray(int size) {
            return new CreateSessionGroupEntity[size];
        }
    };
}
