/*
 * Describes one receipt for a session: who it concerns, who sent it, a status code, a
 * sequence-region string, a timestamp, the sequences that mention the current user and a recall
 * type. The fields move through an Android Parcel in one fixed order, shared by writeToParcel and
 * the Parcel constructor, and CREATOR calls that constructor to rebuild instances. The STATUS_
 * constants name the known status codes. status itself is a plain int, so any value is stored and
 * parcelled as is.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @Desc 送达/已读/删除回执
 */

public class ReceiptEntity extends ProtocolEntity {
    public static final String TAG = ReceiptEntity.class.getSimpleName();

    /**
     * The five codes run from 0 to 4 with no gaps. status defaults to 0, so a new ReceiptEntity
     * reads as STATUS_RECEIVE until status is set.
     */
    public static final int STATUS_RECEIVE = 0;                     // 到达
    public static final int STATUS_READ = 1;                        // 已读
    public static final int STATUS_DELETE = 2;                      // 已删除
    public static final int STATUS_BURN = 3;                        // 阅后即焚
    public static final int STATUS_RECALL = 4;                      // 已撤回

    public String sessionId;
    public String jid;
    public String senderJid;
    public String senderNickname;
    /**
     * Not limited to the STATUS_ values: setStatus and the Parcel constructor accept any int.
     */
    public int status;
    /**
     * Kept as an unparsed string in this class.
     */
    public String seqRegion;
    public long timestamp;

    // 被@的sequence
    public List<Long> atMeSeqs;
    // 撤回类型
    public int recallType;

    public ReceiptEntity() {}

    /**
     * The nine reads mirror the nine writes in writeToParcel one for one. Adding a field to one
     * method but not the other shifts every later read onto the wrong bytes.
     */
    public ReceiptEntity(Parcel in) {
        sessionId = in.readString();
        jid = in.readString();
        senderJid = in.readString();
        senderNickname = in.readString();
        status = in.readInt();
        seqRegion = in.readString();
        timestamp = in.readLong();
        // Long's class loader serves readArrayList, and the boxed Long values are rebuilt from the
        // type tags that writeList stored. The local declaration holds the unchecked-cast
        // suppression.
        @SuppressWarnings("unchecked") List<Long> atMeSeqs = in.readArrayList(Long.class.getClassLoader());
        this.atMeSeqs = atMeSeqs;
        // recallType is read last because writeToParcel writes it last.
        recallType = in.readInt();
    }

    public List<Long> getAtMeSeqs() {
        return atMeSeqs;
    }

    public String getJid() {
        return jid;
    }

    public int getRecallType() {
        return recallType;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getSeqRegion() {
        return seqRegion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAtMeSeqs(List<Long> atMeSeqs) {
        this.atMeSeqs = atMeSeqs;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setRecallType(int recallType) {
        this.recallType = recallType;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setSeqRegion(String seqRegion) {
        this.seqRegion = seqRegion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ReceiptEntity{" +
                "mSessionId='" + sessionId + '\'' +
                ", mJid='" + jid + '\'' +
                ", mSenderJid='" + senderJid + '\'' +
                ", mSenderNickname='" + senderNickname + '\'' +
                ", mStatus=" + status +
                ", mSeqRegion='" + seqRegion + '\'' +
                ", mTimestamp=" + timestamp +
                ", mAtMeSeqs=" + atMeSeqs +
                ", mRecallType=" + recallType +
                '}';
    }

    public static final Parcelable.Creator<ReceiptEntity> CREATOR = new Parcelable.Creator<ReceiptEntity>() {
        @Override
        public ReceiptEntity createFromParcel(Parcel in) {
            return new ReceiptEntity(in);
        }

        @Override
        public ReceiptEntity[] newArray(int size) {
            return new ReceiptEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(jid);
        dest.writeString(senderJid);
        dest.writeString(senderNickname);
        dest.writeInt(status);
        dest.writeString(seqRegion);
        dest.writeLong(timestamp);
        // A null atMeSeqs is written as a null list, so after a round trip getAtMeSeqs can return
        // null rather than an empty list.
        dest.writeList(atMeSeqs);
        dest.writeInt(recallType);
    }
}
