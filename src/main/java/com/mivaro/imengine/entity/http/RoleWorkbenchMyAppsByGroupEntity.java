/*
 * Carries the reply with the user's frequently used apps grouped: a result code, its description,
 * a version for that set and the list of groups. The app-center tree entity sends the same bean
 * type as a typed list, but here the groups go through writeList and come back through
 * readArrayList with the bean's class loader, so every element carries its own type tag. The base
 * HttpEntity part comes first, then code, desc, version and groupBeans, in the same order on both
 * sides. The setter for the list is named setGroupBean.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppGroupBean;

import java.util.ArrayList;

public class RoleWorkbenchMyAppsByGroupEntity extends HttpEntity {
    public static final String GROUP_ROOT_ID = "root";
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    /**
     实体-响应码
     */
    public int code;
    /**
     实体-响应码描述
     */
    public String desc;
    /**
     实体-用户常用应用版本
     */
    public long version;
    /**
     实体-用户常用分组信息
     */
    public ArrayList<WorkbenchAppGroupBean> groupBeans;

    public RoleWorkbenchMyAppsByGroupEntity(final Parcel in) {
        super(in);
        this.code = in.readInt();
        this.desc = in.readString();
        this.version = in.readLong();
        // readArrayList returns an untyped list that is assigned unchecked. Elements are resolved
        // with WorkbenchAppGroupBean's loader, and a list written as null reads back as null.
        this.groupBeans = in.readArrayList(WorkbenchAppGroupBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoleWorkbenchMyAppsByGroupEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchMyAppsByGroupEntity>() {
        @Override
        public RoleWorkbenchMyAppsByGroupEntity createFromParcel(final Parcel source) {
            return new RoleWorkbenchMyAppsByGroupEntity(source);
        }

        @Override
        public RoleWorkbenchMyAppsByGroupEntity[] newArray(final int size) {
            return new RoleWorkbenchMyAppsByGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.desc);
        dest.writeLong(this.version);
        // writeList must stay paired with readArrayList in the constructor. Switching only one
        // side to the typed-list calls would break the format, because a typed list has no
        // per-element type tags.
        dest.writeList(this.groupBeans);
    }

    public RoleWorkbenchMyAppsByGroupEntity() {
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public long getVersion() {
        return this.version;
    }

    public ArrayList<WorkbenchAppGroupBean> getGroupBeans() {
        return this.groupBeans;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setVersion(final long version) {
        this.version = version;
    }

    public void setGroupBean(final ArrayList<WorkbenchAppGroupBean> groupBeans) {
        this.groupBeans = groupBeans;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchMyAppsByGroupEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mVersion=" + version +
                ", mGroupBeans=" + groupBeans +
                '}';
    }
}
