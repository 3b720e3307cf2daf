/*
 * Parcelable response entity holding a result code and a failure count after the parent
 * HttpEntity's data, plus a named positive code value for callers. Serialisation order is the
 * parent's state, then code, then failNumber, and the Parcel constructor mirrors that exactly.
 * Both ints default to 0 until set.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 批量增加虚拟群成员入组实体类
 */
public class BatchAddVirtualTeamMemberEntity extends HttpEntity {

    /**
     * A positive value distinct from 0. Callers can compare code with it, and nothing in this
     * class reads it.
     */
    public static final int HTTP_RESULT_OUR_ENTERPRISE_SUCCESS = 10003;

    public int code;
    /**
     * The second int in the parcel. If it were read before code, the two values would swap.
     */
    public int failNumber;

    public int getCode() {
        return code;
    }

    public int getFailNumber() {
        return failNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFailNumber(int failNumber) {
        this.failNumber = failNumber;
    }

    @Override
    public String toString() {
        return "BatchAddVirtualTeamMemberEntity{" +
                "mCode=" + code +
                ", mFailNumber=" + failNumber +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same order as the constructor's reads: parent's data, code, failNumber.
        dest.writeInt(this.code);
        dest.writeInt(this.failNumber);
    }

    public BatchAddVirtualTeamMemberEntity() {
    }

    public BatchAddVirtualTeamMemberEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.failNumber = in.readInt();
    }

    /**
     * The static CREATOR Android needs to rebuild instances and arrays of this type.
     */
    public static final Parcelable.Creator<BatchAddVirtualTeamMemberEntity> CREATOR = new Parcelable.Creator<BatchAddVirtualTeamMemberEntity>() {
        @Override
        public BatchAddVirtualTeamMemberEntity createFromParcel(Parcel source) {
            return new BatchAddVirtualTeamMemberEntity(source);
        }

        @Override
        public BatchAddVirtualTeamMemberEntity[] newArray(int size) {
            return new BatchAddVirtualTeamMemberEntity[size];
        }
    };
}
