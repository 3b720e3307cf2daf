/*
 * Holds the names of the open interfaces a client may use, along with a result code and an error
 * message. writeToParcel appends the superclass state, code, errorMessage and the name list, and
 * the Parcel constructor reads them back in exactly that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 获取开放接口列表接口响应实体
 *
 */

public class GetClientOpenApiListEntity extends HttpEntity {

    public int code;
    public String errorMessage;
    public ArrayList<String> mInterfaceNameList;

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<String> getInterfaceNameList() {
        return mInterfaceNameList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setInterfaceNameList(ArrayList<String> interfaceNameList) {
        mInterfaceNameList = interfaceNameList;
    }

    @Override
    public String toString() {
        return "GetClientOpenApiListEntity{" +
            "mCode=" + code +
            ", mErrorMessage='" + errorMessage + '\'' +
            ", mInterfaceNameList=" + mInterfaceNameList +
            '}';
    }

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // A null errorMessage is written as a null string and read back as null.
        dest.writeString(this.errorMessage);
        // Strings in the list are stored with a string type tag, so they are rebuilt without any
        // custom class.
        dest.writeList(this.mInterfaceNameList);
    }

    public static final Creator<GetClientOpenApiListEntity> CREATOR = new Creator<GetClientOpenApiListEntity>() {
        @Override
        public GetClientOpenApiListEntity createFromParcel(Parcel source) {
            return new GetClientOpenApiListEntity(source);
        }

        @Override
        public GetClientOpenApiListEntity[] newArray(int size) {
            return new GetClientOpenApiListEntity[size];
        }
    };

    public GetClientOpenApiListEntity() {
    }

    public GetClientOpenApiListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.errorMessage = in.readString();
        // The loader passed here is only used for class-based values. The String elements are read
        // directly, and a null list comes back as null.
        this.mInterfaceNameList = in.readArrayList(String.class.getClassLoader());
    }
}
