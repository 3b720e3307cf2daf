/*
 * Holds a result code and a vote id returned by the server. They are parcelled after the parent's
 * fields in the order code, then voteId.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateVoteEntity extends HttpEntity {
    /**
     * http请求响应码
     */
    public int code;
    /**
     * 投票id
     */
    public String voteId;

    public CreateVoteEntity() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes, so any field added to one must be added at the
     * same position in the other.
     */
    public CreateVoteEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        voteId = parcel.readString();
    }

    public int getCode() {
        return code;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    @Override
    public String toString() {
        return "CreateVoteEntity{" + "mCode=" + code + ", mVoteId='" + voteId + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.voteId);
    }

    /**
     * Creator that Android uses to rebuild instances; newArray only allocates, leaving null
     * entries.
     */
    public static final Parcelable.Creator<CreateVoteEntity> CREATOR = new Parcelable.Creator<CreateVoteEntity>() {
        @Override
        public CreateVoteEntity createFromParcel(Parcel source) {
            return new CreateVoteEntity(source);
        }

        @Override
        public CreateVoteEntity[] newArray(int size) {
            return new CreateVoteEntity[size];
        }
    };
}
