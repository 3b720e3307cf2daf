/*
 * Describes a basic workbench item as a type code, a name and a role id, moved through a Parcel in
 * the order type, name, roleId and rebuilt through CREATOR. Unlike the work task beans, it has no
 * JSON conversion and declares its own describeContents.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkbenchAppBaseBean extends BaseBean
{
    /**
     * Codes for the type field, 0 through 3; nothing in this class checks that type holds one of
     * them.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_FOLDER = 2;
    public static final int TYPE_ADD_ICON = 3;

    public static final String INTELLIGENCE_RECOMMEND_ID_PREFIX = "intelligence_recommend_id_";
    public static final String POPULAR_ROLE_ID = "popular_role_id";

    public int type;
    public String name;
    public String roleId;

    public WorkbenchAppBaseBean()
    {
    }

    public String getName()
    {
        return name;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public int getType()
    {
        return type;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        // Labels read mType, mName and mRoleId, while the fields themselves are type, name and
        // roleId.
        return "WorkbenchAppBaseBean{"
                + "mType=" + type
                + ", mName='" + name + '\''
                + ", mRoleId='" + roleId + '\'' + '}';
    }

    /**
     * The Parcel constructor reads the int first, then the two strings, so this order must not
     * change on one side only.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(type);
        parcel.writeString(name);
        parcel.writeString(roleId);
    }

    public static final Parcelable.Creator<WorkbenchAppBaseBean> CREATOR = new Parcelable.Creator<WorkbenchAppBaseBean>()
    {
        @Override
        public WorkbenchAppBaseBean createFromParcel(Parcel source)
        {
            return new WorkbenchAppBaseBean(source);
        }

        @Override
        public WorkbenchAppBaseBean[] newArray(int size)
        {
            return new WorkbenchAppBaseBean[size];
        }
    };


    public WorkbenchAppBaseBean(Parcel parcel)
    {
        type = parcel.readInt();
        name = parcel.readString();
        roleId = parcel.readString();
    }

    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

}
