/*
 * Wraps a card message string together with its session id and sequence id, and parcels them in
 * the order string, long, string. CardNotifyEntity.convertDataByOriginJsonBody takes one of these,
 * reads cardMessage as a JSON body and turns it into a CardNotifyEntity, so the card data lives in
 * cardMessage.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class CardMessageNotifyEntity extends ProtocolEntity {

    public static final String TAG = CardMessageNotifyEntity.class.getSimpleName();

    public String sessionId;
    public long seqId;
    public String cardMessage;

    /**
     * There is no no-arg constructor, so callers build this either from these three values or from
     * a Parcel.
     */
    public CardMessageNotifyEntity(String sessionId, long seqId, String cardMessage) {
        this.sessionId = sessionId;
        this.seqId = seqId;
        this.cardMessage = cardMessage;
    }

    public String getCardMessage() {
        return cardMessage;
    }

    public long getSeqId() {
        return seqId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCardMessage(String cardMessage) {
        this.cardMessage = cardMessage;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Quotes the two strings so an empty value shows as '' instead of vanishing from the text.
        return "CardMessageNotifyEntity{" +
                "sessionId='" + sessionId + '\'' +
                ", seqId=" + seqId +
                ", cardMessage='" + cardMessage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads these three values back in exactly this order.
        out.writeString(sessionId);
        out.writeLong(seqId);
        out.writeString(cardMessage);
    }

    public static final Creator<CardMessageNotifyEntity> CREATOR
            = new Creator<CardMessageNotifyEntity>() {

        @Override
        public CardMessageNotifyEntity createFromParcel(Parcel in) {
            return new CardMessageNotifyEntity(in);
        }

        @Override
        public CardMessageNotifyEntity[] newArray(int size) {
            return new CardMessageNotifyEntity[size];
        }
    };

    public CardMessageNotifyEntity(Parcel in) {
        sessionId = in.readString();
        seqId = in.readLong();
        cardMessage = in.readString();
    }
}
