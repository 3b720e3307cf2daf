/*
 * Models an email notification message carrying subject, digest, sender, send time, mail id and
 * eight H5 links. The links cover detail, reply, reply-all and forward, each in a PC "Plink" and a
 * mobile "Mlink" variant. The same thirteen fields move through two serial forms: a JSON body with
 * short keys, made by toJsonBody and read by parseMessageJexFromJsonBody, and an Android Parcel.
 * The Parcel is written by writeToParcel after the MessageJex parent and read back in the same
 * order by the Parcel constructor. getMessageDigest builds the summary from a localized label plus
 * the subject.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件消息jex格式实体类
 */
public class MailMessageJex extends MessageJex {

    public static final String TAG = MailMessageJex.class.getSimpleName();

    /**
     * Plain public fields. The setters assign them with no checks, so String fields set in code
     * may be null; parsing fills every one with a non-null string.
     */
    public String mSubject;
    public String mMailDigest;
    public String mSenderName;
    public long mSendTime;
    public String mMailId;
    /**
     * The Plink fields hold the PC-side H5 addresses and the Mlink fields their mobile-side
     * counterparts. Every serial form lists them in the same detail, reply, reply-all, forward
     * order.
     */
    public String mDetailPlink;
    public String mReplyPlink;
    public String mReplyAllPlink;
    public String mForwardPlink;
    public String mDetailMlink;
    public String mReplyMlink;
    public String mReplyAllMlink;
    public String mForwardMlink;

    /**
     * 获取邮件主题
     *
     * @return 邮件主题字符串
     */
    public String getSubject() {
        return mSubject;
    }

    /**
     * 设置邮件主题
     *
     * @param subject 邮件主题字符串
     */
    public void setSubject(String subject) {
        mSubject = subject;
    }

    /**
     * 获取邮件摘要
     *
     * @return 邮件摘要字符串
     */
    public String getMailDigest() {
        return mMailDigest;
    }

    /**
     * 设置邮件摘要
     *
     * @param mailDigest 邮件摘要字符串
     */
    public void setMailDigest(String mailDigest) {
        mMailDigest = mailDigest;
    }

    /**
     * 获取邮件发件人名称
     *
     * @return 邮件发件人名称字符串
     */
    public String getSenderName() {
        return mSenderName;
    }

    /**
     * 设置邮件发件人名称
     *
     * @param senderName 邮件发件人名称字符串
     */
    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    /**
     * 获取邮件发送时间
     *
     * @return 邮件发送时间戳
     */
    public long getSendTime() {
        return mSendTime;
    }

    /**
     * 设置邮件发送时间
     *
     * @param sendTime 邮件发送时间戳
     */
    public void setSendTime(long sendTime) {
        mSendTime = sendTime;
    }

    /**
     * 获取邮件id
     *
     * @return 邮件id
     */
    public String getMailId() {
        return mMailId;
    }

    /**
     * 设置邮件id
     *
     * @param mailId 邮件id
     */
    public void setMailId(String mailId) {
        mMailId = mailId;
    }

    /**
     * 获取邮件查看详情PC端H5地址
     *
     * @return 邮件查看详情PC端H5地址字符串
     */
    public String getDetailPlink() {
        return mDetailPlink;
    }

    /**
     * 设置邮件查看详情PC端H5地址
     *
     * @param detailPlink 邮件查看详情PC端H5地址字符串
     */
    public void setDetailPlink(String detailPlink) {
        mDetailPlink = detailPlink;
    }

    /**
     * 获取邮件回复PC端H5地址
     *
     * @return 邮件回复PC端H5地址字符串
     */
    public String getReplyPlink() {
        return mReplyPlink;
    }

    /**
     * 设置邮件回复PC端H5地址
     *
     * @param replyPlink 邮件回复PC端H5地址字符串
     */
    public void setReplyPlink(String replyPlink) {
        mReplyPlink = replyPlink;
    }

    /**
     * 获取邮件全部回复PC端H5地址
     *
     * @return 邮件全部回复PC端H5地址字符串
     */
    public String getReplyAllPlink() {
        return mReplyAllPlink;
    }

