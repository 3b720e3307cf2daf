/*
 * Pairs a question message with its reply message, each with an accompanying string, and carries
 * the pair across Android components as a Parcelable. The two MessageBean values are nested
 * Parcelables, and the strings are written between them. The Parcel constructor must read them
 * back in that same interleaved order. This class implements Parcelable directly, so there are no
 * inherited fields to write before its own.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.MessageBean;

/**
 * 问答报文.
 */
public class QaMessageEntity implements Parcelable {
    
    // 问题报文
    public MessageBean questionMsgBean;
    // 问题控制报文
    public String questionCtrPhoto;
    // 回复报文
    public MessageBean answerMsgBean;
    // 回复控制报文
    public String answerCtrPhoto;
    
    public String getAnswerCtrPhoto() {
        return answerCtrPhoto;
    }
    
    public MessageBean getAnswerMsgBean() {
        return answerMsgBean;
    }
    
    public String getQuestionCtrPhoto() {
        return questionCtrPhoto;
    }
    
    public MessageBean getQuestionMsgBean() {
        return questionMsgBean;
    }
    
    public void setAnswerCtrPhoto(String answerCtrPhoto) {
        this.answerCtrPhoto = answerCtrPhoto;
    }
    
    public void setAnswerMsgBean(MessageBean answerMsgBean) {
        this.answerMsgBean = answerMsgBean;
    }
    
    public void setQuestionCtrPhoto(String questionCtrPhoto) {
        this.questionCtrPhoto = questionCtrPhoto;
    }
    
    public void setQuestionMsgBean(MessageBean questionMsgBean) {
        this.questionMsgBean = questionMsgBean;
    }
    
    @Override
    public String toString() {
        // The strings are wrapped in quotes, while the MessageBean parts use their own toString.
        return "QaItemEntity{"
                + "mQuestionMsgBean=" + questionMsgBean
                + ", mQuestionCtrPhoto='" + questionCtrPhoto + '\''
                + ", mAnswerMsgBean=" + answerMsgBean
                + ", mAnswerCtrPhoto='" + answerCtrPhoto + '\''
                + '}';
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class with the data, and a null bean is accepted
        // and reads back as null.
        dest.writeParcelable(this.questionMsgBean, flags);
        dest.writeString(this.questionCtrPhoto);
        dest.writeParcelable(this.answerMsgBean, flags);
        dest.writeString(this.answerCtrPhoto);
    }
    
    public QaMessageEntity() {
    }
    
    public QaMessageEntity(Parcel in) {
        // MessageBean's class loader lets the nested class recorded in the Parcel be found. The
        // reads follow the write order: question bean, question string, answer bean, answer
        // string.
        this.questionMsgBean = in.readParcelable(MessageBean.class.getClassLoader());
        this.questionCtrPhoto = in.readString();
        this.answerMsgBean = in.readParcelable(MessageBean.class.getClassLoader());
        this.answerCtrPhoto = in.readString();
    }
    
    /**
     * Android looks up this field by name to rebuild instances, and createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<QaMessageEntity> CREATOR =
            new Parcelable.Creator<QaMessageEntity>() {
        @Override
        public QaMessageEntity createFromParcel(Parcel source) {
            return new QaMessageEntity(source);
        }
        
        @Override
        public QaMessageEntity[] newArray(int size) {
            return new QaMessageEntity[size];
        }
    };
}
