/*
 * Holds the reply listing the user's workbench roles: a result code, its description, a version
 * number and the WorkbenchRoleBean list. Roles are sent as a typed list, so writeToParcel writes
 * no class name per element and the Parcel constructor rebuilds each one with
 * WorkbenchRoleBean.CREATOR. After the HttpEntity base part, the stream order is code, desc,
 * roleBeans, version, with the list placed before the version, unlike the field declaration order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchRoleBean;

import java.util.ArrayList;

public class RoleWorkbenchGetRoleListEntity extends HttpEntity {
    /*
    * 系统内部错误
    * */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;

    /*
    * 非签约客户
    * */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;

    /*
    * 参数异常
    * */
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;
    
    public int code;

    public String desc;

    public long version;

    /**
     * 用户角色信息
     */
    public ArrayList<WorkbenchRoleBean> roleBeans;

    public RoleWorkbenchGetRoleListEntity() {
        super();
    }

    public RoleWorkbenchGetRoleListEntity(Parcel in) {
        super(in);
        code = in.readInt();
        desc = in.readString();
        // createTypedArrayList needs the exact element CREATOR because typed lists carry no class
        // names. A null list written by writeTypedList reads back as null; an empty list reads
        // back as an empty list.
        roleBeans = in.createTypedArrayList(WorkbenchRoleBean.CREATOR);
        version = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(desc);
        // The list goes before version both here and in the constructor. Moving either call on one
        // side only would make the long be read from list bytes.
        dest.writeTypedList(roleBeans);
        dest.writeLong(version);
    }

    public static final Parcelable.Creator<RoleWorkbenchGetRoleListEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchGetRoleListEntity>() {
        @Override
        public RoleWorkbenchGetRoleListEntity createFromParcel(Parcel source) {
            return new RoleWorkbenchGetRoleListEntity(source);
        }

        @Override
        public RoleWorkbenchGetRoleListEntity[] newArray(int size) {
            return new RoleWorkbenchGetRoleListEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<WorkbenchRoleBean> getRoleBeans() {
        return roleBeans;
    }

    public long getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRoleBeans(ArrayList<WorkbenchRoleBean> roleBeans) {
        this.roleBeans = roleBeans;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchGetRoleListEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mRoleBeans=" + roleBeans +
                ", mVersion=" + version +
                '}';
    }
}