    /**
     * 设置邮件全部回复PC端H5地址
     *
     * @param replyAllPlink 邮件全部回复PC端H5地址字符串
     */
    public void setReplyAllPlink(String replyAllPlink) {
        mReplyAllPlink = replyAllPlink;
    }

    /**
     * 获取邮件转发PC端H5地址
     *
     * @return 邮件转发PC端H5地址字符串
     */
    public String getForwardPlink() {
        return mForwardPlink;
    }

    /**
     * 设置邮件转发PC端H5地址
     *
     * @param forwardPlink 邮件转发PC端H5地址字符串
     */
    public void setForwardPlink(String forwardPlink) {
        mForwardPlink = forwardPlink;
    }

    /**
     * 获取邮件查看详情移动端H5地址
     *
     * @return 邮件查看详情移动端H5地址字符串
     */
    public String getDetailMlink() {
        return mDetailMlink;
    }

    /**
     * 设置邮件查看详情移动端H5地址
     *
     * @param detailMlink 邮件查看详情移动端H5地址字符串
     */
    public void setDetailMlink(String detailMlink) {
        mDetailMlink = detailMlink;
    }

    /**
     * 获取邮件回复移动端H5地址
     *
     * @return 邮件回复移动端H5地址字符串
     */
    public String getReplyMlink() {
        return mReplyMlink;
    }

    /**
     * 设置邮件回复移动端H5地址
     *
     * @param replyMlink 邮件回复移动端H5地址字符串
     */
    public void setReplyMlink(String replyMlink) {
        mReplyMlink = replyMlink;
    }

    /**
     * 获取邮件全部回复移动端H5地址
     *
     * @return 邮件全部回复移动端H5地址字符串
     */
    public String getReplyAllMlink() {
        return mReplyAllMlink;
    }

    /**
     * 设置邮件全部回复移动端H5地址
     *
     * @param replyAllMlink 邮件全部回复移动端H5地址字符串
     */
    public void setReplyAllMlink(String replyAllMlink) {
        mReplyAllMlink = replyAllMlink;
    }

    /**
     * 获取邮件转发移动端H5地址
     *
     * @return 邮件转发移动端H5地址字符串
     */
    public String getForwardMlink() {
        return mForwardMlink;
    }

    /**
     * 设置邮件转发移动端H5地址
     *
     * @param forwardMlink 邮件转发移动端H5地址字符串
     */
    public void setForwardMlink(String forwardMlink) {
        mForwardMlink = forwardMlink;
    }

    @Override
    public int getMessageType() {
        // Constant type code for every mail message.
        return 78;
    }

    @Override
    public String getMessageDigest() {
        // Java concatenation renders a null subject as the text "null". After parsing, the subject
        // is at least an empty string, so the digest is then just the bracketed label. A subject
        // of Weekly report gives the bracketed email label followed directly by Weekly report.
        return "[" + ProtocolEngine.getContext().getString(R.string.email) + "]" + mSubject;
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Each field maps to one short key, and the parser must use exactly the same keys. In
            // org.json, a null String value removes its key, so unset fields are absent from the
            // body.
            jsonObject.put("s", mSubject);
            jsonObject.put("a", mMailDigest);
            jsonObject.put("n", mSenderName);
            // The long send time is always written, as 0 if it was never set.
            jsonObject.put("sd", mSendTime);
            jsonObject.put("eid", mMailId);
            jsonObject.put("plk", mDetailPlink);
            jsonObject.put("prlk", mReplyPlink);
            jsonObject.put("pralk", mReplyAllPlink);
            jsonObject.put("ptlk", mForwardPlink);
            jsonObject.put("mlk", mDetailMlink);
            jsonObject.put("mrlk", mReplyMlink);
            jsonObject.put("mralk", mReplyAllMlink);
            jsonObject.put("mtlk", mForwardMlink);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        // Stays null only if building the object throws JSONException, which the catch logs;
        // callers must be ready for a null body.
        return jsonBody;
    }

