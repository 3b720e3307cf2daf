/*
 * Holds the result of a call to a separate knowledge-document service: a return code and, after a
 * successful file update or single upload, the id of the resulting document. Its Parcel methods
 * carry the code and then the id after the superclass's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调独立知识接口的结果
 */

public class WdSdossCallbackEntity extends HttpEntity {

    /**
     * 返回码
     */
    public int mCode;

    /**
     * 更新文件/单上传文件，成功后，返回该知识的Id
     */
    public String mDocId;

    public int getCode() {
        return mCode;
    }

    public String getDocId() {
        return mDocId;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDocId(String docId) {
        mDocId = docId;
    }

    @Override
    public String toString() {
        return "WdSdossCallbackEntity{" +
                "mCode=" + mCode +
                ", mDocId='" + mDocId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is mCode then mDocId after the superclass state, and the Parcel constructor reads
     * them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDocId);
    }

    /**
     * Unlike VoteEntity, which starts its code at Integer.MIN_VALUE, mCode starts at 0 here, so an
     * unset code cannot be told apart from a returned 0. mDocId stays null until it is set.
     */
    public WdSdossCallbackEntity() {
    }

    public WdSdossCallbackEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDocId = in.readString();
    }

    public static final Parcelable.Creator<WdSdossCallbackEntity> CREATOR = new Parcelable.Creator<WdSdossCallbackEntity>() {
        public WdSdossCallbackEntity createFromParcel(Parcel source) {
            return new WdSdossCallbackEntity(source);
        }

        public WdSdossCallbackEntity[] newArray(int size) {
            return new WdSdossCallbackEntity[size];
        }
    };
}
