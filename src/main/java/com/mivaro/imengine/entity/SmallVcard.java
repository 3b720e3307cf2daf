/*
 * Holds the lightweight contact card that list screens use, and moves it between components as a
 * Parcel. The three-argument constructor sets the defaults that the other public constructors
 * build on. The Parcel constructor restores fields in exactly the order writeToParcel emits them,
 * so a new field must be added to both at the same position. Identity in hash-based collections
 * rests on the uid alone through equals and hashCode, while checkDataEquals compares profile
 * content to tell whether a card has changed.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 用于构建会话列表、通讯录等UI的Vcard
 */
public class SmallVcard implements Parcelable {

    private static final String TAG = SmallVcard.class.getSimpleName();

    private String mUid; // SuningID
    private String mName; // 苏宁用户名
    /**
     * Set from the photo URL argument of the seven-argument constructor or by setRemotePhotoPath;
     * null after the shorter constructors.
     */
    private String mRemotePhotoPath;
    /**
     * Constructors set it to null, and it then travels only through the Parcel and toString; no
     * setter in this class changes it.
     */
    private String mLocalPhotoPath;
    private String mSignature; // 签名
    private long mVersion; // 版本号
    private boolean mIsEmployee; // 是否是苏宁员工(true:员工账号；false:非员工账号)
    private boolean mUpdatePhoto;
    /**
     * Starts at 1 and no constructor but the Parcel one changes it, so only setStatus or a Parcel
     * restore gives another value.
     */
    private int mFriendStatus = 1;
    private String mEmployeeCode;

    private String mRemarkKey; // 好友拼音key
    private String mRemark; // 好友备注
    private String mFriendSortKey; // 好友排序Key
    
    public  SmallVcard( Parcel  source )
    {
        mUid             = source.readString();
        mName            = source.readString() ;
        mRemotePhotoPath = source.readString();
        mLocalPhotoPath  = source.readString();
        mSignature       = source.readString() ;
        mVersion         = source.readLong()   ;
        // The employee flag uses an inverted encoding: writeToParcel stores true as 0 and false as
        // -1, so here 0 maps back to true and any other value to false. Change both sides together
        // if the encoding changes.
        mIsEmployee      = source.readInt() == 0;
        // Unlike the employee flag, the update-photo flag is stored as 1 for true and 0 for false.
        mUpdatePhoto     = source.readInt() == 1;
        mFriendStatus    = source.readInt() ;
        mEmployeeCode    = source.readString();
        mRemarkKey       = source.readString() ;
        mRemark          = source.readString() ;
        mFriendSortKey   = source.readString() ;
    }

    public int describeContents() {
        return 0;
    }

    // 写入Parcel
    public void writeToParcel( Parcel dest, int flag){
        // These writes must mirror the Parcel constructor field by field; a Parcel carries no
        // field names, so one mismatch shifts every later value.
        dest.writeString(mUid)       ;
        dest.writeString(mName)      ;
        dest.writeString(mRemotePhotoPath);
        dest.writeString(mLocalPhotoPath) ;
        dest.writeString(mSignature) ;
        dest.writeLong(mVersion)     ;
        dest.writeInt(mIsEmployee ? 0 : -1);
        dest.writeInt(  mUpdatePhoto ? 1 : 0 );
        dest.writeInt(mFriendStatus) ;
        dest.writeString(mEmployeeCode);
        dest.writeString(mRemarkKey) ;
        dest.writeString(mRemark)    ;
        dest.writeString(mFriendSortKey);

    }

    public static Parcelable.Creator<SmallVcard> getCreator()
    {
        return CREATOR;
    }

    // 重建相关的功能
    public static final Parcelable.Creator<SmallVcard> CREATOR
            = new Parcelable.Creator<SmallVcard>(){

        @Override
        public SmallVcard createFromParcel(Parcel source) {
            return new SmallVcard(source);
        }

        @Override
        public SmallVcard[] newArray(int size) {
            return new SmallVcard[size];
        }

    };
    /**
     * 构造函数
     * @param uid 用户jid
     * @param name 用户名称
     */
    public SmallVcard(String uid, String name) {
        // Delegates with version -1L, so a card built from just uid and name carries version -1
        // until setVersion or a Parcel restore replaces it.
        this(uid, name, -1L);
    }