    /**
     * 从消息体创建邮件消息jex格式实体类
     *
     * @param jsonBody 消息体解析的json字符串
     * @return 创建成功的邮件消息jex格式实体类，否则null
     */
    public static MailMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        MailMessageJex mailMessageJex = new MailMessageJex();
        try {
            // Only text that is not a JSON object throws here; the catch logs it and returns null.
            JSONObject jsonObject = new JSONObject(jsonBody);
            // optString returns an empty string for a missing key. A body with none of the keys
            // still yields an instance with all strings empty and a send time of 0.
            mailMessageJex.setSubject(jsonObject.optString("s"));
            mailMessageJex.setMailDigest(jsonObject.optString("a"));
            mailMessageJex.setSenderName(jsonObject.optString("n"));
            // optLong gives 0 for a missing or non-numeric "sd".
            mailMessageJex.setSendTime(jsonObject.optLong("sd"));
            mailMessageJex.setMailId(jsonObject.optString("eid"));
            mailMessageJex.setDetailPlink(jsonObject.optString("plk"));
            mailMessageJex.setReplyPlink(jsonObject.optString("prlk"));
            mailMessageJex.setReplyAllPlink(jsonObject.optString("pralk"));
            mailMessageJex.setForwardPlink(jsonObject.optString("ptlk"));
            mailMessageJex.setDetailMlink(jsonObject.optString("mlk"));
            mailMessageJex.setReplyMlink(jsonObject.optString("mrlk"));
            mailMessageJex.setReplyAllMlink(jsonObject.optString("mralk"));
            mailMessageJex.setForwardMlink(jsonObject.optString("mtlk"));
            return mailMessageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
    }

    /**
     * Required by Parcelable so Android can rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MailMessageJex> CREATOR = new Parcelable.Creator<MailMessageJex>() {

        @Override
        public MailMessageJex createFromParcel(Parcel in) {
            return new MailMessageJex(in);
        }

        @Override
        public MailMessageJex[] newArray(int size) {
            return new MailMessageJex[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state is written first. The thirteen fields follow in the exact order and types
        // the Parcel constructor reads, so a new field must be added to both places the same way.
        super.writeToParcel(dest, flags);
        dest.writeString(mSubject);
        dest.writeString(mMailDigest);
        dest.writeString(mSenderName);
        dest.writeLong(mSendTime);
        dest.writeString(mMailId);
        dest.writeString(mDetailPlink);
        dest.writeString(mReplyPlink);
        dest.writeString(mReplyAllPlink);
        dest.writeString(mForwardPlink);
        dest.writeString(mDetailMlink);
        dest.writeString(mReplyMlink);
        dest.writeString(mReplyAllMlink);
        dest.writeString(mForwardMlink);
    }

    @Override
    public String toString() {
        return "MailMessageJex{" +
                "mSubject='" + mSubject + '\'' +
                ", mMailDigest='" + mMailDigest + '\'' +
                ", mSenderName='" + mSenderName + '\'' +
                ", mSendTime='" + mSendTime + '\'' +
                ", mMailId='" + mMailId + '\'' +
                ", mDetailPlink='" + mDetailPlink + '\'' +
                ", mReplyPlink='" + mReplyPlink + '\'' +
                ", mReplyAllPlink='" + mReplyAllPlink + '\'' +
                ", mForwardPlink='" + mForwardPlink + '\'' +
                ", mDetailMlink='" + mDetailMlink + '\'' +
                ", mReplyMlink='" + mReplyMlink + '\'' +
                ", mReplyAllMlink='" + mReplyAllMlink + '\'' +
                ", mForwardMlink='" + mForwardMlink + '\'' +
                '}';
    }

    public MailMessageJex(Parcel in) {
        // Reads mirror writeToParcel one for one; a change in order or type would shift every
        // later value.
        super(in);
        mSubject = in.readString();
        mMailDigest = in.readString();
        mSenderName = in.readString();
        mSendTime = in.readLong();
        mMailId = in.readString();
        mDetailPlink = in.readString();
        mReplyPlink = in.readString();
        mReplyAllPlink = in.readString();
        mForwardPlink = in.readString();
        mDetailMlink = in.readString();
        mReplyMlink = in.readString();
        mReplyAllMlink = in.readString();
        mForwardMlink = in.readString();
    }

    /**
     * Used by the parser, which fills the fields through the setters.
     */
    public MailMessageJex() {
    }
}
