/*
 * Holds the reply to a schedule creation request: a result value, the new schedule's numeric id
 * and a response code, on top of what CalendarHttpEntity carries. It is parcelable. The Parcel
 * constructor and writeToParcel move the parent's data first, then three ints in one fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建日程接口响应实体
 *
 */
public class CreateTimeTableEntity extends CalendarHttpEntity {

    /**
     * 创建日程响应码,开始时间小于当前时间
     */
    public static final int RESPONSE_CODE_START_TIME_BEFORE_CURRENT = 4002;

    /**
     * 日程创建结果
     */
    public int resultCode;
    /**
     * 新建日程id
     */
    public int id;

    /**
     * http请求返回码
     */
    public int responseCode;

    public CreateTimeTableEntity() {
        super();
    }

    /**
     * All three reads are ints, so a reordering here or in writeToParcel would not raise an error.
     * It would swap values instead, for example id landing in resultCode.
     */
    public CreateTimeTableEntity(Parcel parcel) {
        super(parcel);
        resultCode = parcel.readInt();
        id = parcel.readInt();
        responseCode = parcel.readInt();
    }

    /**
     * Android finds this creator by name; createFromParcel delegates to the Parcel constructor
     * above.
     */
    public static final Parcelable.Creator<CreateTimeTableEntity> CREATOR = new Parcelable.Creator<CreateTimeTableEntity>() {
        @Override
        public CreateTimeTableEntity createFromParcel(final Parcel source) {
            return new CreateTimeTableEntity(source);
        }

        @Override
        public CreateTimeTableEntity[] newArray(final int size) {
            return new CreateTimeTableEntity[size];
        }
    };


    public int getId() {
        return id;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getResultCode() {
        return resultCode;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "CreateTimeTableEntity{" + "mResultCode=" + resultCode + ", mId=" + id
                + ", mResponseCode=" + responseCode + '}';
    }

    /**
     * Writes resultCode, id and responseCode after the parent's data; the Parcel constructor
     * relies on exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.resultCode);
        dest.writeInt(id);
        dest.writeInt(responseCode);
    }
}
