/*
 * Carries an app notification made of an app code string and a long version. Data comes in through
 * the setters or the public fields. It is parcelled as appCode then version, which is the reverse
 * of the declaration order. The Parcel constructor reads in that same write order, and CREATOR
 * lets Android rebuild instances.
 */
package com.mivaro.imengine.entity.tcp;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述：APP通知消息数据实体定义类  <br>
 */
public class AppNotifyEntity extends ProtocolEntity{

    public long version;
    public String appCode;

    public String getAppCode() {
        return appCode;
    }

    public long getVersion() {
        return version;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * String.format uses the default locale here, and the lint annotation silences that warning.
     * For example, appCode abc and version 3 give mAppCode=abc, mVersion=3.
     */
    @SuppressLint("DefaultLocale")
	@Override
    public String toString() {
        return String.format("mAppCode=%s, mVersion=%d", appCode, version);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	// appCode is written before version; the constructor must read them in this order.
    	out.writeString(appCode);
    	out.writeLong(version);
    }
    
    public AppNotifyEntity(){
    	
    }
    
    public AppNotifyEntity(Parcel in) {
    	appCode = in.readString();
    	version = in.readLong();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<AppNotifyEntity> CREATOR = new Parcelable.Creator<AppNotifyEntity>() {

        @Override
        public AppNotifyEntity createFromParcel(Parcel source) {
            return new AppNotifyEntity(source);
        }

        @Override
        public AppNotifyEntity[] newArray(int size) {
            return new AppNotifyEntity[size];
        }
    };
}
