/*
 * Holds a result code and one WorkTaskBean, passed through Android Parcels after HttpEntity's
 * fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mivaro.imengine.model.WorkTaskBean;

public class GetWorkTaskRspEntity extends HttpEntity {
    public int code;
    public WorkTaskBean data;

    public int getCode() {
        return code;
    }

    public WorkTaskBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(WorkTaskBean data) {
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        return "GetWorkReportMessageEntity{" +
                "mCode=" + code +
                ", data=" + data +
                '}';
    }


    /**
     * Parcelable
     */

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        // writeParcelable stores the object's class name ahead of its content, and writes a null
        // marker when data is null, so the reader can restore either case.
        parcel.writeParcelable(data, flags);
    }

    public GetWorkTaskRspEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        // readParcelable uses WorkTaskBean's class loader to resolve the stored class name, and
        // returns null if null was written.
        data = parcel.readParcelable(WorkTaskBean.class.getClassLoader());
    }

    public GetWorkTaskRspEntity() {

    }

    /**
     * Android uses this to rebuild the entity from a Parcel and to allocate typed arrays of it.
     */
    public static final Parcelable.Creator<GetWorkTaskRspEntity> CREATOR = new Parcelable.Creator<GetWorkTaskRspEntity>() {

        @Override
        public GetWorkTaskRspEntity createFromParcel(Parcel parcel) {
            return new GetWorkTaskRspEntity( parcel);
        }

        @Override
        public GetWorkTaskRspEntity[] newArray(int size) {
            return new GetWorkTaskRspEntity[size];
        }
    };

}
