/*
 * Holds the reply that lists workbench apps for intelligent recommendation: a result code,
 * separate version numbers for the system and user recommendation sets, every configured app and
 * the recommended entries. Both lists travel as generic lists. writeToParcel calls writeList, and
 * the Parcel constructor calls readArrayList with each element class's loader, so every element is
 * stored with its own type tag rather than as part of a typed list. After the HttpEntity base
 * part, both sides use the order code, sysVersion, userVersion, result, irApps.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppIntellectRecommendBean;

import java.util.ArrayList;

public class RoleWorkbenchGetIntellectRecommendAppListEntity extends HttpEntity {
    /*
     * 系统内部错误
     * */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;

    /*
     * 参数异常
     * */
    public static final int HTTP_RESULT_ARGUMENT_EXCEPTION = 10002;

    /**
     * 响应码
     */
    public int code;
    /**
     * 智能推荐套餐列表系统套餐信息版本
     */
    public long sysVersion;
    /**
     * 智能推荐套餐列表用户套餐信息版本
     */
    public long userVersion;
    /**
     * 配置的所有应用
     */
    public ArrayList<WorkbenchAppBean> result;
    /**
     * 推荐应用
     */
    public ArrayList<WorkbenchAppIntellectRecommendBean> irApps;

    public RoleWorkbenchGetIntellectRecommendAppListEntity() {
        super();
    }

    public RoleWorkbenchGetIntellectRecommendAppListEntity(Parcel in) {
        super(in);
        code = in.readInt();
        sysVersion = in.readLong();
        userVersion = in.readLong();
        // readArrayList yields a raw list that is assigned unchecked. A list written as null by
        // writeList comes back as null, not as an empty list.
        result = in.readArrayList(WorkbenchAppBean.class.getClassLoader());
        // Uses the recommend bean's class loader rather than the app bean's, because each list is
        // resolved with the loader of its own element class.
        irApps = in.readArrayList(WorkbenchAppIntellectRecommendBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeLong(sysVersion);
        dest.writeLong(userVersion);
        dest.writeList(result);
        dest.writeList(irApps);
    }

    public static final Parcelable.Creator<RoleWorkbenchGetIntellectRecommendAppListEntity> CREATOR = new Parcelable.Creator<RoleWorkbenchGetIntellectRecommendAppListEntity>() {
        @Override
        public RoleWorkbenchGetIntellectRecommendAppListEntity createFromParcel(Parcel source) {
            return new RoleWorkbenchGetIntellectRecommendAppListEntity(source);
        }

        @Override
        public RoleWorkbenchGetIntellectRecommendAppListEntity[] newArray(int size) {
            return new RoleWorkbenchGetIntellectRecommendAppListEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public ArrayList<WorkbenchAppIntellectRecommendBean> getIrApps() {
        return irApps;
    }

    public ArrayList<WorkbenchAppBean> getResult() {
        return result;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public long getUserVersion() {
        return userVersion;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIrApps(ArrayList<WorkbenchAppIntellectRecommendBean> irApps) {
        this.irApps = irApps;
    }

    public void setResult(ArrayList<WorkbenchAppBean> result) {
        this.result = result;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setUserVersion(long userVersion) {
        this.userVersion = userVersion;
    }

    @Override
    public String toString() {
        return "WorkbenchGetIntellectRecommendAppListEntity{" +
                "mCode=" + code +
                ", mSysVersion=" + sysVersion +
                ", mUserVersion=" + userVersion +
                ", mResult=" + result +
                ", mIrApps=" + irApps +
                '}';
    }
}
