/*
 * Carries the reply to a request for offline unread state: a result code, a card count and whether
 * unread messages exist. It moves this reply between Android components through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: base class data first, then
 * code, cardCount and the flag. Parcel reads fields back by position, not by name.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取离线未读和通知公告接口返回值
 **/
public class GetUnReadMessageRspEntity extends HttpEntity {
    public int code;
    public int cardCount;
    public boolean hasUnReadMessage;

    public int getCardCount() {
        return cardCount;
    }

    public int getCode() {
        return code;
    }

    public boolean isHasUnReadMessage() {
        return hasUnReadMessage;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasUnReadMessage(boolean hasUnReadMessage) {
        this.hasUnReadMessage = hasUnReadMessage;
    }

    @Override
    public String toString() {
        return "GetUnReadMessageRspEntity{" +
                "mCode=" + code +
                "cardCount=" + cardCount +
                "hasUnReadMessage=" + hasUnReadMessage +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeInt(cardCount);
        // The flag travels as the text "true" or "false". The constructor turns it back with
        // Boolean.parseBoolean, so any other string, or null, comes back as false.
        dest.writeString(String.valueOf(hasUnReadMessage));
    }

    /**
     * The Parcel machinery uses CREATOR to rebuild instances, and createFromParcel passes straight
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<GetUnReadMessageRspEntity> CREATOR = new Parcelable.Creator<GetUnReadMessageRspEntity>() {
        @Override
        public GetUnReadMessageRspEntity createFromParcel(final Parcel source) {
            return new GetUnReadMessageRspEntity(source);
        }

        @Override
        public GetUnReadMessageRspEntity[] newArray(final int size) {
            return new GetUnReadMessageRspEntity[size];
        }
    };

    public GetUnReadMessageRspEntity() {
    }

    public GetUnReadMessageRspEntity(final Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        cardCount = parcel.readInt();
        hasUnReadMessage = Boolean.parseBoolean(parcel.readString());
    }
}
