/*
 * Carries one status operation on messages in a session (received, read, deleted, burned after
 * reading or recalled), together with who performed it, the affected sequence range as a string, a
 * timestamp, and the sequences that mention the current user. Instances are filled through setters
 * or rebuilt from a Parcel. writeToParcel and the private Parcel constructor use the same
 * eight-field order, so adding or moving a field means changing both in step.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 操作消息状态
 */
public class AmpMessageEntity extends ProtocolEntity {

    private static final String TAG = AmpMessageEntity.class.getSimpleName();

    /**
     * Values for mAmpStatus. The field is a plain int, so nothing here rejects a number outside 0
     * to 4, and a fresh instance starts at 0, the received state.
     */
    public static final int AMP_STATUS_RECEIVE = 0; /*默认，收到*/
    public static final int AMP_STATUS_READ = 1; /*已读*/
    public static final int AMP_STATUS_DELETE = 2; /*删除*/
    public static final int AMP_STATUS_BURN = 3; /*阅后即焚*/
    public static final int AMP_STATUS_RECALL = 4; /*撤回*/

    /**
     * 会话ID
     */
    private String mSessionId;
    /**
     * 操作者ID
     */
    private String mJid;
    /**
     * 发送者ID【阅后即焚需要，其他情况下参考mJid即可】
     */
    private String mSenderJid;
    /**
     * 发送者名称 【阅后即焚需要
     */
    private String mSenderNickname;
    /**
     * 操作类型
     */
    private int mAmpStatus;
    /**
     * 范围STR
     */
    private String mSeqRegion;
    /**
     * 时戳
     */
    private long mTimestamp;
    /**
     * 是否@我序列列表
     */
    private List<Long> mAtMeSeqs;

    public AmpMessageEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, the status int,
     * the range string, the timestamp long, then the list. Any mismatch shifts every later read.
     */
    private AmpMessageEntity(Parcel source) {
        mSessionId = source.readString();
        mJid = source.readString();
        mSenderJid = source.readString();
        mSenderNickname = source.readString();
        mAmpStatus = source.readInt();
        mSeqRegion = source.readString();
        mTimestamp = source.readLong();
        // Uses the Long class loader to rebuild the list elements; a list written as null comes
        // back as null.
        mAtMeSeqs = source.readArrayList(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeString(mJid);
        dest.writeString(mSenderJid);
        dest.writeString(mSenderNickname);
        dest.writeInt(mAmpStatus);
        dest.writeString(mSeqRegion);
        dest.writeLong(mTimestamp);
        dest.writeList(mAtMeSeqs);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getJid() {
        return mJid;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public String getSenderJid() {
        return mSenderJid;
    }

    public void setSenderJid(String senderJid) {
        mSenderJid = senderJid;
    }

    public String getSenderNickname() {
        return mSenderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        mSenderNickname = senderNickname;
    }

    public int getAmpStatus() {
        return mAmpStatus;
    }

    public void setAmpStatus(int ampStatus) {
        mAmpStatus = ampStatus;
    }

    public String getSeqRegion() {
        return mSeqRegion;
    }

    public void setSeqRegion(String seqRegion) {
        mSeqRegion = seqRegion;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public List<Long> getAtMeSeqs() {
        return mAtMeSeqs;
    }

    public void setAtMeSeqs(List<Long> atMeSeqs) {
        mAtMeSeqs = atMeSeqs;
    }

    @Override
    public String toString() {
        // The status is formatted with %s, which prints the int as a decimal number; the list
        // prints through its own toString.
        return String.format("mSessionId=%s, mJid=%s, mSenderJid=%s, mSenderNickname=%s, mAmpStatus=%s, mSeqRegion=%s, mTimestamp=%d, mAtMeSeqs=%s",
                mSessionId, mJid, mSenderJid, mSenderNickname, mAmpStatus, mSeqRegion, mTimestamp, mAtMeSeqs);
    }

    /**
     * Unmarshalling entry point: createFromParcel delegates to the private constructor, and
     * newArray only allocates an empty array for typed-array reads.
     */
    public static final Parcelable.Creator<AmpMessageEntity> CREATOR = new Parcelable.Creator<AmpMessageEntity>() {
        @Override
        public AmpMessageEntity[] newArray(int size) {
            return new AmpMessageEntity[size];
        }

        @Override
        public AmpMessageEntity createFromParcel(Parcel source) {
            return new AmpMessageEntity(source);
        }
    };
}
