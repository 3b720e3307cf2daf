/*
 * Holds the details of one poll as returned over HTTP: its id, title, creator, timing, single or
 * multiple choice, option content type, whether results are shared, end state and the list of
 * options. Besides plain accessors, the class only moves these values in and out of a Parcel.
 * writeToParcel and the Parcel constructor walk the same sequence of fields after the superclass's
 * own. Each VoteOption in the list is flattened and rebuilt through that class's own Parcel
 * methods.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 投票详情
 */

public class VoteEntity extends HttpEntity {

    public static final String LOG_TAG = VoteEntity.class.getSimpleName();

    /**
     * 是否删除
     */
    public static final int HTTP_RESULT_DELETE = 1;

    /**
     * Starts at Integer.MIN_VALUE, so an entity whose code was never set can be told apart from
     * one that carries 0 or any other real code.
     */
    public int mCode = Integer.MIN_VALUE;
    //投票id
    public String mVoteId;
    //投票标题
    public String mTitle;
    // 创建者标识
    public String mUerId;
    // 用户名称
    public String mUserName;
    // 参与人数
    public int mPartakeNum;
    //创建时间
    public long mCreateTime;
    //1:单选,2:多选
    public int mVoteType;
    //投票结束时间
    public long mEndTime;
    //投票选项内容类型 1：文本， 2 图片, 3 文本+图片
    public int mVoteResType;
    //是否公开(共享结果)
    public boolean mSharingMode;
    /**
     * 投票结束状态
     * */
    public int mVoteStatus;
    //1:普通投票，2：图片投票，3：文本+图片
    public int mVoteSubType;
    //投票选项列表
    public ArrayList<VoteOption> sublist;
    public String mPhotoName;
    //公司code
    public String mCompanyCode;
    //活动状态。0：表示已结束或者未参与；1：正常；
    public boolean mUserSubStatus;
    //投票总选项数
    public int mVoteNum;
    //true:匿名，false：实名
    public boolean mIsAnonYmous;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    /**
     * 投票id
     */
    public String getVoteId() {
        return mVoteId;
    }

