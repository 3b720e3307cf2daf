/*
 * Holds an emoji packet info response, a code plus one EmojiPacketBean, and copies both through a
 * Parcel. The code starts at Integer.MIN_VALUE rather than 0, so an entity whose code was never
 * set or parsed can be told apart from one holding a real code. Two public constants give named
 * code values other classes can compare with getCode().
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.EmojiPacketBean;

public class GetEmojiPacketInfoEntity extends HttpEntity {

    public static final int HTTP_RESULT_EMOJI_OFF_SHELF = 2;
    public static final int HTTP_RESULT_EMOJI_DELETED = 3;

    /**
     * Integer.MIN_VALUE is the value until setCode or the Parcel constructor assigns a code.
     */
    public int mCode = Integer.MIN_VALUE;
    public EmojiPacketBean mEmojiPacketBean;

    public int getCode() {
        return mCode;
    }

    public EmojiPacketBean getEmojiPacketBean() {
        return mEmojiPacketBean;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setEmojiPacketBean(EmojiPacketBean emojiPacketBean) {
        this.mEmojiPacketBean = emojiPacketBean;
    }

    @Override
    public String toString() {
        return "GetEmojiPacketInfoEntity{" +
                "mCode=" + mCode +
                ", mEmojiPacketBean=" + mEmojiPacketBean +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        // writeParcelable writes the bean's class name before its data, and a null bean is
        // recorded so that readParcelable returns null.
        dest.writeParcelable(mEmojiPacketBean, flags);
    }

    public GetEmojiPacketInfoEntity() {
    }

    public GetEmojiPacketInfoEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        // EmojiPacketBean's class loader is needed because readParcelable has to find that class
        // by name to rebuild the bean.
        mEmojiPacketBean = (EmojiPacketBean) in.readParcelable(EmojiPacketBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetEmojiPacketInfoEntity> CREATOR = new Parcelable.Creator<GetEmojiPacketInfoEntity>() {
        @Override
        public GetEmojiPacketInfoEntity createFromParcel(Parcel source) {
            return new GetEmojiPacketInfoEntity(source);
        }

        @Override
        public GetEmojiPacketInfoEntity[] newArray(int size) {
            return new GetEmojiPacketInfoEntity[size];
        }
    };
}
