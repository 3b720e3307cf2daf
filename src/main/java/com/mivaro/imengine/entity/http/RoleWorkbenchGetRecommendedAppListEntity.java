/*
 * Carries the reply that holds the list of recommended workbench apps as a single string, together
 * with a result code, its description and a version number. The list is not parsed here: result
 * keeps the raw string in whatever form the sender gave it. writeToParcel emits code, desc,
 * version and result after the HttpEntity base part, and the Parcel constructor reads them in that
 * same order. The long version must stay between the two strings on both sides, or every following
 * read shifts.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleWorkbenchGetRecommendedAppListEntity extends HttpEntity {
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

    /**
     * Version of the recommended list as received with the reply; this class only stores it and
     * passes it on, and never compares it.
     */
    public long version;

    /**
     * The recommended app list kept as one unparsed string. It may be null, since writeString and
     * readString carry null through.
     */
    public String result;

    public RoleWorkbenchGetRecommendedAppListEntity() {
        super();
    }

    public RoleWorkbenchGetRecommendedAppListEntity(Parcel in) {
        super(in);
        code = in.readInt();
        desc = in.readString();
        version = in.readLong();
        result = in.readString();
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
        dest.writeLong(version);
        dest.writeString(result);
    }

    public static final Parcelable.Creator<RoleWorkbenchGetRecommendedAppListEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchGetRecommendedAppListEntity>() {
        @Override
        public RoleWorkbenchGetRecommendedAppListEntity createFromParcel(Parcel source) {
            return new RoleWorkbenchGetRecommendedAppListEntity(source);
        }

        @Override
        public RoleWorkbenchGetRecommendedAppListEntity[] newArray(int size) {
            return new RoleWorkbenchGetRecommendedAppListEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getResult() {
        return result;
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

    public void setResult(String result) {
        this.result = result;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RoleWorkbenchGetRecommendedAppListEntity{" +
                "mCode=" + code +
                ", mDesc='" + desc + '\'' +
                ", mVersion=" + version +
                ", mResult='" + result + '\'' +
                '}';
    }
}
