/*
 * Holds the reply to a request for the next-level group beneath a workbench group: a result code,
 * its description and one WorkbenchAppGroupBean. The class is a Parcelable, so it can cross
 * process or component boundaries. writeToParcel writes the HttpEntity base part first and then
 * code, desc and group, and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order. Any new field must be written and read at the same position in both methods,
 * or every later value is misread.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.WorkbenchAppGroupBean;

public class RoleWorkbenchExpandGroupEntity extends HttpEntity {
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

    /*
     * 分组不存在
     */
    public static final int HTTP_RESULT_GROUP_NOT_EXIST = 10003;
    
    public int code;

    public String desc;

    /**
     * 下一级分组信息
     */
    public WorkbenchAppGroupBean group;

    public RoleWorkbenchExpandGroupEntity() {
        super();
    }

    public RoleWorkbenchExpandGroupEntity(Parcel in) {
        super(in);
        code = in.readInt();
        desc = in.readString();
        // The bean's class loader is passed so the concrete class that writeParcelable named in
        // the stream can be resolved. A null group written by writeToParcel comes back as null.
        group = in.readParcelable(WorkbenchAppGroupBean.class.getClassLoader());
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
        dest.writeParcelable(group, flags);
    }

    /**
     * Android looks up this public static field by name when it unparcels the type, so its name
     * and type must stay as they are.
     */
    public static final Parcelable.Creator<RoleWorkbenchExpandGroupEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchExpandGroupEntity>() {
        @Override
        public RoleWorkbenchExpandGroupEntity createFromParcel(Parcel source) {
            return new RoleWorkbenchExpandGroupEntity(source);
        }

        @Override
        public RoleWorkbenchExpandGroupEntity[] newArray(int size) {
            return new RoleWorkbenchExpandGroupEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public WorkbenchAppGroupBean getGroup() {
        return group;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroup(WorkbenchAppGroupBean group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchExpandGroupEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mGroup=" + group +
                '}';
    }
}