    public void setVoteId(String voteId) {
        mVoteId = voteId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns the creator identifier kept in mUerId, the same field setCreaterUerId writes and the
     * Parcel methods carry.
     */
    public String getCreaterUerId() {
        return mUerId;
    }

    public void setCreaterUerId(String uerId) {
        mUerId = uerId;
    }

    /**
     * 用户名称
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 用户名称
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    public int getPartakeNum() {
        return mPartakeNum;
    }

    public void setPartakeNum(int partakeNum) {
        mPartakeNum = partakeNum;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * 1:单选,2:多选
     * @return mVoteType
     */
    public int getVoteType() {
        return mVoteType;
    }

    /**
     * 1:单选,2:多选
     * @param voteType mVoteType
     */
    public void setVoteType(int voteType) {
        mVoteType = voteType;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    /**
     * 投票选项类型
     * @return mVoteResType
     */
    public int getVoteResType() {
        return mVoteResType;
    }

    /**
     * @param voteResType 投票选项类型
     */
    public void setVoteResType(int voteResType) {
        mVoteResType = voteResType;
    }

    /**
     * @return 是否公开(共享结果)
     */
    public boolean isSharingMode() {
        return mSharingMode;
    }

    /**
     * @param sharingMode 是否公开(共享结果)
     */
    public void setSharingMode(boolean sharingMode) {
        mSharingMode = sharingMode;
    }

    /**
     * @return 0: 投票进行中，1：投票已结束
     */
    public int getVoteStatus() {
        return mVoteStatus;
    }

    /**
     * @param voteStatus 0: 投票进行中，1：投票已结束
     */
    public void setVoteStatus(int voteStatus) {
        mVoteStatus = voteStatus;
    }

    public ArrayList<VoteOption> getSublist() {
        return sublist;
    }

    public void setSublist(ArrayList<VoteOption> sublist) {
        this.sublist = sublist;
    }

    /**
     * 1:普通投票，2：图片投票，3：文本+图片
     * @return mVoteSubType
     */
    public int getVoteSubType() {
        return mVoteSubType;
    }

    /**
     * 1:普通投票，2：图片投票，3：文本+图片
     * @param voteSubType mVoteSubType
     */
    public void setVoteSubType(int voteSubType) {
        mVoteSubType = voteSubType;
    }

    public String getPhotoName() {
        return mPhotoName;
    }

    public void setPhotoName(String photoName) {
        mPhotoName = photoName;
    }

    public String getCompanyCode() {
        return mCompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        mCompanyCode = companyCode;
    }

    public boolean isUserSubStatus() {
        return mUserSubStatus;
    }

    public void setUserSubStatus(boolean userSubStatus) {
        mUserSubStatus = userSubStatus;
    }

    public int getVoteNum() {
        return mVoteNum;
    }

    public void setVoteNum(int voteNum) {
        mVoteNum = voteNum;
    }

    public boolean isAnonYmous() {
        return mIsAnonYmous;
    }

    public void setAnonYmous(boolean anonYmous) {
        mIsAnonYmous = anonYmous;
    }

    /**
     * Prints the option list under the label mOptionList although the field is named sublist, and
     * each option is printed through its own toString.
     */
    @Override
    public String toString() {
        return "VoteEntity{" +
                "mCode=" + mCode +
                ", mVoteId='" + mVoteId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mUerId='" + mUerId + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mPartakeNum=" + mPartakeNum +
                ", mCreateTime=" + mCreateTime +
                ", mVoteType=" + mVoteType +
                ", mEndTime=" + mEndTime +
                ", mVoteResType=" + mVoteResType +
                ", mSharingMode=" + mSharingMode +
                ", mVoteStatus=" + mVoteStatus +
                ", mVoteSubType=" + mVoteSubType +
                ", mOptionList=" + sublist +
                ", mPhotoName='" + mPhotoName + '\'' +
                ", mCompanyCode='" + mCompanyCode + '\'' +
                ", mUserSubStatus=" + mUserSubStatus +
                ", mVoteNum=" + mVoteNum +
                ", mIsAnonYmous=" + mIsAnonYmous +
                '}';
    }

    /**
     * Writes the superclass fields first, then every field in declaration order. The Parcel
     * constructor must read them in exactly this order and with the same kinds (int, String,
     * long), because a Parcel carries no field names and one mismatch shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mVoteId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mUerId);
        dest.writeString(this.mUserName);
        dest.writeInt(this.mPartakeNum);
        dest.writeLong(this.mCreateTime);
        dest.writeInt(this.mVoteType);
        dest.writeLong(this.mEndTime);
        dest.writeInt(this.mVoteResType);
        // Booleans travel as ints, 1 for true and 0 for false, and the reading side treats only 1
        // as true.
        dest.writeInt(this.mSharingMode ? 1 : 0);
        dest.writeInt(this.mVoteStatus);
        dest.writeInt(this.mVoteSubType);
        // writeList writes the size and then each VoteOption through writeValue, which flattens
        // each one with its own writeToParcel. A null list is written as a marker and comes back
        // null.
        dest.writeList(this.sublist);
        dest.writeString(this.mPhotoName);
        dest.writeString(this.mCompanyCode);
        dest.writeInt(this.mUserSubStatus ? 1 : 0);
        dest.writeInt(this.mVoteNum);
        dest.writeInt(this.mIsAnonYmous ? 1 : 0);
    }

    /**
     * Leaves mCode at Integer.MIN_VALUE and every other field at its Java default until a parser
     * or setter fills it.
     */
    public VoteEntity() {
    }

    public VoteEntity(Parcel in) {
        // super(in) must run first so it consumes exactly the superclass fields that
        // super.writeToParcel put ahead of mCode.
        super(in);
        this.mCode = in.readInt();
        this.mVoteId = in.readString();
        this.mTitle = in.readString();
        this.mUerId = in.readString();
        this.mUserName = in.readString();
        this.mPartakeNum = in.readInt();
        this.mCreateTime = in.readLong();
        this.mVoteType = in.readInt();
        this.mEndTime = in.readLong();
        this.mVoteResType = in.readInt();
        this.mSharingMode = in.readInt() == 1;
        this.mVoteStatus = in.readInt();
        this.mVoteSubType = in.readInt();
        // The VoteOption class loader lets the Parcel find VoteOption's CREATOR for each list
        // element.
        this.sublist = in.readArrayList(VoteOption.class.getClassLoader());
        this.mPhotoName = in.readString();
        this.mCompanyCode = in.readString();
        this.mUserSubStatus = in.readInt() == 1;
        this.mVoteNum = in.readInt();
        // This is the last read and matches the last write of mIsAnonYmous; a field added to one
        // method must be added at the same position in the other.
        this.mIsAnonYmous = in.readInt() == 1;
    }

    /**
     * Rebuilds entities through the Parcel constructor, and newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<VoteEntity> CREATOR = new Parcelable.Creator<VoteEntity>() {
        public VoteEntity createFromParcel(Parcel source) {
            return new VoteEntity(source);
        }

        public VoteEntity[] newArray(int size) {
            return new VoteEntity[size];
        }
    };
}
