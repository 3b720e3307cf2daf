/*
 * Carries a personal contact card: a photo URL, a system-photo flag, a name, a jid and a person
 * id. It converts the card between inner XML, an escaped CDATA-wrapped XML body, short-keyed JSON
 * and an Android Parcel. The parser stores values through the setters and passes the jid text
 * through ProtocolUtils.parseName. toXmlBody also writes a constant ProtocolVersion of 1 and an
 * empty receiver element, and the parser ignores both. The Parcel constructor must read fields in
 * the order writeToParcel writes them, with the boolean carried as an int.
 */
package com.mivaro.imengine.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 个人名片消息扩展部分。
 * 
 * @see MessagePex
 */
public class VcardMessagePex implements MessagePex {
    
    private static final String TAG = VcardMessagePex.class.getSimpleName();
    
    // CDATA解决XML文本内容有<、>标记的问题。
    private static final String XML_BODY_FORMAT_STRING = "<![CDATA[" + 
            "<VCardfile>" + 
                "<ProtocolVersion>1</ProtocolVersion>" + 
                "<photoUrl>%s</photoUrl>" + 
                "<isSystemPhoto>%d</isSystemPhoto>" + 
                "<personName>%s</personName>" + 
                "<jid>%s</jid>" + 
                "<personId>%s</personId>" + 
                "<receiver></receiver>" + 
            "</VCardfile>" + 
            "]]>";
    
    /**
     * 头像URL。
     */
    private String mPhotoUrl;
    
    /**
     * 是否系统头像。
     */
    private boolean mIsSystemPhoto = false;
    
    /**
     * 姓名。
     */
    private String mPersonName;
    
    /**
     * JID。
     */
    private String mJid;
    
    /**
     * ECID。
     */
    private String mPersonId;
    
    /**
     * Reads events until END_DOCUMENT and fills a field for each known start tag at any depth;
     * unknown tags, ProtocolVersion and receiver are skipped. Missing strings stay null, and a
     * missing flag stays false. Malformed input or a null body is logged, and null is returned.
     */
    public static VcardMessagePex parseMessagePexFromXmlBody(String xmlBody) {
        LogX.i(TAG, "parseMessagePexFromXmlBody() ---- " + xmlBody);
        
        VcardMessagePex pex = new VcardMessagePex();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xmlBody));
            boolean bFinish = false;
            while (!bFinish) {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("photoUrl")) {
                        String photoUrl = parser.nextText();
                        pex.setPhotoUrl(photoUrl);
                    } else if (name.equals("isSystemPhoto")) {
                        String isSystemPhoto = parser.nextText();
                        // Only the exact text "1" sets the flag. Values such as "0", "true", " 1"
                        // or an empty string leave it false.
                        if (TextUtils.equals(isSystemPhoto, "1")) {
                            pex.setIsSystemPhoto(true);
                        }
                    } else if (name.equals("personName")) {
                        String personName = parser.nextText();
                        pex.setPersonName(personName);
                    } else if (name.equals("jid")) {
                        String from = parser.nextText();
                        // The stored jid is whatever ProtocolUtils.parseName returns for the tag
                        // text, not the raw text.
                        String jid = ProtocolUtils.parseName(from);
                        pex.setJid(jid);
                    } else if (name.equals("personId")) {
                        String personId = parser.nextText();
                        pex.setPersonId(personId);
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    bFinish = true;
                }
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
            pex = null;
        }
        
        return pex;
    }
    
    @Override
    public String toXmlBody() {
        // Each string is HTML-encoded before insertion, and the boolean becomes 1 or 0. For
        // example, name Tom & Ann with the system photo set gives
        // <isSystemPhoto>1</isSystemPhoto><personName>Tom &amp; Ann</personName>. A null string
        // still prints as "null".
        return String.format(XML_BODY_FORMAT_STRING, xmlEscape(mPhotoUrl), mIsSystemPhoto ? 1 : 0,
                xmlEscape(mPersonName), xmlEscape(mJid), xmlEscape(mPersonId));
    }

    private static String xmlEscape(String s) {
        // TextUtils.htmlEncode escapes <, >, &, ' and ". The null check keeps a null field from
        // reaching it.
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject json = new JSONObject();
            json.put("fid", mPhotoUrl);
            // The flag is sent as the number 1 or 0 and is always present. String keys are dropped
            // when their fields are null.
            json.put("sys", mIsSystemPhoto ? 1 : 0);
            json.put("uid", mJid);
            json.put("n", mPersonName);
            json.put("ec", mPersonId);
            jsonBody = json.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }
    
    public VcardMessagePex() {
        // Do nothing.
    }
    
    private VcardMessagePex(Parcel in) {
        mPhotoUrl = in.readString();
        // The boolean travels as an int, and only 1 reads back as true; this mirrors the 1/0
        // written in writeToParcel.
        mIsSystemPhoto = in.readInt() == 1;
        mPersonName = in.readString();
        mJid = in.readString();
        mPersonId = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhotoUrl);
        dest.writeInt(mIsSystemPhoto ? 1 : 0);
        dest.writeString(mPersonName);
        dest.writeString(mJid);
        dest.writeString(mPersonId);
    }
    
    public static final Parcelable.Creator<VcardMessagePex> CREATOR = new Parcelable.Creator<VcardMessagePex>() {
        
        @Override
        public VcardMessagePex createFromParcel(Parcel source) {
            return new VcardMessagePex(source);
        }

        @Override
        public VcardMessagePex[] newArray(int size) {
            return new VcardMessagePex[size];
        }
    };

    public String getPhotoUrl() {
        return mPhotoUrl;
    }
    
    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public boolean isSystemPhoto() {
        return mIsSystemPhoto;
    }

    public void setIsSystemPhoto(boolean isSystemPhoto) {
        mIsSystemPhoto = isSystemPhoto;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public void setPersonName(String personName) {
        mPersonName = personName;
    }

    public String getJid() {
        return mJid;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public String getPersonId() {
        return mPersonId;
    }

    public void setPersonId(String personId) {
        mPersonId = personId;
    }
    
    @Override
    public String toString() {
        return String.format("mPhotoUrl=%s, mIsSystemPhoto=%s, mPersonName=%s, mJid=%s, mPersonId=%s", 
                mPhotoUrl, mIsSystemPhoto, mPersonName, mJid, mPersonId);
    }

    @Override
    public int getMessageType() {
        // Fixed type code 8, distinct from 22, which the customer-service card uses even though
        // both digests show the same vcard string.
        return 8;
    }

    @Override
    public String getMessageDigest() {
        // Shares the vcard string resource with the customer-service card, so the digest alone
        // does not tell the two apart; getMessageType does.
        return "[" + ProtocolEngine.getContext().getString(R.string.vcard) + "]";
    }
}
