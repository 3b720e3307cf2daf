/*
 * Holds the reply to a query for like and reward figures: a response code, the likes and rewards
 * already given, the maximum for each, and an error value, all plain ints. The object moves
 * between Android components as a Parcelable. writeToParcel appends the HttpEntity fields and then
 * the six ints, and the Parcel constructor reads them back in that same order. CREATOR calls that
 * constructor. The getters and setters only read and write the public fields, so callers can use
 * either.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取grpcode下打赏点赞信息请求
 *
 */
public class GetMemberRewardInfoEntity extends HttpEntity {
    // 响应码
    public int code;
    // 点赞总数
    public int giveLikeSum;
    // 打赏总数
    public int giveRewardSum;
    // 点赞上限
    public int giveLikeMax;
    // 打赏上限
    public int giveRewardMax;
    // 错误原因
    public int errorMsg;

    /**
     * All six ints start at 0 until the setters or direct field writes fill them.
     */
    public GetMemberRewardInfoEntity() {
    }

    public int getCode() {
        return code;
    }

    public int getErrorMsg() {
        return errorMsg;
    }

    public int getGiveLikeMax() {
        return giveLikeMax;
    }

    public int getGiveLikeSum() {
        return giveLikeSum;
    }

    public int getGiveRewardMax() {
        return giveRewardMax;
    }

    public int getGiveRewardSum() {
        return giveRewardSum;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(int errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGiveLikeMax(int giveLikeMax) {
        this.giveLikeMax = giveLikeMax;
    }

    public void setGiveLikeSum(int giveLikeSum) {
        this.giveLikeSum = giveLikeSum;
    }

    public void setGiveRewardMax(int giveRewardMax) {
        this.giveRewardMax = giveRewardMax;
    }

    public void setGiveRewardSum(int giveRewardSum) {
        this.giveRewardSum = giveRewardSum;
    }

    @Override
    public String toString() {
        // Prints every field, with errorMsg shown as a number, under m-prefixed labels that differ
        // from the field names.
        return "GetMemberRewardInfoEntity{" +
                "mCode=" + code +
                ", mGiveLikeSum=" + giveLikeSum +
                ", mGiveRewardSum=" + giveRewardSum +
                ", mGiveLikeMax=" + giveLikeMax +
                ", mGiveRewardMax=" + giveRewardMax +
                ", mErrorMsg=" + errorMsg +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first. After it come code, like sum, reward sum, like max, reward max
        // and errorMsg, and the constructor below must follow this layout. Since all six are ints,
        // reordering one side swaps values silently instead of failing.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeInt(this.giveLikeSum);
        dest.writeInt(this.giveRewardSum);
        dest.writeInt(this.giveLikeMax);
        dest.writeInt(this.giveRewardMax);
        dest.writeInt(this.errorMsg);
    }

    public GetMemberRewardInfoEntity(Parcel in) {
        // super(in) must run first so the HttpEntity fields are consumed before these six reads.
        super(in);
        this.code = in.readInt();
        this.giveLikeSum = in.readInt();
        this.giveRewardSum = in.readInt();
        this.giveLikeMax = in.readInt();
        this.giveRewardMax = in.readInt();
        this.errorMsg = in.readInt();
    }

    /**
     * Parcel uses this to rebuild instances. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<GetMemberRewardInfoEntity> CREATOR = new Parcelable.Creator<GetMemberRewardInfoEntity>() {
        @Override
        public GetMemberRewardInfoEntity createFromParcel(Parcel source) {
            return new GetMemberRewardInfoEntity(source);
        }

        @Override
        public GetMemberRewardInfoEntity[] newArray(int size) {
            return new GetMemberRewardInfoEntity[size];
        }
    };
}
