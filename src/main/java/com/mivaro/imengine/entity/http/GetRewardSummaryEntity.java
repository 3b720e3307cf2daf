/*
 * Holds the reward summary response as five integers: code, success, giveLikeSum, giveRewardSum
 * and errorMsg. It crosses process or component boundaries through a Parcel. writeToParcel writes
 * them after the parent's state in declaration order, and the Parcel constructor reads them in the
 * identical order. Because all five are ints with no type markers, swapping two lines on one side
 * would not fail; it would silently put each value into the wrong field. For example, giveLikeSum
 * 5 would land in success.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拉取送赞赏结果统计接口返回实体
 */
public class GetRewardSummaryEntity extends HttpEntity {
    // 响应码
    public int code;

    // 是否成功
    public int success;

    // 赠送赞总数
    public int giveLikeSum;

    // 赠送赏总数
    public int giveRewardSum;

    // 错误码
    public int errorMsg;

    public int getCode() {
        return code;
    }

    /**
     * errorMsg is an int, so this returns a numeric code, not text.
     */
    public int getErrorMsg() {
        return errorMsg;
    }

    public int getGiveLikeSum() {
        return giveLikeSum;
    }

    public int getGiveRewardSum() {
        return giveRewardSum;
    }

    /**
     * success is an int, not a boolean; this class gives its values no meaning and returns them
     * unchanged.
     */
    public int getSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(int errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGiveLikeSum(int giveLikeSum) {
        this.giveLikeSum = giveLikeSum;
    }

    public void setGiveRewardSum(int giveRewardSum) {
        this.giveRewardSum = giveRewardSum;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Prints all five fields, which makes it easy to check a response against the parcel
        // order.
        return "GetRewardSummaryEntity{"
                + "mCode=" + code
                + ", mSuccess=" + success
                + ", mGiveLikeSum=" + giveLikeSum
                + ", mGiveRewardSum=" + giveRewardSum
                + ", mErrorMsg=" + errorMsg + '}';
    }

    public GetRewardSummaryEntity() {

    }

    /**
     * The order here (code, success, giveLikeSum, giveRewardSum, errorMsg) must match the reads in
     * the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeInt(success);
        dest.writeInt(giveLikeSum);
        dest.writeInt(giveRewardSum);
        dest.writeInt(errorMsg);
    }

    public GetRewardSummaryEntity(Parcel in) {
        super(in);
        code = in.readInt();
        success = in.readInt();
        giveLikeSum = in.readInt();
        giveRewardSum = in.readInt();
        errorMsg = in.readInt();
    }

    /**
     * Zero means none of the written values is a file descriptor needing special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel consumers look up this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<GetRewardSummaryEntity> CREATOR = new Creator<GetRewardSummaryEntity>() {
        @Override
        public GetRewardSummaryEntity createFromParcel(Parcel source) {
            return new GetRewardSummaryEntity(source);
        }

        @Override
        public GetRewardSummaryEntity[] newArray(int size) {
            return new GetRewardSummaryEntity[size];
        }
    };
}