    /**
     * 构造函数
     * @param uid 用户jid
     * @param name 用户名称
     * @param  Version 用户版本id
     */
    public SmallVcard(String uid, String name, long Version) {
        this.mUid = uid;
        this.mName = name;
        this.mVersion = Version;
        this.mSignature = null;
        this.mRemotePhotoPath = null;
        // New cards default to employee and to needing a photo refresh; the seven-argument
        // constructor then overwrites the employee flag with its argument.
        this.mIsEmployee = true;
        this.mLocalPhotoPath = null ;
        this.mUpdatePhoto = true ;
        this.mEmployeeCode = null ;
    }

    public SmallVcard(String uid, String name, long version, String photoUrl,
            String signature, boolean isEmployee ,  String employeeCode) {
        // Takes the defaults from the three-argument constructor, then replaces photo URL,
        // signature, employee flag and employee code; the update-photo flag stays true.
        this(uid, name, version);
        this.mRemotePhotoPath = photoUrl;
        this.mSignature = signature;
        this.mIsEmployee = isEmployee;
        this.mEmployeeCode = employeeCode ;
    }

    public String getUID() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public long getVersion() {
        return mVersion;
    }

    public String getRemotePhotoPath() {
        return mRemotePhotoPath;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setVersion(long version) {
        this.mVersion = version;
    }

    public void setRemotePhotoPath(String photoUrl) {
        this.mRemotePhotoPath = photoUrl;
    }

    public void setSignature(String signature) {
        this.mSignature = signature;
    }

    public boolean isEmployee() {
        return mIsEmployee;
    }

    public void setEmployee(boolean isEmployee) {
        this.mIsEmployee = isEmployee;
    }

    public boolean needUpdatePhoto() {
        return mUpdatePhoto;
    }

    public void setUpdatePhoto(boolean needUpdate) {
        this.mUpdatePhoto = needUpdate;
    }

    public int getStatus() {
        return mFriendStatus;
    }

    public void setStatus(int status) {
        this.mFriendStatus = status;
    }

    public String getEmployeeCode() {
        return mEmployeeCode ;
    }

    public void setEmployeeCode(String employeeCode ) {
        this.mEmployeeCode = employeeCode ;
    }

    public String getRemarkKey() {
        return mRemarkKey;
    }

    public void setRemarkKey(String remarkKey) {
        this.mRemarkKey = remarkKey;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public String getFriendSortKey() {
        return mFriendSortKey;
    }

    public void setFriendSortKey(String friendSortKey) {
        this.mFriendSortKey = friendSortKey;
    }

    @Override
    public String toString() {
        return "SmallVcard [mUid=" + mUid + ", mName=" + mName + ", mPhoto="
                + mRemotePhotoPath + ", mSignature=" + mSignature + ", mVersion=" + mVersion + ", mEmployee=" + mIsEmployee
                + ", mLocalPhotoPath=" + mLocalPhotoPath + ", mUpdatePhoto="
                + mUpdatePhoto + ", mFriendStatus=" + mFriendStatus
                + ", mEmployeeCode=" + mEmployeeCode + ", mRemarkKey=" + mRemarkKey
                + ", mRemark=" + mRemark + ", mFriendSortKey=" + mFriendSortKey
                + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SmallVcard other = (SmallVcard) obj;
        // Two distinct cards are equal only when both uids are non-empty and identical. A card
        // whose uid is null or empty equals nothing but itself, which the same-instance check
        // above catches. Example: uid "a" against "a" gives true, null against null gives false.
        return !TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(other.getUID())
                && TextUtils.equals(mUid, other.getUID());
    }

    @Override
    public int hashCode() {
        // Hashes only the uid, which fits equals: equal cards share a non-empty uid and so share
        // this hash; a null uid gives 0.
        return mUid == null ? 0 : mUid.hashCode();
    }

    /**
     * 比较两个Vacrd中的成员变量是否都完全相等
     * @param vCard 比较的对象
     * @return true：则表示所有变量都相等，false：则表示所有变量不完全相等
     */
    public boolean checkDataEquals(SmallVcard vCard) {
        if (this == vCard)
            return true;
        if (vCard == null)
            return false;

        // Compares uid, name, remote photo path, signature, version, employee flag and employee
        // code, with TextUtils.equals treating two nulls as equal. Local photo path, update-photo
        // flag, friend status and the remark and sort keys take no part.
        return TextUtils.equals(mUid, vCard.getUID())
                && TextUtils.equals(mName, vCard.getName())
                && TextUtils.equals(mRemotePhotoPath, vCard.getRemotePhotoPath())
                && TextUtils.equals(mSignature, vCard.getSignature())
                && mVersion == vCard.getVersion()
                && mIsEmployee == vCard.isEmployee()
                && TextUtils.equals(mEmployeeCode, vCard.getEmployeeCode());
    }
}
