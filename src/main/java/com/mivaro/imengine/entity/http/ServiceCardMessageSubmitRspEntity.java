/*
 * Carries the outcome of submitting a service card message as a single error flag on top of
 * HttpEntity, and round-trips it through a Parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class ServiceCardMessageSubmitRspEntity extends HttpEntity {

    public boolean error;// 消息发送的结果

    public ServiceCardMessageSubmitRspEntity() {
        super();
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ServiceCardMessageSubmitRspEntity{");
        builder.append("isError=").append(error);
        builder.append("'}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag travels as the string "true" or "false". The Parcel constructor turns it back
        // with Boolean.parseBoolean, which gives false for null or for any other text.
        dest.writeString(String.valueOf(error));
    }

    public static final Creator<ServiceCardMessageSubmitRspEntity> CREATOR
            = new Creator<ServiceCardMessageSubmitRspEntity>(){

        @Override
        public ServiceCardMessageSubmitRspEntity createFromParcel(Parcel source) {
            return new ServiceCardMessageSubmitRspEntity(source);
        }

        @Override
        public ServiceCardMessageSubmitRspEntity[] newArray(int size) {
            return new ServiceCardMessageSubmitRspEntity[size];
        }
    };

    public ServiceCardMessageSubmitRspEntity(Parcel source) {
        // Base fields are read first, matching writeToParcel, which writes the superclass fields
        // before the flag.
        super(source);
        error = Boolean.parseBoolean(source.readString());
    }
}
